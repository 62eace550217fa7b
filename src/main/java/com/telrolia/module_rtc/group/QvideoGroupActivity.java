/*
 * Lets the user assemble a group of members and start a multi-party audio or video call with them.
 * On creation a ContactPresenter is attached; if the launching intent carries extras, the
 * presenter is asked to load the current user as the first member. The presenter answers through
 * the ContactView callbacks showPersons and showUsers, which rebuild groupInfo and refresh the
 * grid. Two router-launched selection screens return a JSON string that is parsed into groupInfo
 * and passed back to the presenter. groupInfo is the shared state, and the meeting buttons take
 * their call ids from its userList, leaving out the current user.
 */
package com.telrolia.module_rtc.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_rtc.R;

import app.common.AccountHelper;
import config.NertcConfig;
import config.NertcUserRepository;
import app.contacts6.ContactAdapter;
import app.contacts6.ContactPresenter;
import app.contacts6.ContactView;
import app.router.RouterFacade;
import app.video.service.VideoCallService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "/qvideo/group")
public class QvideoGroupActivity extends BaseActivity<ContactPresenter> implements ContactView, View.OnClickListener {

    /**
     * Created only in showPersons, so showUsers depends on showPersons having run first.
     */
    public ContactAdapter adapter;
    /**
     * JSON with a "userList" array of members and an empty "departmentList"; null until a
     * selection or presenter result arrives.
     */
    public JSONObject groupInfo;

    /**
     * 初始化
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qvideo_group);

        // The presenter must be attached before initFromExtras, because that step already issues a
        // presenter request.
        presenter = new ContactPresenter();
        presenter.attachView(this);

        initViews();
        initFromExtras();
    }

    /**
     * 初始化页面载体
     */
    private void initViews() {

        initActionButtons();

        initAddMemberButtons();

    }

    private void initActionButtons() {

        findViewById(R.id.close).setOnClickListener(this);

        findViewById(R.id.audio_meeting).setOnClickListener(this);

        findViewById(R.id.video_meeting).setOnClickListener(this);

    }

    /**
     * 添加群成员按钮
     */
    private void initAddMemberButtons() {

        findViewById(R.id.qvideo_list).setOnClickListener(this);

        findViewById(R.id.contact_list).setOnClickListener(this);

    }

    /**
     * 从上一页面所选群成员信息
     */
    private void initFromExtras() {
        // Only the presence of extras is checked; none of their values are read here.
        if (getIntent().getExtras() == null) {
            return;
        }
        requestMembers();
    }

    /**
     * 请求群成员信息,默认包含自己
     */
    public final void requestMembers() {
        // The list is seeded with the current user's id alone, so the first load shows just the
        // caller.
        List<String> ids = new ArrayList<>();
        ids.add(AccountHelper.getUserId());
        presenter.loadPersons(ids);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    /**
     * 应用选人结果
     *
     * @param selected 选中的人员信息
     */
    private void applySelection(String selected) {
        // If parsing fails, groupInfo keeps its previous value, but the raw string is still passed
        // to the presenter below.
        try {
            groupInfo = new JSONObject(selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.loadContacts(selected);
    }

    /**
     * 获取除自己以外的成员 id
     */
    public final List<String> getOtherUserIds() {

        List<String> ids = new ArrayList<>();

        // With no group yet the list is empty, so both meeting buttons fall through to the toast.
        if (groupInfo == null) {
            return ids;
        }
        JSONArray userList = groupInfo.optJSONArray("userList");
        for (int i = 0; i < userList.length(); i++) {
            // Under the new config, members are matched by nertcId against the caller's accid; if
            // no accid is found for the caller, no id is added for any member. Example: userList
            // [me, A, B] gives [A, B].
            if (NertcConfig.INSTANCE.isNewConfig()) {
                String nertcId = userList.optJSONObject(i).optString("nertcId");
                String accId = NertcUserRepository.INSTANCE.findAccidByUserId(AccountHelper.getUserId());
                if (accId != null) {
                    if (!accId.equals(nertcId)) {
                        ids.add(nertcId);
                    }
                }
            } else {
                String userId = userList.optJSONObject(i).optString("userId");
                if (!userId.equals(AccountHelper.getUserId())) {
                    ids.add(userId);
                }
            }
        }

        return ids;
    }

    /**
     * 组装群组信息
     *
     * @param selectedPersons 选择的人员信息
     * @return 群组信息
     */
    public final JSONObject buildGroupInfo(JSONArray selectedPersons) {
        // departmentList is always written as an empty array; only userList carries the selection.
        JSONObject info = new JSONObject();
        try {
            info.put("departmentList", new JSONArray());
            info.put("userList", selectedPersons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 选人列表显示
     *
     * @param selectedPersons 选择的人员信息
     */
    @Override
    public void showPersons(JSONArray selectedPersons) {

        groupInfo = buildGroupInfo(selectedPersons);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Five members per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactAdapter();
        adapter.updateItems(groupInfo);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 添加人员集合
     *
     * @param selectedPersons 选择的人
     */
    @Override
    public void showUsers(JSONArray selectedPersons) {
        groupInfo = buildGroupInfo(selectedPersons);

        adapter.updateItems(groupInfo);
    }

    /**
     * 跳回此页面
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据体
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and data is read only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            applySelection(data.getStringExtra("selected"));
        }

        if (requestCode == 1) {
            applySelection(data.getStringExtra("selected"));
        }

    }

    /**
     * 点击事件——群组功能栏
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qvideo_list) {
            Bundle params = new Bundle();
            // An empty string is sent when nothing has been selected yet.
            params.putString("selected", groupInfo == null ? "" : groupInfo.toString());
            RouterFacade.route("/notification/ReceiverList")
                    .putExtras(params)
                    .start(this, new RouterCallback.ActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent intent) {
                            // Routes the router result through onActivityResult with code 0, so
                            // both pickers share the same handling.
                            QvideoGroupActivity.this.onActivityResult(0, resultCode, intent);
                        }
                    });

        } else if (v.getId() == R.id.contact_list) {
            Bundle params = new Bundle();
            params.putString("selected", groupInfo == null ? "" : groupInfo.toString());
            params.putString("title", "添加群组人");
            RouterFacade.route("/contacts/choice")
                    .putExtras(params)
                    .start(this, new RouterCallback.ActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent intent) {
                            QvideoGroupActivity.this.onActivityResult(0, resultCode, intent);
                        }
                    });
        } else if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.video_meeting) {
            startVideoMeeting();
        } else if (v.getId() == R.id.audio_meeting) {
            startAudioMeeting();
        }
    }

    /**
     * 音频呼叫
     */
    public final void startAudioMeeting() {
        List<String> ids = getOtherUserIds();
        // Requires at least two other members, which makes three with the caller, matching the
        // toast. Example: [A] shows the toast, while [A, B] starts the call.
        if (ids.size() > 1)
            VideoCallService.getService().startAudioCall(this, ids);
        else
            showToast("人数至少3人才能开启会议！");
    }

    /**
     * 视频呼叫
     */
    public final void startVideoMeeting() {
        List<String> ids = getOtherUserIds();
        if (ids.size() > 1)
            VideoCallService.getService().startVideoCall(this, ids);
        else
            showToast("人数至少3人才能开启会议！");
    }


}
