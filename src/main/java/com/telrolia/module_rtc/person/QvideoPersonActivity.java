/*
 * Shows one contact's profile, looked up by the "personId" extra, and offers audio or video calls
 * and phone dialing. The request runs on the io scheduler, and its result is delivered on the main
 * thread to static bind helpers. Each helper forwards to an instance render method that fills the
 * card, mobile number, office phones and departments. renderPersonCard stores the result in the
 * person field through setPerson, which the call methods read afterwards. Dialing goes through a
 * confirmation dialog and then a CALL_PHONE permission request before the number is dialed. The
 * subscription is disposed in onDestroy.
 */
package com.telrolia.module_rtc.person;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_rtc.R;
import com.telrolia.module_rtc.api.bean.Person;

import api.ContactService;
import callback.PermissionCallback;
import app.common.AccountHelper;
import app.common.AppGlobals;
import config.ApiConfig;
import config.NertcConfig;
import config.NertcUserRepository;
import dialog.ConfirmDialog;
import app.network2.ApiClient;
import app.permission.PermissionHelper;
import rx.RxHelper;
import utils.ApkInstaller;
import util.DensityUtil;
import app.video.service.VideoCallService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Router(path = "/qvideo/person")
public class QvideoPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the request succeeds, so call buttons pressed earlier do nothing.
     */
    public Person person;
    /**
     * Held so onDestroy can cancel an in-flight request.
     */
    public Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qvideo_person);
        initViews();
        loadPerson();
    }

    private void initViews() {
        initToolbar();

        findViewById(R.id.video_meeting).setOnClickListener(this);
        findViewById(R.id.audio_meeting).setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The close button sits inside the toolbar, so it is looked up there and handled by this
        // activity's onClick.
        View closeImg = toolbar.findViewById(R.id.close);
        closeImg.setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    /**
     * 根据 personId 请求人员信息
     */
    private void loadPerson() {
        BaseBundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        String personId = extras.getString("personId");
        // Without a person id no request is made, and the page stays empty.
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        showLoading();
        String version = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        // replace applies only to the path literal, before concatenation, so the base URL is
        // untouched. Example: version 2 gives ".../ecloud/api/v2/appcontacts/department/user".
        String url = AccountHelper.getApiBaseUrl() + "/ecloud/api/v@/appcontacts/department/user".replace("@", version);
        disposable = ApiClient.getInstance().create(ContactService.class)
                .getPerson(url, personId, AccountHelper.getUserId(), ApiConfig.getOrgId())
                .compose(RxHelper.<Person>bindLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Person>() {
                       @Override
                       public void accept(Person person) throws Exception {
                           QvideoPersonActivity.this.hideLoading();
                           // The card is bound first, since it stores person through setPerson,
                           // which the call buttons rely on.
                           QvideoPersonActivity.bindUserInfo(QvideoPersonActivity.this, person);
                           QvideoPersonActivity.bindTelephone(QvideoPersonActivity.this, person);
                           QvideoPersonActivity.bindOfficePhones(QvideoPersonActivity.this, person);
                           QvideoPersonActivity.bindDepartments(QvideoPersonActivity.this, person);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // On error only the loading indicator is hidden; no message is
                                // shown and person stays null.
                                QvideoPersonActivity.this.hideLoading();
                            }
                        });
    }

    /**
     * onclick
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_phone) {
            TextView numberTv = findViewById(R.id.call_number);
            if (TextUtils.isEmpty(numberTv.getText())) {
                return;
            }
            // This button dials directly through ApkInstaller.dialNumber, skipping the
            // confirmation dialog and permission flow used by the prompt buttons.
            ApkInstaller.dialNumber(v.getContext(), numberTv.getText().toString(), "");


        } else if (v.getId() == R.id.prompt_call_phone) {
            TextView numberTv = findViewById(R.id.call_number);
            if (TextUtils.isEmpty(numberTv.getText())) {
                return;
            }
            showCallDialog(numberTv.getText().toString());


        } else if (v.getId() == R.id.prompt_call_phone_official) {
            TextView numberTv = findViewById(R.id.prompt_call_number);
            if (TextUtils.isEmpty(numberTv.getText())) {
                return;
            }
            showCallDialog(numberTv.getText().toString());

        } else if (v.getId() == R.id.close) {
            onBackPressed();

        } else if (v.getId() == R.id.video_meeting) {
            videoCallUser();
        } else if (v.getId() == R.id.audio_meeting) {
            callUser();
        }
    }

    /**
     * 音频呼叫
     */
    public void callUser() {
        if (getPerson() == null || getPerson().getData() == null) {
            return;
        }
        List<String> ids = new ArrayList<>();

        // Under the new config the callee's user id is mapped to an accid; if none is found, a
        // toast is shown instead of calling.
        if (NertcConfig.INSTANCE.isNewConfig()) {
            String accId = NertcUserRepository.INSTANCE.findAccidByUserId(getPerson().getData().getUserId());
            if (!TextUtils.isEmpty(accId)) {
                ids.add(accId);
                VideoCallService.getService().startAudioCall(this, ids);
            } else {
                showToast("暂时无法通话！");
            }
        } else {
            // Under the old config the raw user id is the call target.
            ids.add(getPerson().getData().getUserId());
            VideoCallService.getService().startAudioCall(this, ids);
        }
    }

    /**
     * 视频呼叫
     */
    public void videoCallUser() {
        if (getPerson() == null || getPerson().getData() == null) {
            return;
        }
        List<String> ids = new ArrayList<>();

        // Same id mapping as callUser, but it starts a video call.
        if (NertcConfig.INSTANCE.isNewConfig()) {
            String accId = NertcUserRepository.INSTANCE.findAccidByUserId(getPerson().getData().getUserId());
            if (!TextUtils.isEmpty(accId)) {
                ids.add(accId);
                VideoCallService.getService().startVideoCall(this, ids);
            } else {
                showToast("暂时无法通话！");
            }
        } else {
            ids.add(getPerson().getData().getUserId());
            VideoCallService.getService().startVideoCall(this, ids);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing after the transition lets a shared-element exit animation run.
        finishAfterTransition();
    }

    /**
     * 获取当前人员
     *
     * @return 数据实体
     */
    public Person getPerson() {
        return person;
    }

    /**
     * 在哪些岗位
     *
     * @param person 数据实体
     * @return 岗位名称
     */
    public final String buildPostText(Person person) {

        // Non-empty posts are joined with "、", and the trailing separator is then cut off.
        // Example: posts "A", "" and "B" give "A、B"; with no posts the result is "".
        String postText = "";

        if ((person.getData() != null)
                && person.getData().getDepartments() != null) {
            if (person.getData().getDepartments().size() != 0) {
                for (Person.DataBean.DepartmentsBean departmentsBean : person.getData().getDepartments()) {
                    if (!TextUtils.isEmpty(departmentsBean.getUpost())) {
                        postText += departmentsBean.getUpost() + "、";
                    }
                }
                if (postText.length() > 0) {
                    // The separator is a single char, so removing one char drops exactly the
                    // trailing "、".
                    postText = postText.substring(0, postText.length() - 1);
                }
            }
        }

        return postText;
    }

    /**
     * 设置电话号码
     *
     * @param person 数据实体
     */
    public static void bindTelephone(QvideoPersonActivity activity, Person person) {

        activity.setTelephoneView(person);

    }

    /**
     * 设置电话号码
     *
     * @param person 数据实体
     */
    public final void setTelephoneView(Person person) {

        if (person.getData() == null)
            return;

        TextView telephoneTv = findViewById(R.id.call_number);
        telephoneTv.setText(person.getData().getTelephone());
        // A number that is empty or contains an asterisk hides both call buttons, and listeners
        // are attached only to numbers that can be dialed.
        if (TextUtils.isEmpty(person.getData().getTelephone()) || person.getData().getTelephone().contains("*")) {
            findViewById(R.id.call_phone).setVisibility(View.GONE);
            findViewById(R.id.prompt_call_phone).setVisibility(View.GONE);
        } else {
            findViewById(R.id.call_phone).setOnClickListener(this);
            findViewById(R.id.prompt_call_phone).setOnClickListener(this);
        }
    }

    /**
     * 用户基本信息
     *
     * @param person 数据实体
     */
    public static void bindUserInfo(QvideoPersonActivity activity, Person person) {
        activity.renderPersonCard(person);
    }

    /**
     * 渲染用户基本信息
     *
     * @param person 数据实体
     */
    public final void renderPersonCard(Person person) {

        // The person is stored before the null-data check, so callers see the result even when it
        // has no data.
        setPerson(person);
        if (person.getData() == null) {
            return;
        }

        CircleNameTextView headView = findViewById(R.id.head_view);
        headView.setOriText(person.getData().getRealName());
        headView.setSexText(person.getData().getSex());

        TextView userNameTv = findViewById(R.id.user_name);
        // An empty real name is shown as "-".
        userNameTv.setText(TextUtils.isEmpty(person.getData().getRealName()) ? "-" : person.getData().getRealName());
        String postText = buildPostText(person);
        if (TextUtils.isEmpty(postText)) {
            findViewById(R.id.on_post).setVisibility(View.GONE);
        } else {
            TextView postTv = findViewById(R.id.on_post);
            postTv.setText(postText);
        }

        String sex = person.getData().getSex();
        if (sex != null) {
            // Only "女" switches the icon; any other value keeps the layout's default image.
            if ("女".equals(sex)) {
                ImageView sexImg = findViewById(R.id.sex_img);
                sexImg.setImageResource(R.mipmap.ic_sex_woman);
            }
        }

    }

    /**
     * 生成部门
     *
     * @param person data
     */
    public static void bindDepartments(QvideoPersonActivity activity, Person person) {
        activity.renderDepartments(person);
    }

    /**
     * 渲染部门
     *
     * @param person data
     */
    public final void renderDepartments(Person person) {
        LinearLayout departmentLayout = findViewById(R.id.department);
        // Old rows are cleared so that a repeated render does not duplicate them.
        departmentLayout.removeAllViewsInLayout();
        if (person.getData() != null && person.getData().getDepartments() != null) {

            LayoutInflater inflater = LayoutInflater.from(this);
            View view;

            for (Person.DataBean.DepartmentsBean bean : person.getData().getDepartments()) {
                // Each department row is preceded by a 1dp grey divider.
                view = new View(this);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.color.grey_ccc);
                departmentLayout.addView(view,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtil.dpToPx(this, 1F)));

                view = inflater.inflate(R.layout.item_department, null, false);

                TextView nameTv = view.findViewById(R.id.department_full_name);
                nameTv.setText(bean.getFullDepName());

                departmentLayout.addView(view);
            }

        }

    }

    /**
     * 生成电话
     *
     * @param person data
     */
    public static void bindOfficePhones(QvideoPersonActivity activity, Person person) {
        activity.renderOfficePhones(person);
    }

    /**
     * 渲染办公室电话
     *
     * @param person data
     */
    public final void renderOfficePhones(Person person) {
        LinearLayout phoneLayout = findViewById(R.id.office_phone);
        phoneLayout.removeAllViewsInLayout();
        if (person.getData() != null && person.getData().getDepartments() != null) {

            LayoutInflater inflater = LayoutInflater.from(this);
            View view;

            for (Person.DataBean.DepartmentsBean bean : person.getData().getDepartments()) {
                // Departments without an office phone add neither a divider nor a row.
                if (TextUtils.isEmpty(bean.getOfficePhone()))
                    continue;

                view = new View(this);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.color.grey_ccc);
                phoneLayout.addView(view,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtil.dpToPx(this, 1F)));

                view = inflater.inflate(R.layout.item_official_phone, null, false);

                TextView phoneTv = view.findViewById(R.id.prompt_call_number);
                phoneTv.setText(bean.getOfficePhone());
                View prompt = view.findViewById(R.id.prompt_call_phone_official);
                // The number travels in the view's tag, which PhoneClickListener reads on click.
                prompt.setTag(bean.getOfficePhone());
                prompt.setOnClickListener(new PhoneClickListener(this));

                phoneLayout.addView(view);

            }

        }

    }

    /**
     * 设置个人信息并配置功能组件
     *
     * @param person 个人信息数据
     */
    public void setPerson(Person person) {
        this.person = person;
        //当前用户则隐藏呼叫
        if (getPerson().getData() != null && AccountHelper.getUserId().equals(getPerson().getData().getUserId())) {
            findViewById(R.id.video_meeting).setVisibility(View.GONE);
            findViewById(R.id.audio_meeting).setVisibility(View.GONE);
        }
    }

    /**
     * 提示拨打电话
     *
     * @param activity 当前Activity
     * @param number 电话号码
     */
    public static void promptCall(QvideoPersonActivity activity, String number) {
        activity.showCallDialog(number);
    }

    /**
     * 提示拨打电话
     *
     * @param number 电话号码
     */
    private void showCallDialog(final String number) {

        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(number)
                .setButtons(getString(R.string.cancel), getString(R.string.make_call))
                .setListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then dialing goes through the permission
                        // request.
                        QvideoPersonActivity.dialPhone(QvideoPersonActivity.this, number);
                    }

                }).show(getSupportFragmentManager());
    }

    /**
     * 拨打电话
     *
     * @param activity 当前Activity
     * @param number 电话号码
     */
    public static void dialPhone(QvideoPersonActivity activity, String number) {
        activity.dialWithPermission(number);
    }

    private void dialWithPermission(String number) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CALL_PHONE);
        // On denial nothing happens; the number is dialed only once CALL_PHONE is granted.
        PermissionHelper.INSTANCE.requestFromActivity(this, permissions, new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions) {

            }

            @Override
            public void onGranted(List<String> grantedPermissions) {
                ApkInstaller.dial(QvideoPersonActivity.this, number);
            }
        });
    }

    public static class PhoneClickListener implements View.OnClickListener {

        /**
         * A weak reference keeps these per-row listeners from holding the activity reachable once
         * it is gone.
         */
        public WeakReference<QvideoPersonActivity> activityRef;

        public PhoneClickListener(QvideoPersonActivity personActivity) {
            activityRef = new WeakReference<>(personActivity);
        }

        @Override
        public void onClick(View v) {
            // Clicks after the activity has been collected are ignored.
            if (activityRef.get() != null) {
                String number = (String) v.getTag();
                promptCall(activityRef.get(), number);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Disposing stops the result callbacks from touching views after destruction, and the
        // field is cleared so this runs only once.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }
}
