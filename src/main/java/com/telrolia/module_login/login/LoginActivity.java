/*
 * Runs the login screen, which offers SMS-code, password, one-key (carrier-token) and partner-app
 * login, plus policy consent, update checks and keyboard-aware layout. onCreate builds a
 * LoginPresenter, attaches this activity as its LoginView, and initActivityViews wires the views
 * in a fixed order. User actions go through onClick and the input listeners into presenter
 * requests. The presenter answers through the LoginView callbacks (showOrgList, showLoginFailed,
 * showNoOrg, navigateVerifyDevice), which restore the inputs and route onward. One-key login keeps
 * one UMVerifyHelper and swaps its auth listener between an environment-check listener and a token
 * listener. The switchButton tag holds the current mode: 1 for SMS code and 2 for password.
 */
package com.telrolia.module_login.login;

import app.login2.LoginPresenter;
import app.login2.LoginView;
import app.login.OneClickLoginHelper;
import app.login.ui.CaptchaDialog;
import app.login.ui.ListDialog;
import app.login.ui.ValidationCallback;
import app.callbacks.IntCallback;
import app.update.UpdateDialog;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.RouterExtensionsKt;
import app.common.WeChatShare;
import app.router.RouterFacade;
import bridge.ModuleBridgeDispatcher;
import dialog.ConfirmDialog;
import log.Logger;
import androidx.core.content.ContextCompat;
import utils.ApkInstaller;
import util.DensityUtil;
import util.KeyboardUtils;
import util.PhoneValidator;
import util.ScreenUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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
import com.didi.drouter.router.Request;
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
 * 登录页面
 *
 */
