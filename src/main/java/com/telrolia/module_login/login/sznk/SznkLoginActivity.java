/*
 * Runs a login screen with three ways in: a phone number plus an SMS code or a password, one-key
 * carrier login through the UMVerify SDK, and a partner-app button. onCreate creates the
 * LoginPresenter and attaches this activity as its LoginView, then initViews wires up the views.
 * Input events enable or disable the login button, clicks call the presenter's request methods,
 * and results come back through LoginView callbacks such as showOrgList, showNoOrg or
 * showLoginFailed. The current mode is kept in the switchModeView tag (1 for code, 2 for
 * password), and policy agreement is kept as a Boolean in the iv_policy_check tag. One-key login
 * runs in three stages, each handled by a static listener that holds a weak reference: an
 * environment check, then a token fetch, then presenter.loginByTokenRequest.
 */
package com.telrolia.module_login.login.sznk;

import dialog.ConfirmDialog;

import app.callbacks.IntCallback;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.RouterExtensionsKt;
import app.common.WeChatShare;
import app.login.OneClickLoginHelper;
import app.login.ui.ListDialog;
import app.login2.LoginPresenter;
import app.login2.LoginView;
import app.router.RouterFacade;
import app.update.UpdateDialog;

import bridge.ModuleBridgeDispatcher;

import utils.ApkInstaller;
import util.DensityUtil;
import util.KeyboardUtils;
import util.PhoneValidator;
import util.ScreenUtils;

import androidx.core.content.ContextCompat;

import log.Logger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.drouter.annotation.Router;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.deviceverify.DeviceVerifyActivity;
import com.telrolia.module_login.forgetpassword.ForgetPassActivity;
import com.telrolia.module_login.widget.layout.InputLayout;
import com.telrolia.module_login.widget.layout.LoginLayout;
import com.telrolia.module_login.widget.layout.VerificationInputLayout;
import com.telrolia.module_login.widget.view.PolicyTipsView;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面：支持密码登录、验证码登录与一键登录。
 */
