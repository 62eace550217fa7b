/*
 * Shows the members of one group in a list and lets the user refresh them, open an editor for
 * them, or delete the whole group. onCreate attaches a ContactsPresenter with this activity as its
 * ContactsView. readArguments then takes the group id and name from the intent and asks the
 * presenter for members. Results come back through showMembers and the error and delete callbacks.
 * The editor is started through a result launcher, and a RESULT_OK from it triggers a fresh member
 * load; a successful delete returns RESULT_OK to the caller and closes this screen.
 */
package com.telrolia.module_contacts.choice.group.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.choice.group.edit.GroupMemberEditActivity;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import app.common.AppGlobals;
import contacts.group.ContactsPresenter;
import contacts.group.ContactsView;

import app.contacts.adapter.ContactsAdapter;

import dialog.ConfirmDialog;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

@Router(path = "/contacts/groupMember")
public class GroupMemberListActivity extends BaseActivity<ContactsPresenter> implements ContactsView {

    private RecyclerView memberList;
    /**
     * The adapter is built on this same list instance, so the list is refilled in place and never
     * reassigned, or the adapter would keep showing the old one.
     */
    private final List<Contacts.DataBean.UserBean> members = new ArrayList<>();
    private ContactsAdapter memberAdapter = null;
    private RelativeLayout loadingView;
    private AlphaImageButton backButton;
    private TextView titleView;
    private AlphaTextView refreshButton;
    private AlphaTextView deleteButton;
    private AlphaTextView editButton;
    private LinearLayout actionLayout;

    private boolean editable = true;//群组成员是否可编辑
    private String groupId;
    private String groupName;
    private ActivityResultLauncher<Intent> editLauncher;
    /**
     * Created on the first delete tap and reused for later taps, so its message keeps the group
     * name that was set when it was built.
     */
    private ConfirmDialog confirmDialog;

    private void initRecyclerView() {
        memberAdapter = new ContactsAdapter(members);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(memberAdapter);
    }

    /**
     * Missing keys fall back to editable true and an empty id and name; with no extras at all,
     * groupId stays null. Either way an empty id shows a toast and finishes the activity. finish
     * only schedules the close, so onCreate still goes on to bind the listeners.
     */
    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            editable = bundle.getBoolean("groupMemberEditable", true);
            groupId = bundle.getString("groupId", "");
            groupName = bundle.getString("groupName", "");
        }
        // A read-only group hides the whole refresh, edit and delete row.
        if (!editable) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(groupName)) {
            titleView.setText(groupName);
        }
        if (!TextUtils.isEmpty(groupId)) {
            //加载群成员
            presenter.loadGroupMembers(groupId);
        } else {
            showToast("群组数据异常！");
            this.finish();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //刷新群组成员
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(groupId)) {
                    //加载群成员
                    presenter.loadGroupMembers(groupId);
                }
            }
        });
        //编辑群组成员
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current members go to the editor as Gson JSON of a ChoiceResult, together
                // with the group id; the callback registered in onCreate decides whether to reload
                // afterwards.
                Intent intent = new Intent(GroupMemberListActivity.this, GroupMemberEditActivity.class);
                ChoiceResult choiceResult = new ChoiceResult();
                choiceResult.setUserList(members);
                intent.putExtra("groupMemberChoice", AppGlobals.getGson().toJson(choiceResult));
                intent.putExtra("groupId", groupId);
                editLauncher.launch(intent);
            }
        });
        //删除群组
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("删除人员");
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog();
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setMessage("确定删除" + groupName + "?");
                    confirmDialog.setButtonTexts("取消", "确定");
                    confirmDialog.setButtonListeners(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismissAllowingStateLoss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismissAllowingStateLoss();
                                    // The dialog is dismissed before the delete is requested; the
                                    // outcome arrives later in onDeleteSuccess or onDeleteError.
                                    presenter.deleteGroup(groupId);
                                }
                            }

                    );
                }
                confirmDialog.show(getSupportFragmentManager());
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.activity_choice_group_backBtn);
        titleView = findViewById(R.id.activity_choice_group_titleName);
        memberList = findViewById(R.id.activity_choice_contacts_groupMember_recyclerView);
        loadingView = findViewById(R.id.activity_choice_contacts_groupMember_loadingView);
        refreshButton = findViewById(R.id.activity_choice_contacts_groupMember_refresh);
        deleteButton = findViewById(R.id.activity_choice_contacts_groupMember_delete);
        editButton = findViewById(R.id.activity_choice_contacts_groupMember_edit);
        actionLayout = findViewById(R.id.activity_choice_contacts_groupMember_action);
        initRecyclerView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        // Registered here in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started. Any result other than RESULT_OK, such as the user
        // backing out, leaves the list as it is.
        editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Logger.log("编辑了人员");
                    presenter.loadGroupMembers(groupId);
                }
            }
        });
        // Order matters: the views must exist before readArguments sets the visibility and title,
        // and the presenter must be attached before it loads members.
        initViews();
        readArguments();
        bindListeners();
    }

    @Override
    public void showMembers(List<Contacts.DataBean.UserBean> userList) {
        // Clears and refills the shared list so the adapter, which holds the same instance, shows
        // the new members after notifyDataSetChanged; an empty userList leaves the list empty.
        loadingView.setVisibility(View.GONE);
        members.clear();
        members.addAll(userList);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMembersError() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteSuccess() {
        // Tells the launching screen that the group is gone before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeleteError() {
        showToast("删除失败，请重试！");
    }
}