@Router(path = "/login/entry")
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, InputLayout.OnInputEventListener,
    VerificationInputLayout.OnVerificationClickListener, View.OnClickListener {
  //验证码输入框
  public VerificationInputLayout verificationInput;
  //账号输入框
  public InputLayout accountInput;
  //密码输入框
  public InputLayout passwordInput;
  //登录布局
  public LoginLayout loginLayout;
  //标题、提示语、登录方式切换按钮
  public TextView titleText, tipText, switchButton;
  //协议已勾选时的图标
  public int checkedImageRes = R.mipmap.login_ic_policy_checked;
  //主要链接字体颜色
  public int linkColor = com.telrolia.ecloudbase.R.color.base_theme_color;
  //容器布局
  public LinearLayout contentLayout;
  /**
   * Bottom edge of contentLayout, captured in a post after the first layout pass; it stays 0 until
   * then, and moveContentForKeyboard measures the needed shift from it.
   */
  public int contentBottom;
  //列表选择 Dialog
  public ListDialog optionsDialog;
  public boolean autoLoginEnabled = true;
  //是否为一键登录模式
  public boolean oneKeyMode = false;
  //可选的登录模式
  public List<String> tabTitles = new ArrayList<>();
  //第三方登录是否可用
  public final boolean thirdPartyLoginAvailable = AppConfig.thirdPartyLoginEnabled
      && ApkInstaller.isAppInstalled(AppGlobals.getApplication(), AppGlobals.getApplication().getString(R.string.login_partner_app_package));
  //验证码弹窗
  public CaptchaDialog captchaDialog = null;
  //一键登录辅助类
  public OneClickLoginHelper oneKeyHelper;
  //一键登录
  public UMVerifyHelper verifyHelper;
  /**
   * Both listeners are kept as fields so the SDK callbacks stay referenced: envCheckListener is
   * set once in initOneKeyLogin, and oneKeyListener is replaced on each startOneKeyLogin.
   */
  public UMTokenResultListener oneKeyListener, envCheckListener;

  /**
   * The order matters: the presenter must exist before initActivityViews, because checkUpdate,
   * initPolicyView and initLoginModeSwitch all call it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupStatusBar();
    //子类设置 layout
    setContentView(getLayoutResId());
    //初始化 Presenter
    presenter = new LoginPresenter();
    presenter.attachView(this);
    //初始化控件
    initActivityViews();
  }

  /**
   * Overridable hook for the layout; it must contain every view id this class looks up with
   * findViewById.
   */
  public int getLayoutResId() {
    return R.layout.login_activity_login;
  }

  /**
   * 初始化一些控件
   */
  public void initActivityViews() {
    // Callers that open this screen after a token expiry set this extra so the user is told why
    // they must log in again.
    if (getIntent().getBooleanExtra("tokenExpiredLogin", false)) {
      showToast(getString(com.telrolia.ecloudbase.R.string.base_token_expired));
    }
    titleText = findViewById(R.id.tv_title);
    tipText = findViewById(R.id.tv_error_tip);
    switchButton = findViewById(R.id.tv_switch_mode);

    TextView appNameText = findViewById(R.id.tv_app_name);
    if (appNameText != null) {
      appNameText.setText(ApkInstaller.getAppName(this));
    }

    // The steps below are ordered. initLoginViews fills tabTitles before setLoginModeLabel writes
    // index 0, and it creates verifyHelper through initLoginModes. initPolicyView sets the
    // checkbox tag that checkPolicyAccepted casts.
    registerKeyboardListener();
    //版本号
    showAppVersionText();
    checkUpdate();
    //登录相关配置
    initLoginViews();
    //发送登录界面打开的广播
    sendLoginBroadcast();
    //协议相关
    initPolicyView();
    updateFeatureEntries();
    if (!TextUtils.isEmpty(AppConfig.webEntryUrl)) {
      TextView webEntry = findViewById(R.id.tv_web_link);
      webEntry.setVisibility(View.VISIBLE);
      webEntry.setOnClickListener(this);
    }
    // One-key login starts on its own only when it is enabled and thirdPartyLoginAvailable is false.
    // initLoginModes uses the same condition for the mode list.
    if (AppConfig.oneKeyLoginEnabled && !thirdPartyLoginAvailable) {
      //一键登录
      enableOneKeyFlow();
    }
    //快捷登录
    initQuickLoginEntry();
    //忘记密码
    initForgetPasswordView();
  }

  /**
   * Clears the helper's listeners and closes any open authorization page, so one-key callbacks
   * don't reach a dead screen.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    // 释放一键登录监听对象
    if (oneKeyHelper != null) {
      oneKeyHelper.clearListeners();
      oneKeyHelper = null;
    }
    // 销毁授权页
    if (verifyHelper != null) {
      verifyHelper.quitLoginPage();
      verifyHelper = null;
    }
  }

  private void checkUpdate() {
    presenter.checkUpdate(this);
  }

  /**
   * 监听键盘收起，弹出，调整视图位置
   */
  private void registerKeyboardListener() {
    KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
      @Override
      public void onKeyboardHidden(int keyboardHeight) {
        moveContentForKeyboard(keyboardHeight, false);
      }

      @Override
      public void onKeyboardShown(int keyboardHeight) {
        moveContentForKeyboard(keyboardHeight, true);
      }
    });
  }

  /**
   * 初始化忘记密码按钮，点击打开忘记密码流程
   */
  public final void initForgetPasswordView() {
    if (AppConfig.forgetPasswordEnabled) {
      TextView forgetPasswordButton = findViewById(R.id.tv_forget_password);
      if (forgetPasswordButton != null) {
        forgetPasswordButton.setVisibility(View.VISIBLE);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            openForgetPassword();
          }
        });
      }
    }
  }

  /**
   * 登录模式选择弹窗
   */
  public final void showLoginModeDialog() {
    // The dialog is created once and reused; each showing reloads the current tabTitles. Item 0
    // toggles between SMS and password mode, and item 1 starts one-key login.
    if (optionsDialog == null) {
      optionsDialog = new ListDialog();
    }
    optionsDialog.setItems(tabTitles.toArray(new String[tabTitles.size()]))
        .setItemClickListener(new IntCallback() {
          @Override
          public void onValue(int selected) {
            if (selected == 0) {
              refreshLoginView();//切换验证码/密码登录模式
            } else if (selected == 1) {
              enableOneKeyFlow();//一键登录
            }
            optionsDialog.dismiss();
          }
        }).show(getSupportFragmentManager());
  }

  /**
   * 快捷登录入口
   */
  public final void initQuickLoginEntry() {
    // Shown only when a quick-login account is configured. The value is split on "_": the first
    // part is sent as the account and the second as the password, so it must contain at least one
    // underscore.
    if (TextUtils.isEmpty(AppConfig.quickLoginAccount)) {
      return;
    }
    TextView quickLoginBtn = findViewById(R.id.tv_test_login);
    if (quickLoginBtn != null) {
      quickLoginBtn.setVisibility(View.VISIBLE);
      quickLoginBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String[] user = AppConfig.quickLoginAccount.split("_");
          //检查协议是否勾选
          if (!checkPolicyAccepted()) return;
          oneKeyMode = false;
          presenter.loginByPasswordRequest(user[0], user[1]);
        }
      });
    }
  }

  /**
   * 在验证码登录与密码登录之间切换
   */
  public final void refreshLoginView() {
    // Tag 2 (password) switches to SMS mode and any other tag switches to password mode; each show
    // method writes the new tag. Focus and button state are then recomputed for the inputs now
    // visible.
    clearTip();
    if (2 == (int) switchButton.getTag()) {
      showSmsMode();
    } else {
      showPasswordMode();
    }
    focusEmptyInput();
    updateLoginButtonState();
  }

  /**
   * 清除提示语
   */
  public void clearTip() {
    tipText.setText(null);
  }

  /**
   * 当获取组织信息成功
   *
   * @param orgList 组织信息列表
   */
  @Override
  public void showOrgList(List<Login.DataBean> orgList) {
    // Reaching this callback means login succeeded, so policy consent is recorded. The UI is
    // restored according to the mode used: the carrier page is closed in one-key mode, and the
    // inputs are re-enabled otherwise.
    presenter.agreePolicy();
    //如果是一键登录模式，就销毁一键登录相关界面
    if (oneKeyMode) {
      verifyHelper.quitLoginPage();
    } else {
      //如果是普通模式，隐藏加载动画，输入框设置可用
      loginLayout.hideLoading();
      accountInput.setInputEnable(true);
      verificationInput.setInputEnable(true);
    }

    // Exactly one org opens the main screen in a cleared new task and finishes this activity. Any
    // other size, including 0, opens org choice with useLocalOrgData=true and keeps this screen on
    // the back stack.
    if (orgList.size() == 1) {
      //如果只有一个单位，就直接进入主页
      Bundle args = getIntent().getExtras();
      Request request = RouterFacade.route("/main/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (args != null) {
        request.putExtras(args).start();
      } else {
        request.start();
      }
      finish();
    } else {
      //如果有多个单位，就选择单位，从登录跳转至选择单位
      Bundle args = getIntent().getExtras();
      if (args == null) {
        args = new Bundle();
      }
      args.putBoolean("useLocalOrgData", true);
      RouterExtensionsKt.withGreenChannel(RouterFacade.route("/login/orgchoice"))
          .putExtras(args)
          .start();
    }
  }

  @Override
  public void showNetworkError() {
    new ConfirmDialog().setMessage(getResources().getString(R.string.login_network_error)).show(getSupportFragmentManager());
  }

  /**
   * 输入内容发生改变
   *
   * @param account 输入框中内容
   */
  @Override
  public void onVerificationInputChanged(String account) {
    updateLoginButtonState();
  }

  /**
   * 改变登录按钮样式
   */
  public final void updateLoginButtonState() {
    // In mode 1 (SMS) both a valid phone and a non-empty code are required. In password mode, a
    // valid phone and a non-empty password are required.
    clearTip();
    // If the account is invalid, the button is disabled. hideLoading is what re-enables it.
    if (1 == (int) switchButton.getTag()) {
      //如果账号合法，就判断验证码是否输入，来设置登录按钮的样式
      if (isAccountValid() && isVerificationFilled()) {
        loginLayout.hideLoading();
      } else {
        loginLayout.disable();
      }
    } else {
      //密码登录也是同理
      if (isAccountValid() && !TextUtils.isEmpty(passwordInput.getInput())) {
        loginLayout.hideLoading();
      } else {
        loginLayout.disable();
      }
    }
  }

  /**
   * 检查账号不为空且格式合法
   */
  public final boolean isAccountValid() {
    // The empty check returns before the phone validator runs, so an empty field is always
    // invalid.
    String account = accountInput.getInput();
    if (TextUtils.isEmpty(account)) return false;
    return PhoneValidator.isPhoneNumber(account);
  }

  /**
   * 检查验证码不为空
   */
  public final boolean isVerificationFilled() {
    return !TextUtils.isEmpty(verificationInput.getInput());
  }

  /**
   * 登录失败
   */
  @Override
  public void showLoginFailed() {
    // Both secrets are cleared. disable runs after hideLoading because hideLoading re-enables the
    // button, and the fields are now empty.
    verificationInput.setInput("");
    passwordInput.setInput("");
    //一键登录
    if (oneKeyMode) {
      verifyHelper.quitLoginPage();
    } else {
      loginLayout.hideLoading();
      accountInput.setInputEnable(true);
      verificationInput.setInputEnable(true);
    }
    loginLayout.disable();

    ModuleBridgeDispatcher.INSTANCE.notifyLoginFailed();
  }

  /**
   * 检查一键登录环境
   */
  public final void checkOneKeyEnv() {
    // The auth listener is set back to the environment listener first, because startOneKeyLogin
    // replaces it with the token listener. Without this, a repeated check would report to the
    // wrong handler. Nothing happens while verifyHelper is null.
    if (verifyHelper != null) {
      verifyHelper.setAuthListener(envCheckListener);
      verifyHelper.checkEnvAvailable(2);//检查当前环境是否支持一键登录
    }
  }

  /**
   * 当获取验证码时
   */
  @Override
  public void onGetVerificationClick() {
    // Both the policy check and the phone check must pass. The code is requested only after the
    // user confirms the number in showConfirmPhoneDialog.
    if (!checkPolicyAccepted()) return;
    if (isAccountValid()) {
      //账号合法
      showConfirmPhoneDialog(accountInput.getInput());
    } else {
      //账号不合法
      showTip(getString(R.string.login_phone_invalid));
    }
  }

  /**
   * 显示提示语
   */
  public final void showTip(String tip) {
    tipText.setText(tip);
  }

  /**
   * 账号合法时，让密码或验证码输入框获取焦点
   */
  public final void focusEmptyInput() {
    // Nothing is focused until the phone number is valid; after that, focus goes to whichever
    // secret field is visible.
    if (isAccountValid()) {
      //账号合法
      if (passwordInput.getVisibility() == View.VISIBLE) {
        //如密码输入框可见，密码输入框获取焦点
        passwordInput.requestFocus();
      } else {
        //否则，验证码输入框获取焦点
        verificationInput.requestFocus();
      }
    }
  }

  @Override
  public void onInputCleared() {
    // Clearing the account also wipes the entered code and disables login until new input arrives.
    verificationInput.clearInput();
    loginLayout.disable();
  }

  /**
   * 当输入密码或验证码时
   *
   * @param input 输入框内容
   */
  @Override
  public void onInputChanged(String input) {
    updateLoginButtonState();
  }

  /**
   * 设置登录选项的文字和标签
   *
   * @param mode 标签
   * @param text 文字
   */
  public final void setLoginModeLabel(int mode, String text) {
    // Requires tabTitles to hold at least one entry, which initLoginModes adds first. With more
    // than one mode, the button shows a generic "more modes" label and opens the mode dialog. With
    // a single mode, it shows the target mode's name.
    tabTitles.set(0, text);
    if (tabTitles.size() > 1) {
      switchButton.setText(R.string.login_more_modes);
    } else {
      switchButton.setText(tabTitles.get(0));
    }
    switchButton.setTag(mode);
  }

  @Override
  public void onVerifyCodeSent() {
    // Called after the presenter has sent the code; starts the resend countdown on the code field.
    verificationInput.startCountdown();
  }

  /**
   * 初始化登录界面控件
   */
  public final void initLoginViews() {
    //初始化登录按钮
    loginLayout = findViewById(R.id.ll_login);
    // The button starts disabled and is enabled only by updateLoginButtonState once the inputs are
    // valid. Inputs are built before the modes, and the modes before the switch, because each step
    // reads what the previous one set.
    loginLayout.setOnClickListener(this);
    loginLayout.disable();
    //初始化输入框
    initInputViews();
    //初始化可选的登录方式
    initLoginModes();
    //初始化登录切换Views,并选择第一个模式
    initLoginModeSwitch();
  }

  /**
   * 初始化输入框
   */
  public final void initInputViews() {
    contentLayout = findViewById(R.id.ll_login_content);
    // contentLayout has no bottom coordinate until it has been laid out, so the read is posted to
    // run after layout.
    contentLayout.post(new Runnable() {
      @Override
      public void run() {
        contentBottom = contentLayout.getBottom();
      }
    });
    accountInput = findViewById(R.id.il_phone);
    passwordInput = findViewById(R.id.il_password);
    passwordInput.setOnInputEventListener(this);

    verificationInput = findViewById(R.id.vil_verification);
    verificationInput.setVerificationColor(ContextCompat.getColor(AppGlobals.getApplication(), linkColor));

    accountInput.setOnInputEventListener(this);
    verificationInput.setOnGetVerificationClickListener(this);
    accountInput.setInputType(getAccountInputType());

    focusEmptyInput();
  }

  /**
   * 账号输入类型
   */
  public int getAccountInputType() {
    // Overridable; the default restricts the account field to digits, matching the phone-number
    // check.
    return android.text.InputType.TYPE_CLASS_NUMBER;
  }

  /**
   * 多种登录方式
   */
  public final void initLoginModes() {
    // Entry 0 is always present and is later overwritten by setLoginModeLabel. The one-key entry
    // is added only when one-key is enabled and no partner app is available, which is the same
    // condition initActivityViews uses to start one-key automatically.
    tabTitles.add(getString(R.string.switch_to_password_login));
    if (AppConfig.oneKeyLoginEnabled) {
      initOneKeyLogin();
    }
    if (AppConfig.oneKeyLoginEnabled && !thirdPartyLoginAvailable) {
      tabTitles.add(getString(R.string.login_mode_one_key));
    }
  }

  /**
   * 初始化登录切换Views
   */
  public final void initLoginModeSwitch() {
    switchButton.setOnClickListener(this);
    // Starts in password mode (tag 2) with the button offering SMS, so the code field is hidden.
    // The account field is then prefilled with the user the presenter remembers.
    setLoginModeLabel(2, getString(R.string.switch_to_sms_login));

    if (1 == (int) switchButton.getTag()) {
      passwordInput.setVisibility(View.GONE);
    } else {
      verificationInput.setVisibility(View.GONE);
      passwordInput.setOnInputEventListener(this);
    }

    accountInput.setInput(presenter.getLoginUser());
  }

  /**
   * 恢复输入状态并显示提示对话框
   */
  @Override
  public void showNoOrg() {
    // Same restoration as the other failure paths. Here the loading state is always cleared, even
    // in one-key mode.
    if (oneKeyMode) {
      verifyHelper.quitLoginPage();
    }
    loginLayout.hideLoading();
    accountInput.setInputEnable(true);
    verificationInput.setInputEnable(true);
    ConfirmDialog dialog = new ConfirmDialog();
    dialog.setMessage(getString(com.telrolia.ecloudbase.R.string.base_no_org))
        .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_confirm))
        .setButtonListeners(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        }).show(getSupportFragmentManager());
  }

  public final void sendLoginBroadcast() {
    Intent intent = new Intent();
    // Broadcast action is this app's package name followed by ".login", sent once each time the
    // screen is set up.
    intent.setAction(getApplicationContext().getPackageName() + ".login");
    sendBroadcast(intent);
  }

  public void openForgetPassword() {
    startActivity(new Intent(this, ForgetPassActivity.class));
  }

  public void initOneKeyLogin() {
    // Runs only once per helper. onDestroy nulls verifyHelper, so a later call rebuilds it. The
    // SDK is configured and the environment listener is installed before pre-fetching starts with
    // 5000 as the timeout.
    if (verifyHelper == null) {
      envCheckListener = new EnvCheckTokenListener(new WeakReference<>(this));
      verifyHelper = UMVerifyHelper.getInstance(this, envCheckListener);
      verifyHelper.setAuthSDKInfo(AppConfig.oneKeyAuthSdkInfo);
      verifyHelper.setAuthListener(envCheckListener);
      accelerateOneKeyLogin(5000);
    }
  }

  /**
   * Handles the result of checkEnvAvailable. It holds the activity only weakly, so results that
   * arrive after the activity is collected are ignored.
   */
  public static class EnvCheckTokenListener implements UMTokenResultListener {

    public final WeakReference<LoginActivity> activityRef;

    public EnvCheckTokenListener(WeakReference<LoginActivity> ref) {
      activityRef = ref;
    }

    @Override
    public void onTokenSuccess(String s) {
      Logger.log("一键登录环境检测通过:" + s);
      final LoginActivity activity = activityRef.get();
      if (activity != null) {
        try {
          UMTokenRet ret = UMTokenRet.fromJson(s);
          // Only this result code opens the authorization page; other success codes are only
          // logged.
          if ("600024".equals(ret.getCode())) {
            activity.startOneKeyLogin(5000);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onTokenFailed(String s) {
      Logger.log("一键登录环境检测不通过:" + s);
      // The toast uses the application context, so it shows even when the activity reference is
      // gone.
      Toast.makeText(AppGlobals.getApplication(), "当前网络环境不支持一键登录", Toast.LENGTH_SHORT).show();
    }
  }

  public final void startOneKeyLogin(int timeOut) {
    // A fresh helper is configured with the current consent state before the token listener
    // replaces the environment listener. getLoginToken then opens the authorization page.
    oneKeyHelper = new OneClickLoginHelper(this, verifyHelper);
    oneKeyHelper.configure(presenter.isPolicyAgreed());
    oneKeyListener = new OneKeyTokenListener(new WeakReference<>(this));
    verifyHelper.setAuthListener(oneKeyListener);
    verifyHelper.getLoginToken(this, timeOut); //启动授权页
  }

  public static class OneKeyTokenListener implements UMTokenResultListener {

    public final WeakReference<LoginActivity> activityRef;

    public OneKeyTokenListener(WeakReference<LoginActivity> ref) {
      activityRef = ref;
    }

    @Override
    public void onTokenSuccess(String result) {
      final LoginActivity activity = activityRef.get();
      if (activity != null) {
        try {
          UMTokenRet tokenRet = UMTokenRet.fromJson(result);
          // Code 600001 is only logged. Code 600000 carries the token, which goes to the presenter
          // for server login, and the helper's listeners are then released.
          if ("600001".equals(tokenRet.getCode())) {
            Logger.info("LoginActivity", "唤起授权页成功：" + result);
          }
          if ("600000".equals(tokenRet.getCode())) {
            Logger.info("LoginActivity", "获取token成功：" + result);
            String token = tokenRet.getToken();
            activity.presenter.loginByTokenRequest(token);
            activity.oneKeyHelper.clearListeners();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onTokenFailed(String result) {
      Logger.log("一键登录失败:" + result);
      final LoginActivity activity = activityRef.get();
      if (activity != null) {
        try {
          UMTokenRet tokenRet = UMTokenRet.fromJson(result);
          // The toast is skipped for code 700000. The authorization page is closed and the
          // listeners released even when parsing throws, because those calls sit outside the try.
          if (!"700000".equals(tokenRet.getCode())) {
            Toast.makeText(AppGlobals.getApplication(), "一键登录失败，您可以使用其他登录方式", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        activity.verifyHelper.quitLoginPage();
        activity.oneKeyHelper.clearListeners();
      }
    }
  }

  /**
   * 开启一键登录加速
   */
  public void accelerateOneKeyLogin(int timeout) {
    // Pre-fetching warms up the authorization page so a later getLoginToken opens faster; the
    // outcome is only logged.
    verifyHelper.accelerateLoginPage(timeout, new PreLoginListener());//提前加速拉起授权页
  }

  /**
   * 预取号结果回调
   */
  public static class PreLoginListener implements UMPreLoginResultListener {
    @Override
    public void onTokenSuccess(String vendor) {
      Logger.debug("LoginActivity", "预取号成功: " + vendor);
    }

    @Override
    public void onTokenFailed(String vendor, String info) {
      Logger.warn("LoginActivity", "预取号失败：" + ", " + info);
    }
  }

  /**
   * 展示当前版本名
   */
  public final void showAppVersionText() {
    TextView versionText = findViewById(R.id.tv_version);
    // Fills the version template with the installed version name.
    versionText.setText(String.format(getResources().getString(R.string.login_version_format), ApkInstaller.getVersionName(this)));
  }

  /**
   * 登录模式切换到密码登录
   */
  public void showPasswordMode() {
    titleText.setText(R.string.login_title_password);
    setLoginModeLabel(2, getString(R.string.switch_to_sms_login));

    passwordInput.setVisibility(View.VISIBLE);
    verificationInput.setVisibility(View.GONE);
  }

  /**
   * 登录模式切换到验证码登录
   */
  public void showSmsMode() {
    titleText.setText(R.string.login_title_sms);
    setLoginModeLabel(1, getString(R.string.switch_to_password_login));

    passwordInput.setVisibility(View.GONE);
    verificationInput.setVisibility(View.VISIBLE);
  }

  /**
   * 启动一键登录
   */
  public void enableOneKeyFlow() {
    // The one-key flag is set before the config check, so it stays true even when one-key is
    // disabled and no check runs.
    oneKeyMode = true;
    if (!AppConfig.oneKeyLoginEnabled) return;
    checkOneKeyEnv();
  }

  @Override
  public void onClick(View view) {
    // Each entry point sets oneKeyMode to match its flow, so later presenter callbacks restore the
    // correct UI. The login button and the partner-app icon clear it, and enableOneKeyFlow sets
    // it.
    if (view.getId() == R.id.ll_login) {//登录按钮
      if (!checkPolicyAccepted()) return;
      oneKeyMode = false;
      performLogin();
    } else if (view.getId() == R.id.tv_switch_mode) {
      if (tabTitles.size() > 1) {
        //如果可选登录方式多于 1，就弹出 dialog
        showLoginModeDialog();
      } else {
        refreshLoginView();
      }
    } else if (view.getId() == R.id.iv_policy_check) {
      togglePolicyChecked();
    } else if (view.getId() == R.id.tv_web_link) {
      Bundle bundle = new Bundle();
      bundle.putString("url", AppConfig.webEntryUrl);
      bundle.putString("title", getString(R.string.login_web_title));
      RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/web"))
          .putExtras(bundle)
          .start();
    } else if (view.getId() == R.id.iv_app_login) {
      oneKeyMode = false;
      startWeChatLogin();
    } else if (view.getId() == R.id.ll_one_key_login) {
      // initOneKeyLogin creates the helper only if it doesn't exist yet, so enableOneKeyFlow
      // always has a verifyHelper to check.
      if (checkPolicyAccepted()) {
        initOneKeyLogin();
        enableOneKeyFlow();
      }
    }
  }

  /**
   * 登录
   */
  public final void performLogin() {
    // Inputs stay disabled until showOrgList, showLoginFailed, navigateVerifyDevice or
    // onVerifyCodeSent restores them.
    loginLayout.showLoading();
    accountInput.setInputEnable(false);
    verificationInput.setInputEnable(false);
    // In mode 1 (SMS) the code request goes out at once. A password must first pass the
    // presenter's format check and then the captcha dialog before it is sent.
    if ((int) switchButton.getTag() == 1) {
      presenter.loginByCodeRequest(accountInput.getInput(), verificationInput.getInput());
    } else {
      if (!(presenter.isPasswordValid(passwordInput.getInput()))) {
        showMessageDialog("密码格式错误，请重置");
        showLoginFailed();
      } else {
        showCaptchaDialog();
      }
    }
  }

  /**
   * 跳转到设备验证界面
   */
  @Override
  public void navigateVerifyDevice(Login.DataBean dataBean) {
    // The loading state is cleared as in the other callbacks. The login data bean is passed to
    // device verification as JSON under "deviceVerifySysConfig".
    if (oneKeyMode) {
      verifyHelper.quitLoginPage();
    } else {
      loginLayout.hideLoading();
      accountInput.setInputEnable(true);
      verificationInput.setInputEnable(true);
    }
    dismissLoadingDialog();
    Intent intent = new Intent(this, DeviceVerifyActivity.class);
    Bundle extras = new Bundle();
    //传递系统配置 json 过去
    extras.putString("deviceVerifySysConfig", new Gson().toJson(dataBean));
    intent.putExtras(extras);
    startActivity(intent);
  }

  /**
   * 显示版本更新弹窗
   */
  @Override
  public void showUpdateDialog(UpdateInfo info) {
    // The update is forced when the server's force version is above the installed version code.
    // For example, force version 120 with installed version 110 is forced, and 110 with 110 is
    // optional.
    new UpdateDialog().setChangelog(info.getResult().getMsg())
        .setForceUpdate(info.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(getApplicationContext()))
        .setVersionName(info.getResult().getVersionName())
        .setDownloadUrl(info.getResult().getUpdateUrl())
        .setExpectedMd5(info.getResult().getFileMD5())
        .setPackageName(info.getResult().getPackageName())
        .show(getSupportFragmentManager());
  }

  /**
   * 初始化协议相关
   */
  public final void initPolicyView() {
    TextView textView = findViewById(R.id.tv_policy);
    // The HTML template gets the terms URL and the privacy URL in that order. Its links are
    // replaced with PolicyLinkSpan, and LinkMovementMethod makes them clickable.
    String privatePolicyStr = String.format(getString(R.string.login_policy_html), AppConfig.serviceTermsUrl, AppConfig.privacyPolicyUrl);
    CharSequence charSequence = linkifyPolicyText(Html.fromHtml(privatePolicyStr));
    textView.setText(charSequence);
    textView.setMovementMethod(LinkMovementMethod.getInstance());

    final ImageView checkImageView = findViewById(R.id.iv_policy_check);
    checkImageView.setOnClickListener(this);
    // The Boolean tag mirrors the presenter's saved consent. checkPolicyAccepted and
    // togglePolicyChecked cast this tag, so it must be set before either runs.
    if (presenter.isPolicyAgreed()) {
      checkImageView.setTag(true);
      checkImageView.setImageResource(checkedImageRes);
    } else {
      checkImageView.setTag(false);
      checkImageView.setImageResource(R.mipmap.login_ic_policy_unchecked);
    }
    PolicyTipsView tipsView = findViewById(R.id.ptv_policy_tips);
    tipsView.post(new Runnable() {
      @Override
      public void run() {
        // Places the tip's arrow under the checkbox center, in the tips view's coordinates. For
        // example, checkbox left 20 and width 40, parent left 30 and tip margin 10 give
        // 20+20+30-10 = 60.
        tipsView.setTriangleX(
            checkImageView.getLeft() + checkImageView.getWidth() / 2 + ((View) checkImageView.getParent()).getLeft() -
                ((ViewGroup.MarginLayoutParams) tipsView.getLayoutParams()).leftMargin
        );
      }
    });
  }

  private void showConfirmPhoneDialog(final String phone) {
    final ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.setTitle(getString(R.string.login_confirm_phone_title))
        .setMessage(String.format(getString(R.string.login_confirm_phone_message), phone))
        .setButtonTextColors(Color.WHITE, ContextCompat.getColor(AppGlobals.getApplication(), linkColor))
        .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(com.telrolia.ecloudbase.R.string.base_confirm))
        .setButtonListeners(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            confirmDialog.dismiss();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only the confirm button sends the code request; cancel only dismisses the dialog.
            confirmDialog.dismiss();
            presenter.sendVerifyCodeRequest(phone);
          }
        }).show(getSupportFragmentManager());
  }

  public final boolean checkPolicyAccepted() {
    // Hides the keyboard first so the tip isn't covered. When consent is missing, it shows the tip
    // and scrolls to the bottom, where the checkbox is, before returning false.
    KeyboardUtils.hideKeyboard(this);
    ImageView checkImageView = findViewById(R.id.iv_policy_check);
    final boolean checked = (boolean) checkImageView.getTag();
    if (!checked) {
      findViewById(R.id.ptv_policy_tips).setVisibility(View.VISIBLE);
      ScrollView scrollView = findViewById(R.id.sv_login);
      if (scrollView != null) {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
      }
    }
    return checked;
  }

  public final void togglePolicyChecked() {
    ImageView checkImageView = findViewById(R.id.iv_policy_check);
    // Checking hides the consent tip. Unchecking doesn't show it again; checkPolicyAccepted shows
    // it on the next action.
    if ((boolean) checkImageView.getTag()) {
      checkImageView.setImageResource(R.mipmap.login_ic_policy_unchecked);
      checkImageView.setTag(false);
    } else {
      checkImageView.setImageResource(checkedImageRes);
      findViewById(R.id.ptv_policy_tips).setVisibility(View.INVISIBLE);
      checkImageView.setTag(true);
    }
  }

  public final CharSequence linkifyPolicyText(Spanned text) {
    // Each URLSpan from the HTML gets a PolicyLinkSpan over the same range with the same flags, so
    // clicks are routed to the in-app policy page.
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    URLSpan[] spans = builder.getSpans(0, text.length(), URLSpan.class);
    for (final URLSpan span : spans) {
      replaceUrlSpan(builder, span);
    }
    return builder;
  }

  public final void replaceUrlSpan(SpannableStringBuilder builder, URLSpan urlSpan) {
    int start = builder.getSpanStart(urlSpan);
    int end = builder.getSpanEnd(urlSpan);
    int flags = builder.getSpanFlags(urlSpan);
    PolicyLinkSpan span = new PolicyLinkSpan(new WeakReference<>(this), urlSpan);
    builder.setSpan(span, start, end, flags);
  }

  /**
   * 协议链接
   */
  public static class PolicyLinkSpan extends ClickableSpan {
    public final WeakReference<LoginActivity> activityRef;
    public final URLSpan urlSpan;

    /**
     * Keeps the activity weakly, so a span held by the TextView doesn't keep a destroyed activity
     * alive.
     */
    public PolicyLinkSpan(WeakReference<LoginActivity> activityRef, URLSpan urlSpan) {
      this.activityRef = activityRef;
      this.urlSpan = urlSpan;
    }

    @Override
    public void onClick(View widget) {
      LoginActivity activity = activityRef.get();
      if (activity == null) return;
      if (activity.isFinishing() && !activity.isDestroyed()) return;
      String url = urlSpan.getURL();
      // Only http or https URLs are opened, in the in-app policy web view.
      if (!URLUtil.isNetworkUrl(url)) return;
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/policyWebView"))
          .putExtras(bundle)
          .start();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      LoginActivity activity = activityRef.get();
      if (activity == null) return;
      if (activity.isFinishing() && activity.isDestroyed()) return;
      // Draws links in the theme link color with no underline.
      ds.setColor(ContextCompat.getColor(AppGlobals.getApplication(), activity.linkColor));
      ds.setUnderlineText(false);
    }
  }

  public final void updateFeatureEntries() {
    // The partner-app icon is shown only when the feature is enabled and the partner package is
    // installed on this device.
    if (AppConfig.thirdPartyLoginEnabled && ApkInstaller.isAppInstalled(this, getString(R.string.login_partner_app_package))) {
      findViewById(R.id.ll_third_login).setVisibility(View.VISIBLE);
      findViewById(R.id.iv_app_login).setVisibility(View.VISIBLE);
      findViewById(R.id.iv_app_login).setOnClickListener(this);
    } else {
      findViewById(R.id.ll_third_login).setVisibility(View.GONE);
      findViewById(R.id.iv_app_login).setVisibility(View.GONE);
    }

    // This block runs last, so ll_third_login is shown when oneKeyLoginEnabled is set and otherwise
    // stays visible only for third-party login.
    if (AppConfig.oneKeyLoginEnabled) {
      findViewById(R.id.ll_third_login).setVisibility(View.VISIBLE);
      View oneKey = findViewById(R.id.ll_one_key_login);
      oneKey.setVisibility(View.VISIBLE);
      oneKey.setOnClickListener(this);
    } else {
      if (!thirdPartyLoginAvailable) findViewById(R.id.ll_third_login).setVisibility(View.GONE);
      findViewById(R.id.ll_one_key_login).setVisibility(View.GONE);
    }
  }

  public final void startWeChatLogin() {
    if (!checkPolicyAccepted()) return;
    // Partner-app login is reached only after consent; this method just initializes the WeChat
    // share helper.
    WeChatShare.init();
  }

  public void setupStatusBar() {
    // Overridable status-bar setup; onCreate calls it before setContentView.
    ScreenUtils.INSTANCE.setStatusBarStyle(this, true, false);
  }

  /**
   * 当键盘处于呼出状态时，上移一定距离
   *
   * @param keyboardHeight 当前键盘高度
   * @param shouldUp       是否上移
   */
  private void moveContentForKeyboard(int keyboardHeight, boolean shouldUp) {
    //获取屏幕高度
    int screenHeight = DensityUtil.getScreenHeight(this);
    //计算偏移距离
    int diff = screenHeight - keyboardHeight - contentBottom;
    // diff is the gap between the content bottom and the keyboard top. For example, screen 2000,
    // keyboard 800 and content bottom 1300 give diff -100, so the content moves up 100. With a
    // content bottom of 1000, diff is 200 and nothing moves. When the keyboard hides, the shift is
    // always reset to 0.
    if (diff > 0 && shouldUp) return;
    int transition = Math.abs(diff);
    if (shouldUp) {
      contentLayout.setTranslationY(-transition);
    } else {
      contentLayout.setTranslationY(0);
    }

  }

  public final void showCaptchaDialog() {
    // A new dialog is created each time and can't be dismissed by the user. The dismiss listener
    // clears the field. On success, the password login is sent with the inputs as they are then;
    // on failure, it goes through showLoginFailed.
    captchaDialog = new CaptchaDialog();
    captchaDialog.setDismissible(false);
    captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        captchaDialog = null;
      }
    });
    captchaDialog.setValidationCallback(new ValidationCallback() {
      @Override
      public void onResult(boolean success) {
        if (success)
          presenter.loginByPasswordRequest(accountInput.getInput(), passwordInput.getInput());
        else showLoginFailed();
      }
    });
    captchaDialog.show(getSupportFragmentManager(), "captchaImageDialog");
  }
}