@Router(path = "/login/sznklogin")
public class SznkLoginActivity extends BaseActivity<LoginPresenter> implements LoginView,
        InputLayout.OnInputEventListener, VerificationInputLayout.OnVerificationClickListener, View.OnClickListener {

    // 一键登录相关
    public UMVerifyHelper verifyHelper;
    /**
     * Environment-check listener, created once in initOneKeyVerifyHelper. checkOneKeyEnv installs
     * it on verifyHelper again each time, because startOneKeyLogin swaps the SDK listener for
     * tokenListener.
     */
    public UMTokenResultListener authListener;
    /**
     * A new helper is built on each startOneKeyLogin call. Its listeners are cleared after a token
     * succeeds, after a token fails, and in onDestroy.
     */
    public OneClickLoginHelper tokenLoginHelper;
    public UMTokenResultListener tokenListener;

    // 登录样式相关
    public TextView titleView;
    public LinearLayout contentLayout;
    public InputLayout phoneInput;
    public VerificationInputLayout verificationInput;
    public InputLayout passwordInput;
    public TextView errorTipView;
    public LoginLayout loginLayout;
    public TextView switchModeView;
    public ListDialog choiceDialog;
    // 登录内容区域底部的位置
    public int layoutBottom;
    // 协议勾选图标与强调色
    public int checkedIconRes = R.mipmap.login_ic_policy_checked;
    public int accentColor = com.telrolia.ecloudbase.R.color.base_theme_color;
    public boolean prefetchEnabled = true;
    /**
     * True while the latest login attempt came from the one-key page, so result callbacks close
     * the SDK page instead of re-enabling the form. showOneKeyPage sets it. The login button, the
     * test-account button and the app-login button clear it.
     */
    public boolean oneKeyShown = false;

    /**
     * Items for the mode-choice dialog. Index 0 is the code/password toggle. Index 1 exists only
     * when one-key is offered as its own mode. A size above 1 makes the switch view open the
     * dialog instead of toggling directly.
     */
    public List<String> loginModeLabels = new ArrayList<>();
    /**
     * Evaluated once, when the activity object is constructed and before onCreate, so it uses the
     * application context. A partner app installed later is only noticed by a new instance. It
     * must be false for one-key login to be offered as a separate mode and to launch on its own.
     */
    public final boolean thirdPartyLoginAvailable = AppConfig.appLoginEnabled && ApkInstaller.isInstalled(AppGlobals.getApplication(), AppGlobals.getApplication().getString(R.string.login_partner_app_package));

    // ========== Layout & Lifecycle ==========
    public int getLayoutId() {
        return R.layout.login_activity_sznk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar();
        setContentView(getLayoutId());
        // The presenter must be attached before initViews, which calls presenter.checkUpdate,
        // getLoginUser and isPolicyAgreed.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        initViews();
    }

    public void setImmersiveStatusBar() {
        ScreenUtils.INSTANCE.setStatusBarStyle(this, false, false);
    }

    public void initViews() {
        // 登录信息过期
        if (getIntent().getBooleanExtra("tokenExpiredLogin", false)) {
            showToast(getString(com.telrolia.ecloudbase.R.string.base_token_expired));
        }
        // 初始化控件
        titleView = findViewById(R.id.tv_title);
        errorTipView = findViewById(R.id.tv_error_tip);
        switchModeView = findViewById(R.id.tv_switch_mode);
        // app名称
        TextView tv_app_name = findViewById(R.id.tv_app_name);
        // The layout may not contain an app-name view, so a missing view is skipped.
        if (tv_app_name != null) {
            tv_app_name.setText(ApkInstaller.getAppName(this));
        }
        // The keyboard callbacks read layoutBottom, which stays 0 until the post queued in
        // bindInputViews has run.
        registerKeyboardListener();
        setVersionText();

        // The answer arrives asynchronously through showUpdateDialog.
        checkUpdate();

        // This must run before initPolicyText and initOneKeyViews. It creates verifyHelper when
        // one-key is enabled, and the automatic showOneKeyPage further down needs that helper,
        // because checkOneKeyEnv does nothing while it is null.
        initLoginLayout();
        // The broadcast is sent every time the screen initialises.
        sendLoginBroadcast();

        // 勾选项目
        initPolicyText();
        // 一键登录等其他登录方式入口
        initOneKeyViews();

        // 网页链接入口
        if (!TextUtils.isEmpty(AppConfig.webLinkUrl)) {
            TextView webLinkView = findViewById(R.id.tv_web_link);
            webLinkView.setVisibility(View.VISIBLE);
            webLinkView.setOnClickListener(this);
        }

        // 自动拉起一键登录
        if (AppConfig.oneKeyLoginEnabled && !thirdPartyLoginAvailable) {
            // The one-key page opens automatically only when one-key is a separate mode. This path
            // does not check the policy box. Instead, OneClickLoginHelper is configured with the
            // stored agreement from the presenter.
            showOneKeyPage();
        }

        // 测试账号登录
        setupTestAccountLogin();

        // 显示 忘记密码
        initForgetPasswordView();
    }

    /**
     * The test button shows only when a test account is configured. The value is split on
     * underscores and only the first two parts are used: "user_pass" gives the account "user" and
     * the password "pass", and "a_b_c" gives "a" and "b".
     */
    private void setupTestAccountLogin() {
        if (!TextUtils.isEmpty(AppConfig.testAccount)) {
            View testLoginView = findViewById(R.id.tv_test_login);
            if (testLoginView != null) {
                testLoginView.setVisibility(View.VISIBLE);
                testLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 测试账号格式：账号_密码
                        final String[] account = AppConfig.testAccount.split("_");

                        if (!checkPolicyAgreed()) {
                            return;
                        }

                        // Clearing the flag makes the result callbacks restore the form rather
                        // than try to close the one-key page.
                        oneKeyShown = false;
                        presenter.loginByPasswordRequest(account[0], account[1]);
                    }
                });
            }
        }
    }

    /**
     * The entry is shown and wired only when the config enables it and the layout contains the
     * view.
     */
    private void initForgetPasswordView() {
        if (AppConfig.forgetPasswordEnabled) {
            View forgetPasswordView = findViewById(R.id.tv_forget_password);
            if (forgetPasswordView != null) {
                forgetPasswordView.setVisibility(View.VISIBLE);
                forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openForgetPassword();
                    }
                });
            }
        }
    }

    public void openForgetPassword() {
        startActivity(new Intent(this, ForgetPassActivity.class));
    }

    // ========== 登录布局初始化 ==========
    private void initLoginLayout() {
        // The button starts disabled; updateLoginButton enables it once the inputs are valid.
        loginLayout = findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(this);
        loginLayout.disable();
        bindInputViews();
        buildLoginModeLabels();
        // This runs after buildLoginModeLabels, because setLoginModeLabel overwrites index 0 and
        // that index must already exist in the list.
        initLoginModeView();
    }

    private void bindInputViews() {
        contentLayout = findViewById(R.id.ll_login_content);
        // The post runs after the first layout pass, so getBottom returns a measured value instead
        // of 0.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutBottom = contentLayout.getBottom();
            }
        });
        phoneInput = findViewById(R.id.il_phone);
        passwordInput = findViewById(R.id.il_password);
        passwordInput.setOnInputEventListener(this);
        verificationInput = findViewById(R.id.vil_verification);
        verificationInput.setVerificationColor(ContextCompat.getColor(AppGlobals.getApplication(), accentColor));
        phoneInput.setOnInputEventListener(this);
        verificationInput.setOnGetVerificationClickListener(this);

        phoneInput.setInputType(getPhoneInputType());

        focusEmptyInput();
    }

    public int getPhoneInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    /**
     * The code label at index 0 is only a placeholder; initLoginModeView overwrites it straight
     * away. The SDK helper is created whenever one-key is enabled, even when the partner app hides
     * the one-key mode, so the separate one-key button can reuse it.
     */
    private void buildLoginModeLabels() {
        // 第一项为默认登录方式，开启一键登录时追加一键登录
        loginModeLabels.add(getString(R.string.login_mode_verification));
        if (AppConfig.oneKeyLoginEnabled) {
            initOneKeyVerifyHelper();
        }
        if (AppConfig.oneKeyLoginEnabled && !thirdPartyLoginAvailable) {
            loginModeLabels.add(getString(R.string.login_mode_one_key));
        }
    }

    private void initLoginModeView() {
        switchModeView.setOnClickListener(this);
        // This sets mode 2 (password) before the tag is read, so at startup the else branch below
        // runs and hides the code field.
        setLoginModeLabel(2, getString(R.string.login_mode_password));

        // 1: 验证码登录，2: 密码登录
        if (1 == (int) switchModeView.getTag()) {
            passwordInput.setVisibility(View.GONE);
        } else {
            verificationInput.setVisibility(View.GONE);
            passwordInput.setOnInputEventListener(this);
        }

        // 检查是否存在上次输入的手机号码
        final String phoneNumber = presenter.getLoginUser();
        phoneInput.setInput(phoneNumber);
    }

    private void initPolicyText() {
        // 勾选协议
        TextView tv_policy = findViewById(R.id.tv_policy);
        // The format string receives the service-terms URL first and the privacy-policy URL
        // second. Html.fromHtml turns its anchors into URLSpans, which replaceUrlSpans then covers
        // with PolicyLinkSpans.
        final String html = String.format(getString(R.string.login_policy_html),
                AppConfig.serviceTermsUrl, AppConfig.privacyPolicyUrl);
        final Spanned spanned = Html.fromHtml(html);
        tv_policy.setText(replaceUrlSpans(spanned));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());

        final ImageView selectPolicyIcon = findViewById(R.id.iv_policy_check);
        selectPolicyIcon.setOnClickListener(this);
        // The tag must hold a Boolean before any click, because togglePolicyChecked and
        // checkPolicyAgreed cast it directly.
        if (presenter.isPolicyAgreed()) {
            selectPolicyIcon.setTag(true);
            selectPolicyIcon.setImageResource(checkedIconRes);
        } else {
            selectPolicyIcon.setTag(false);
            selectPolicyIcon.setImageResource(R.mipmap.login_ic_policy_unchecked);
        }

        final PolicyTipsView policyTipsView = findViewById(R.id.ptv_policy_tips);
        // The calculation is posted so that the icon's left, width and parent position have been
        // measured.
        policyTipsView.post(new Runnable() {
            @Override
            public void run() {
                int selectIconLeft = selectPolicyIcon.getLeft();
                int selectIconWidth = selectPolicyIcon.getWidth();
                // This is the icon's centre in the coordinates of the icon's parent's parent,
                // minus the tips view's left margin. For example, left 20, width 40, parent left
                // 30 and margin 16 give 20 + 20 + 30 - 16 = 54.
                int triangleX = selectIconLeft + selectIconWidth / 2 +
                        ((View) selectPolicyIcon.getParent()).getLeft() -
                        ((ViewGroup.MarginLayoutParams) policyTipsView.getLayoutParams()).leftMargin;

                policyTipsView.setTriangleX(triangleX);
            }
        });
    }

    /**
     * The spans are copied into a builder. Each URLSpan stays in place, and a PolicyLinkSpan that
     * reads that span's URL is added over the same range.
     */
    private CharSequence replaceUrlSpans(Spanned spanned) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(builder, span);
        }
        return builder;
    }

    /**
     * 点击协议
     */
    public static class PolicyLinkSpan extends ClickableSpan {

        /**
         * A weak reference, so the span held by the TextView does not keep a strong reference to
         * the activity.
         */
        public final WeakReference<SznkLoginActivity> activityRef;
        public final URLSpan span;

        public PolicyLinkSpan(WeakReference<SznkLoginActivity> activityRef, URLSpan span) {
            this.activityRef = activityRef;
            this.span = span;
        }

        @Override
        public void onClick(View widget) {
            final SznkLoginActivity activity = activityRef.get();
            boolean cancel = activity == null || (activity.isFinishing() && !activity.isDestroyed());

            if (cancel) {
                return;
            }
            String url = span.getURL();
            // Only http and https URLs open the policy web view; any other scheme is ignored. The
            // URL goes in the "url" extra.
            if (URLUtil.isNetworkUrl(url)) {
                final Bundle extra = new Bundle();
                extra.putString("url", url);
                RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/policyWebView")).putExtras(extra).start();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            SznkLoginActivity activity = activityRef.get();
            boolean cancel = activity == null || (activity.isFinishing() && activity.isDestroyed());

            if (cancel) {
                return;
            }
            // 隐藏 Url 中的下划线
            ds.setColor(ContextCompat.getColor(AppGlobals.getApplication(), activity.accentColor));
            // Link text uses the activity's accent colour with no underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 替换 Html 中的 {@link URLSpan} 为 {@link PolicyLinkSpan}
     */
    private void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        // The same start, end and flags are reused so the clickable span covers exactly the anchor
        // text.
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        PolicyLinkSpan policySpan = new PolicyLinkSpan(new WeakReference<>(this), span);
        builder.setSpan(policySpan, start, end, flags);
    }

    /**
     * The partner row is visible only when app login is enabled and the partner package is
     * installed. That is the condition behind thirdPartyLoginAvailable, checked again here with
     * this activity. In that case the one-key button sits in the row instead of in the mode list.
     */
    private void initOneKeyViews() {
        if (AppConfig.appLoginEnabled && ApkInstaller.isInstalled(this, getString(R.string.login_partner_app_package))) {
            findViewById(R.id.ll_third_login).setVisibility(View.VISIBLE);
            if (AppConfig.oneKeyLoginEnabled) {
                View oneKey = findViewById(R.id.ll_one_key_login);
                oneKey.setVisibility(View.VISIBLE);
                oneKey.setOnClickListener(this);
            } else {
                findViewById(R.id.ll_one_key_login).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);
        }
        // The app-login click listener is attached whether or not its row is visible.
        final View appLoginView = findViewById(R.id.iv_app_login);
        appLoginView.setOnClickListener(this);
    }

    // ========== Helper Methods ==========
    private void togglePolicyChecked() {
        final ImageView selectPolicyIcon = findViewById(R.id.iv_policy_check);
        boolean isSelectedPolicy = (boolean) selectPolicyIcon.getTag();
        if (isSelectedPolicy) {
            selectPolicyIcon.setImageResource(R.mipmap.login_ic_policy_unchecked);
            selectPolicyIcon.setTag(false);
        } else {
            selectPolicyIcon.setImageResource(checkedIconRes);
            findViewById(R.id.ptv_policy_tips).setVisibility(View.INVISIBLE);
            selectPolicyIcon.setTag(true);
        }
    }

    /**
     * The keyboard is always hidden first. When the box is unchecked, the warning tip is shown and
     * the scroll view moves to the bottom. The method returns the tag value that every login entry
     * point gates on.
     */
    private boolean checkPolicyAgreed() {
        KeyboardUtils.hideKeyboard(SznkLoginActivity.this);
        final ImageView policyCheckView = findViewById(R.id.iv_policy_check);
        boolean policySelected = (boolean) policyCheckView.getTag();
        if (!policySelected) {
            findViewById(R.id.ptv_policy_tips).setVisibility(View.VISIBLE);
            ScrollView scrollView = findViewById(R.id.sv_login);
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
        return policySelected;
    }

    /**
     * A single ListDialog instance is reused. The click index follows loginModeLabels: 0 toggles
     * code/password, and 1, which exists only with a separate one-key mode, opens the one-key
     * page.
     */
    private void showModeChoiceDialog() {
        if (choiceDialog == null) {
            choiceDialog = new ListDialog();
        }
        final int labelSize = loginModeLabels.size();
        choiceDialog.setItems(loginModeLabels.toArray(new String[labelSize]))
                .setItemClickListener(new IntCallback() {
                    @Override
                    public void onValue(int value) {
                        if (value == 0) {
                            switchLoginMode();
                        } else if (value == 1) {
                            showOneKeyPage();
                        }
                        choiceDialog.dismiss();
                    }
                }).showDialog(getSupportFragmentManager());
    }

    /**
     * Tag 2 switches to code login and any other value switches to password login. Focus and
     * button state are then recalculated for the visible fields.
     */
    private void switchLoginMode() {
        clearErrorTip();
        if (2 == (int) switchModeView.getTag()) {
            showVerificationLogin();
        } else {
            showPasswordLogin();
        }
        focusEmptyInput();
        updateLoginButton();
    }

    private void updateLoginButton() {
        clearErrorTip();
        // When the phone number is invalid, the button is disabled. hideLoading is what enables
        // the button.
        if (1 == (int) switchModeView.getTag()) {
            // Mode 1 needs a valid phone and a non-empty code. Mode 2 needs a valid phone and a
            // non-empty password.
            if (isPhoneValid() && hasVerificationCode()) {
                loginLayout.hideLoading();
            } else {
                loginLayout.disable();
            }
        } else {
            String password = passwordInput.getInput();
            if (isPhoneValid() && !TextUtils.isEmpty(password)) {
                loginLayout.hideLoading();
            } else {
                loginLayout.disable();
            }
        }
    }

    /**
     * Focus moves only when the phone number is already valid. It then goes to whichever second
     * field is visible; otherwise focus stays where it is.
     */
    private void focusEmptyInput() {
        if (isPhoneValid()) {
            if (passwordInput.getVisibility() == View.VISIBLE) {
                // 密码框可见，说明当前为密码登录，聚焦到密码输入框
                passwordInput.requestFocus();
            } else {
                verificationInput.requestFocus();
            }
        }
    }

    /**
     * The button shows loading and the phone and code fields are locked until a LoginView result
     * callback unlocks them. The request type comes from the mode tag: 1 sends a code login and
     * anything else sends a password login.
     */
    private void performLogin() {
        loginLayout.showLoading();
        phoneInput.setInputEnable(false);
        verificationInput.setInputEnable(false);
        if ((int) switchModeView.getTag() == 1) {
            presenter.loginByCodeRequest(phoneInput.getInput(),
                    verificationInput.getInput());
        } else {
            presenter.loginByPasswordRequest(phoneInput.getInput(),
                    passwordInput.getInput());
        }
    }

    /**
     * Nothing happens unless the policy box is checked. WeChatShare.init is the only action taken.
     */
    private void startWeChatLogin() {
        if (!checkPolicyAgreed()) {
            return;
        }
        WeChatShare.init();
    }

    /**
     * Index 0 is overwritten with the given label, and the mode is stored in the tag that every
     * later (int) cast reads. With more than one label the button reads "more modes"; otherwise it
     * shows the index 0 label itself.
     */
    private void setLoginModeLabel(int mode, String label) {
        loginModeLabels.set(0, label);

        // 大于1，说明有一键登录，显示更多登录方式
        if (loginModeLabels.size() > 1) {
            switchModeView.setText(R.string.login_more_modes);
        } else {
            switchModeView.setText(loginModeLabels.get(0));
        }
        switchModeView.setTag(mode);
    }

    /**
     * The null check makes repeated calls a no-op, so the call from buildLoginModeLabels and the
     * call from the one-key button share one SDK instance. A new instance is created only after
     * onDestroy has cleared the field.
     */
    public void initOneKeyVerifyHelper() {
        if (verifyHelper == null) {
            authListener = new EnvCheckListener(new WeakReference<>(this));

            verifyHelper = UMVerifyHelper.getInstance(
                    this,
                    authListener
            );
            // 设置 SDK 密钥
            verifyHelper.setAuthSDKInfo(AppConfig.umVerifySecret);
            //设置SDK二次回调监听，这个回调就是返回sdk预登录获取取号的token或者终端环境是否支持的结果。
            verifyHelper.setAuthListener(authListener);

            // Starts pre-fetching the number with a 5000 ms timeout. PreLoginListener only logs
            // the outcome.
            accelerateOneKeyPage(5000);
        }
    }

    /**
     * The environment listener is reinstalled first, because an earlier startOneKeyLogin left
     * tokenListener active. The result arrives in EnvCheckListener.
     */
    private void checkOneKeyEnv() {
        if (verifyHelper != null) {
            verifyHelper.setAuthListener(authListener);
            // 2: 检测登录服务的可用环境
            verifyHelper.checkEnvAvailable(2);
        }
    }

    private void checkUpdate() {
        this.presenter.checkUpdate(this);
    }

    public void showOneKeyPage() {
        // The flag is set even when one-key is disabled and the method returns right after.
        oneKeyShown = true;
        if (!AppConfig.oneKeyLoginEnabled) {
            return;
        }
        checkOneKeyEnv();
    }

    /**
     * Called from EnvCheckListener once the environment passes. The SDK listener switches to
     * LoginTokenListener, so later environment checks must reinstall authListener. The token fetch
     * then waits up to the given timeout in milliseconds.
     */
    private void startOneKeyLogin(int timeout) {
        tokenLoginHelper = new OneClickLoginHelper(this, verifyHelper);
        tokenLoginHelper.configure(presenter.isPolicyAgreed());

        // tokenLoginHelper is assigned above before the token request starts, so
        // LoginTokenListener can dereference it.
        tokenListener = new LoginTokenListener(new WeakReference<>(this));
        //设置SDK二次回调监听，这个回调就是返回sdk预登录获取取号的token或者终端环境是否支持的结果。
        verifyHelper.setAuthListener(tokenListener);

        //开始获取token
        verifyHelper.getLoginToken(this, timeout);
    }

    public void accelerateOneKeyPage(int timeout) {
        //设置预登录监听
        verifyHelper.accelerateLoginPage(timeout, new PreLoginListener());
    }

    /**
     * Empty input returns false without calling PhoneValidator.
     */
    private boolean isPhoneValid() {
        String phoneNumber = phoneInput.getInput();
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            return PhoneValidator.isValid(phoneNumber);
        }
    }

    private boolean hasVerificationCode() {
        String verificationCode = verificationInput.getInput();
        return !TextUtils.isEmpty(verificationCode);
    }

    /**
     * Sets mode 2 and shows only the password field. The mode-choice label at index 0 follows the
     * visible mode.
     */
    public void showPasswordLogin() {
        setLoginModeLabel(2, getString(R.string.login_mode_password));
        passwordInput.setVisibility(View.VISIBLE);
        verificationInput.setVisibility(View.GONE);
    }

    /**
     * Sets mode 1 and shows only the code field.
     */
    public void showVerificationLogin() {
        setLoginModeLabel(1, getString(R.string.login_mode_verification));
        passwordInput.setVisibility(View.GONE);
        verificationInput.setVisibility(View.VISIBLE);
    }

    private void setVersionText() {
        TextView tv_version = findViewById(R.id.tv_version);
        String versionName = ApkInstaller.getVersionName(this);
        String version = String.format(getResources().getString(R.string.login_version_format), versionName);
        tv_version.setText(version);
    }

    /**
     * Both keyboard events go to adjustContentForKeyboard with the reported height and an open
     * flag.
     */
    private void registerKeyboardListener() {
        // 监听键盘顶起
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                adjustContentForKeyboard(keyboardHeight, false);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                adjustContentForKeyboard(keyboardHeight, true);
            }
        });
    }

    /**
     * The spare space is screen height minus keyboard height minus the content bottom. For
     * example, 2000 - 800 - 1400 = -200, so opening the keyboard shifts the content up 200 px.
     * When spare space is still negative on hide, the shift resets to 0.
     */
    private void adjustContentForKeyboard(int keyboardHeight, boolean isOpen) {
        int surplusSpace = DensityUtil.getScreenHeight(this)
                - keyboardHeight - layoutBottom;
        // When space is positive, the current translation is left untouched.
        if (surplusSpace > 0) {
            // 剩余空间足够，不用推动
        } else {
            int offset = Math.abs(surplusSpace);
            if (isOpen) {
                contentLayout.setTranslationY(-offset);
            } else {
                contentLayout.setTranslationY(0);
            }
        }
    }

    /**
     * The action is the application package name with ".login" appended.
     */
    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction(this.getApplicationContext().getPackageName() + ".login");
        this.sendBroadcast(intent);
    }

    /**
     * Only the text changes; clearErrorTip empties it.
     */
    private void showErrorTip(String message) {
        errorTipView.setText(message);
    }

    public void clearErrorTip() {
        errorTipView.setText(null);
    }

    /**
     * Handles one-key token results. It runs only while the activity is still reachable through
     * the weak reference.
     */
    public static class LoginTokenListener implements UMTokenResultListener {

        public final WeakReference<SznkLoginActivity> activityRef;

        public LoginTokenListener(WeakReference<SznkLoginActivity> activity) {
            this.activityRef = activity;
        }

        @Override
        public void onTokenSuccess(String s) {
            SznkLoginActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    // The code check is done on a UMTokenRet parsed from the raw JSON string. A
                    // parse failure is caught below and only printed.
                    if ("600001".equals(tokenRet.getCode())) {
                        //唤起授权页成功
                        Logger.info("LoginActivity", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        //获取token成功
                        Logger.info("LoginActivity", "获取token成功：" + s);
                        String token = tokenRet.getToken();
                        // The token login result comes back through the LoginView callbacks, which
                        // close the SDK page because oneKeyShown is true.
                        activity.presenter.loginByTokenRequest(token);
                        //清理资源（获取成功后，loginTokenHelper无需再使用并且没有其他取号需求，建议销毁。）
                        activity.tokenLoginHelper.clearListeners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTokenFailed(String s) {
            // A toast is shown for any code other than "700000". If parsing fails, the toast is
            // skipped, but the page is still closed and the listeners are still cleared.
            Logger.log("一键登录失败:" + s);
            SznkLoginActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if (!"700000".equals(tokenRet.getCode())) {
                        Toast.makeText(AppGlobals.getApplication(), "一键登录失败，您可以使用其他登录方式", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.verifyHelper.quitLoginPage();
                activity.tokenLoginHelper.clearListeners();
            }
        }
    }

    /**
     * 预取号的回调监听器
     **/
    public static class PreLoginListener implements UMPreLoginResultListener {

        /**
         * Holds no activity reference; both outcomes are only logged.
         */
        @Override
        public void onTokenSuccess(String vendor) {
            Logger.debug("LoginActivity", "预取号成功: " + vendor);
        }

        @Override
        public void onTokenFailed(String vendor, String ret) {
            //如果预取号失败，可能影响授权页的拉起速度
            Logger.error("LoginActivity", "预取号失败：, " + ret);
        }
    }

    /**
     * 检测一键登录环境结果监听器
     **/
    public static class EnvCheckListener implements UMTokenResultListener {
        /**
         * Weak reference so the SDK, which keeps this listener, does not hold the activity
         * strongly.
         */
        public final WeakReference<SznkLoginActivity> activityRef;

        public EnvCheckListener(WeakReference<SznkLoginActivity> activity) {
            this.activityRef = activity;
        }

        @Override
        public void onTokenSuccess(String s) {
            Logger.log("一键登录环境检测通过:" + s);
            SznkLoginActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    // Only this code starts the token fetch, with a 5000 ms timeout. Other
                    // successful codes are logged and nothing more happens.
                    if ("600024".equals(tokenRet.getCode())) {
                        //终端环境检测支持，拉起授权页
                        activity.startOneKeyLogin(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTokenFailed(String s) {
            // The toast uses the application context, so this path does not depend on the activity
            // still existing.
            Logger.log("一键登录环境检测不通过:" + s);
            Toast.makeText(AppGlobals.getApplication(), "当前网络环境不支持一键登录", Toast.LENGTH_SHORT).show();
        }
    }

    // ========== View Interfaces ==========
    @Override
    public void showLoginFailed() {
        // The code and password fields are always cleared. The one-key page is then closed, or
        // else the form is re-enabled, and the module bridge is told the login failed.
        verificationInput.setInput("");
        passwordInput.setInput("");

        if (oneKeyShown) {
            verifyHelper.quitLoginPage();
        } else {
            loginLayout.hideLoading();
            phoneInput.setInputEnable(true);
            verificationInput.setInputEnable(true);
        }
        // 登录失败
        ModuleBridgeDispatcher.INSTANCE.notifyLoginFailed();
    }

    @Override
    public void showOrgList(List<Login.DataBean> dataBeans) {
        // Policy agreement is recorded through the presenter whenever organisations are returned.
        presenter.agreePolicy();

        if (oneKeyShown) {
            verifyHelper.quitLoginPage();
        } else {
            loginLayout.hideLoading();
            phoneInput.setInputEnable(true);
            verificationInput.setInputEnable(true);
        }
        // Exactly one organisation opens the main entry as a new, cleared task, forwards this
        // intent's extras, and finishes this activity. Zero or several organisations open the
        // organisation-choice page with useLocalOrgData set, and this activity stays open.
        int orgSize = dataBeans.size();
        if (orgSize == 1) { // 1个机构直接跳到主页
            Bundle extras = getIntent().getExtras();
            com.didi.drouter.router.Request entryRequest = RouterFacade.route("/main/entry")
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (extras != null) {
                entryRequest.putExtras(extras).start();
            } else {
                entryRequest.start();
            }
            finish();
        } else { // 多个机构，选择机构
            // The extras come from a fresh getExtras call, so a new Bundle is created only when
            // the intent carries none.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBoolean("useLocalOrgData", true);
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/login/orgchoice")).putExtras(extras).start();
        }
    }

    @Override
    public void showNoOrg() {
        // Unlike the other result callbacks, this one always re-enables the form, even after
        // closing the one-key page.
        if (oneKeyShown) {
            verifyHelper.quitLoginPage();
        }
        loginLayout.hideLoading();
        phoneInput.setInputEnable(true);
        verificationInput.setInputEnable(true);

        // 没有获取到机构
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        // A single-button notice that only dismisses itself.
        confirmDialog.setMessage(getString(com.telrolia.ecloudbase.R.string.base_no_org))
                .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_confirm))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).showDialog(getSupportFragmentManager());
    }

    @Override
    public void onVerifyCodeSent() {
        // Called after the presenter has sent the code; it starts the resend countdown on the code
        // field.
        verificationInput.startCountdown();
    }

    @Override
    public void showNetworkError() {
        // A message-only dialog, with no button texts or listeners set.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getResources().getString(R.string.login_network_error))
                .showDialog(getSupportFragmentManager());
    }

    @Override
    public void showUpdateDialog(UpdateInfo result) {
        // A forced update applies when the server's forced version is higher than the installed
        // version code. For example, 120 against an installed 118 forces the update, and 118
        // against 118 does not.
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog
                .setChangelog(result.getResult().getMsg())
                .setForceUpdate(result.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(getApplicationContext()))
                .setVersionName(result.getResult().getVersionName())
                .setDownloadUrl(result.getResult().getUpdateUrl())
                .setExpectedMd5(result.getResult().getFileMD5())
                .setPackageName(result.getResult().getPackageName())
                .showDialog(getSupportFragmentManager());
    }

    @Override
    public void navigateVerifyDevice(Login.DataBean userInfo) {
        // The SDK page is closed or the form restored first, and any loading dialog is dismissed.
        // This activity stays on the back stack.
        if (oneKeyShown) {
            verifyHelper.quitLoginPage();
        } else {
            loginLayout.hideLoading();
            phoneInput.setInputEnable(true);
            verificationInput.setInputEnable(true);
        }
        dismissLoadingDialog();
        // 跳转设备验证
        Intent intent = new Intent(this, DeviceVerifyActivity.class);
        Bundle bundle = new Bundle();
        // The user info is serialised with Gson and passed as a JSON string under
        // "deviceVerifySysConfig".
        String userInfoJson = new Gson().toJson(userInfo);
        bundle.putString("deviceVerifySysConfig", userInfoJson);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // ========== Input Events ==========
    @Override
    public void onInputChanged(String input) {
        // Shared by the phone and password fields. Every edit re-checks the button.
        updateLoginButton();
    }

    @Override
    public void onInputCleared() {
        // Clearing an input also clears the code field and disables the button.
        verificationInput.clearInput();
        loginLayout.disable();
    }

    @Override
    public void onVerificationInputChanged(String verification) {
        updateLoginButton();
    }

    @Override
    public void onGetVerificationClick() {
        // The policy is checked first, then the phone. An invalid phone shows an error tip, and a
        // valid one asks for confirmation before any request is sent.
        if (!checkPolicyAgreed()) {
            return;
        }
        if (isPhoneValid()) {
            String phone = phoneInput.getInput();
            // 二次确认手机号码
            showPhoneConfirmDialog(phone);
        } else {
            showErrorTip(getString(R.string.login_phone_invalid));
        }
    }

    private void showPhoneConfirmDialog(String phone) {
        // The left button cancels. The right button, in the accent colour, dismisses the dialog
        // and asks the presenter to send the code, which leads to onVerifyCodeSent.
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(getString(R.string.login_confirm_phone_title))
                .setMessage(String.format(getString(R.string.login_confirm_phone_message), phone))
                .setButtonColors(Color.WHITE, ContextCompat.getColor(AppGlobals.getApplication(), accentColor))
                .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(com.telrolia.ecloudbase.R.string.base_confirm))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        presenter.sendVerifyCodeRequest(phone);
                    }
                }).showDialog(getSupportFragmentManager());
    }

    // ========== Click Handlers ==========
    @Override
    public void onClick(View view) {
        // A single handler for every view registered with this listener, dispatched by view id.
        int id = view.getId();
        if (id == R.id.ll_login) {
            if (!checkPolicyAgreed()) {
                return;
            }
            oneKeyShown = false;
            performLogin();
        } else if (id == R.id.tv_switch_mode) {
            // With only the code/password label there is nothing to choose, so the mode toggles
            // directly.
            if (loginModeLabels.size() > 1) {
                showModeChoiceDialog();
            } else {
                switchLoginMode();
            }
        } else if (id == R.id.iv_policy_check) {
            togglePolicyChecked();
        } else if (id == R.id.tv_web_link) {
            final Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.webLinkUrl);
            // 跳转web
            bundle.putString("title", getString(R.string.login_web_title));
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/web")).putExtras(bundle).start();
        } else if (id == R.id.iv_app_login) {
            oneKeyShown = false;
            startWeChatLogin();
        } else if (id == R.id.ll_one_key_login) {
            // The policy is checked, the SDK helper is created if needed, and then the environment
            // check starts the one-key flow.
            if (!checkPolicyAgreed()) {
                return;
            }
            initOneKeyVerifyHelper();
            showOneKeyPage();
        }
    }

    @Override
    public void onDestroy() {
        // The token helper's listeners are cleared, the SDK page is closed, and both fields are
        // set to null. A later initOneKeyVerifyHelper call would then create a fresh SDK instance.
        super.onDestroy();

        if (tokenLoginHelper != null) {
            tokenLoginHelper.clearListeners();
            tokenLoginHelper = null;
        }
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
            verifyHelper = null;
        }
    }
}
