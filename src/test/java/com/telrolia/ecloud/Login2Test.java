/*
 * Runs the login module's sign-in flows end to end under Robolectric. Most tests open
 * SplashActivity, follow the activity it starts to a login screen, type into the compound input
 * layouts and click, then use Async.until to wait for a captured route or for screen text. Success
 * is read from the /main/entry route captured in setUp, and account, SMS and binding state are
 * read back from StubServer. setUp resets process state, the server and route captures and stores
 * consent; tearDown restores the AppConfig switches and the one-tap availability that tests
 * change, so every test starts from the same defaults.
 */
package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.didi.drouter.router.Request;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_login.R;
import com.google.gson.JsonObject;
import com.telrolia.module_login.forgetpassword.ForgetPassActivity;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.login.alert.PrivacyAlertDialog;
import com.telrolia.module_login.login.logoversion.LogoLoginActivity;
import com.telrolia.module_login.login.mxt.MxtLoginActivity;
import com.telrolia.module_login.login.skeg.SkegLoginActivity;
import com.telrolia.module_login.login.sznk.SznkLoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.telrolia.module_login.modifypwd.ModifyPwdActivity;
import com.telrolia.module_login.scheme.LoginSchemeActivity;
import com.telrolia.module_login.wechatbind.WXBindActivity;
import com.telrolia.module_login.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umverify.UMVerifyHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.AppConfig;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import cn.hutool.crypto.digest.DigestUtil;
import login.register.RegisterDialog;
import login.register.RegisterWebFragment;
import app.common.AppGlobals;
import app.constants.LoginConstants;
import app.common2.NamedStore;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in jobs: one-tap, WeChat, forgotten and changed password, the
 * access_token hand-over, register, consent and the branded screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Login2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requests routed to /main/entry; a non-empty list is the sign-in success signal used
     * throughout.
     */
    private List<Request> main;

    @Before
    public void setUp() {
        // on a device the platform creates the manifest's providers at start (androidx.startup's
        // runs the request capture's initializer, whose database the logout clears); Robolectric
        // does so on first use
        ProcessState.startupProvider();
        // Captures from an earlier test are dropped first, so only routes opened in this test are
        // recorded.
        Screen.releaseCaptures();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // Stored consent lets the splash screen go straight to the login screen, as openLogin
        // expects.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        main = Screen.capture("/main/entry");
    }

    @After
    public void tearDown() {
        Screen.releaseCaptures();
        // These switches are static, so resetting them here keeps one test's configuration from
        // reaching the next.
        AppConfig.oneKeyLoginEnabled = false;
        AppConfig.thirdPartyLoginEnabled = false;
        AppConfig.forgetPasswordEnabled = false;
        AppConfig.loginRoute = "";
        // Null clears the one-tap token, so later tests see one-tap as unavailable unless they set
        // it again.
        UMVerifyHelper.setAvailable(null);
    }

    /** The WeChat button, WeChat's answer, a WeChat account without a phone: bind one by SMS. */
    @Test
    public void weChatSignInBindsPhone() throws Exception {
        AppConfig.thirdPartyLoginEnabled = true;
        AppConfig.oneKeyLoginEnabled = true;
        WeChatStandIn.install(app);
        LoginActivity login = openLogin();
        login.findViewById(R.id.iv_app_login).performClick();
        // Taking the outgoing authorization request proves the WeChat button sent one, and the
        // request is reused to build the reply.
        SendAuth.Req req = WeChatStandIn.takeAuthRequest(app);
        assertNotNull(req);
        assertEquals("snsapi_userinfo", req.scope);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answerAuth(app, req, "wx-code-new")).setup().get();
        // The entry activity finishes once it has handled the reply, which is also when its next
        // started intent can be read.
        waitFor(entry::isFinishing);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals("openid-new", intent.getStringExtra("openid"));
        WXBindActivity bind = Robolectric.buildActivity(WXBindActivity.class, intent).setup().get();
        input(bind, R.id.il_phone, "13800000002");
        Screen.click(bind, bind.getString(R.string.login_get_verification));
        Screen.click(bind, "确定");
        waitFor(() -> Screen.text(bind).contains("秒后重发"));
        String code = StubServer.smsCode("13800000002");

        // Picks a code certain to differ from the real one. If the sent code is 000000 the test
        // types 111111, otherwise it types 000000, so the wrong-code error always appears.
        input(bind, R.id.vil_verification, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.ll_login).performClick();
        waitFor(() -> Screen.text(bind).contains("验证码错误或已过期"));
        // Dismisses the error dialog before the retry, so the next click reaches the screen.
        Screen.click(bind, "确定");

        input(bind, R.id.vil_verification, code);
        bind.findViewById(R.id.ll_login).performClick();
        waitFor(() -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().isLogin());
        // StubServer records the binding as openid to phone, which shows the bind went through the
        // server.
        assertEquals("13800000002", StubServer.state().getAsJsonObject("wechatBound").get("openid-new").getAsString());
    }

    /** A link opened in WeChat from a shared message, and the result of a share, come back. */
    @Test
    public void backFromWeChat() {
        String link = "https://portal.example/app/xgy_downLoad/html/index.html";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.showMessage(app, link)).setup().get();
        // the link's page (/base/web) is behind the login gate: signed out, the login screen opens
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.module_login.login.LoginActivity", web.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        ShareResult result = new ShareResult();
        // Registered before the reply is built because the event is posted during setup;
        // unregistering right after keeps the subscriber from outliving the test.
        EventBus.getDefault().register(result);
        WXEntryActivity back = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answerShare(app, BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        EventBus.getDefault().unregister(result);
        assertTrue(back.isFinishing());
        // The posted event carries the reply as a Bundle under resp, with the error code stored
        // under the SDK's own key.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, ((Bundle) result.store.get("resp")).getInt("_wxapi_baseresp_errcode"));
    }

    /** What a web page hears of a share (the event WXEntryActivity posts). */
    public static class ShareResult {
        NamedStore store;

        @Subscribe
        public void onEvent(NamedStore event) {
            // Keeps only events with this name, so other NamedStore events posted on the bus
            // cannot overwrite the stored reply.
            if ("wxRespMessageCode".equals(event.getName())) {
                store = event;
            }
        }
    }

    /**
     * One-tap sign-in. Without a carrier token the check fails and says so; with one, the
     * mode dialog's one-tap entry signs the SIM's number in.
     */
    @Test
    public void oneTapSignIn() {
        AppConfig.oneKeyLoginEnabled = true;
        UMVerifyHelper.setAvailable(null);
        LoginActivity login = openLogin();
        // Running the main looper delivers the failed one-tap check, so its toast is the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络环境不支持一键登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isEmpty());

        // Making a token available only now shows that the same screen can still sign in through
        // the mode dialog after the earlier failure.
        UMVerifyHelper.setAvailable("onekey-token-0002");
        Screen.click(login, login.getString(R.string.login_more_modes));
        Screen.click(login, login.getString(R.string.login_mode_one_key));
        waitFor(() -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().isLogin());
        assertTrue(AppGlobals.getAccountProvider().getSelectedOrg().contains("示范一镇"));
        // After sign-in the one-tap helper's own login page is no longer shown.
        assertFalse(login.verifyHelper.isLoginPageShown());
    }

    /** Forgotten password: SMS check (a wrong code first), organisation, new password twice. */
    @Test
    public void forgottenPasswordIsReset() {
        AppConfig.forgetPasswordEnabled = true;
        LoginActivity login = openLogin();
        Screen.click(login, login.getString(R.string.login_forget_password));
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.etPhone)).setText("13800000002");
        Screen.click(forget, forget.getString(R.string.login_get_verification));
        Screen.click(forget, "确定");
        waitFor(() -> Screen.text(forget).contains("秒后重发"));
        String code = StubServer.smsCode("13800000002");

        // Same differing-code choice as the WeChat bind, so verification fails once before the
        // real code is typed.
        input(forget, R.id.etVerify, code.equals("000000") ? "111111" : "000000");
        Screen.click(forget, forget.getString(R.string.login2_next_step));
        waitFor(() -> Screen.text(forget).contains("身份验证失败，请重试！"));
        Screen.click(forget, "确定");
        input(forget, R.id.etVerify, code);
        Screen.click(forget, forget.getString(R.string.login2_next_step));
        // The organisation name appears only after the correct code, which moves the flow on to
        // the organisation and password step.
        waitFor(() -> Screen.text(forget).contains("示范一镇"));

        ((EditText) forget.findViewById(R.id.etNewPwd)).setText("Newpass#2024");
        ((EditText) forget.findViewById(R.id.etConfirmPwd)).setText("Newpass#2025");
        // The confirm field differs from the new password, so this click must show the mismatch
        // error without a server call.
        Screen.click(forget, forget.getString(R.string.login2_next_step));
        assertTrue(Screen.text(forget).contains("确认密码错误"));
        Screen.click(forget, "确定");
        ((EditText) forget.findViewById(R.id.etConfirmPwd)).setText("Newpass#2024");
        Screen.click(forget, forget.getString(R.string.login2_next_step));
        waitFor(() -> Screen.text(forget).contains(forget.getString(R.string.login2_back_to_login)));
        // StubServer keeps the password as an MD5 hex digest, so the new password is hashed the
        // same way before comparing.
        assertEquals(DigestUtil.md5Hex("Newpass#2024"), account("13800000002").get("md5").getAsString());
    }

    /**
     * The organisation wants a new password at login (16999): the change screen refuses a
     * weak one, takes a good one and sends the user back to sign in.
     */
    @Test
    public void forcedPasswordChange() {
        LoginActivity login = openLogin();
        signIn(login, "13800000005", "Init1234");
        // Peek leaves the intent queued so the next line can take it and build the change screen
        // from it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("weakpass");
        ((EditText) modify.findViewById(R.id.et_confirm_pwd)).setText("weakpass");
        // The submit button stays disabled for a password that fails the rules.
        assertFalse(modify.findViewById(R.id.btn_submit).isEnabled());
        // performClick still runs the listener on a disabled view, which is how the refusal toast
        // is reached.
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入的密码不符合要求", ShadowToast.getTextOfLatestToast());

        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("Newpass#2024");
        ((EditText) modify.findViewById(R.id.et_confirm_pwd)).setText("Newpass#2024");
        // Captured before the click, so the route back to login is recorded when it fires.
        List<Request> entry = Screen.capture("/login/entry");
        Screen.click(modify, modify.getString(R.string.base_confirm));
        waitFor(() -> !entry.isEmpty());
        assertTrue(modify.isFinishing());
        assertEquals(DigestUtil.md5Hex("Newpass#2024"), account("13800000005").get("md5").getAsString());
        // The forced-change flag is cleared on the server, so the next login will not ask for a
        // change again.
        assertFalse(account("13800000005").get("mustChangePwd").getAsBoolean());
    }

    /**
     * Consent. Unticked, the login stops at the tip; the policy link opens the policy page;
     * the organisation with the special privacy notice asks for it (cancel stops, confirm after
     * reading to the end goes on).
     */
    @Test
    public void consentBeforeLogin() {
        List<Request> policy = Screen.capture("/base/policyWebView");
        // False leaves the consent box unticked, which is the state this test starts from.
        LoginActivity login = openLoginScreen(LoginActivity.class, false);
        // The box's tag holds its ticked state as a Boolean.
        assertFalse((boolean) login.findViewById(R.id.iv_policy_check).getTag());
        signIn(login, "13800000006", "Passw0rd!");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ptv_policy_tips).getVisibility());
        // No captcha dialog shows that the unticked login stopped before any password check.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog"));

        TextView links = login.findViewById(R.id.tv_policy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The last clickable span in the policy text is the one that opens the privacy policy, as
        // the URL assertion below confirms.
        spans[spans.length - 1].onClick(links);
        assertEquals(AppConfig.privacyPolicyUrl, policy.get(0).getString("url"));

        login.findViewById(R.id.iv_policy_check).performClick();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.ptv_policy_tips).getVisibility());
        signIn(login, "13800000006", "Passw0rd!");
        // The privacy notice depends on the organisation the server returns, so it appears only
        // after the login answer.
        waitFor(() -> alert(login) != null);
        Screen.click(login, login.getString(R.string.base_cancel));
        // Cancelling the notice must leave the user signed out, with nothing routed to main.
        assertTrue(main.isEmpty());

        signIn(login, "13800000006", "Passw0rd!");
        waitFor(() -> alert(login) != null);
        PrivacyAlertDialog alert = alert(login);
        // the policy text fits without scrolling, so it counts as read to its end
        assertTrue(alert.confirmButton.isEnabled());
        alert.confirmButton.performClick();
        waitFor(() -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().getSelectedOrg().contains("示范三镇"));
    }

    private static PrivacyAlertDialog alert(LoginActivity login) {
        PrivacyAlertDialog alert = (PrivacyAlertDialog) login.getSupportFragmentManager().findFragmentByTag("LoginPrivacyAlertDialog");
        // Returns the dialog only while it is showing, so a fragment that is still attached but
        // dismissed counts as absent.
        return alert != null && alert.getDialog() != null && alert.getDialog().isShowing() ? alert : null;
    }

    /**
     * The route set for a build (AppConfig.loginRoute) swaps the login screen: the tabbed
     * ones switch modes by tab; the standalone one signs in (a wrong password first).
     */
    @Test
    public void brandedLoginScreens() {
        AppConfig.loginRoute = "/login/mxtlogin";
        // Each call builds a new SplashActivity, which routes to the screen for the current
        // loginRoute, so changing the route between calls switches screens.
        MxtLoginActivity mxt = openLoginScreen(MxtLoginActivity.class, true);
        TabLayout tabs = mxt.findViewById(R.id.rcw);
        assertEquals("短信验证登录", tabs.getTabAt(0).getText());
        assertEquals(View.VISIBLE, mxt.findViewById(R.id.vil_verification).getVisibility());
        // The second tab switches the form from SMS code to password entry.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, mxt.findViewById(R.id.il_password).getVisibility());
        assertEquals("使用验证码登录", ((TextView) mxt.findViewById(R.id.tv_switch_mode)).getText().toString());

        AppConfig.loginRoute = "/login/LogoEntry";
        LogoLoginActivity logo = openLoginScreen(LogoLoginActivity.class, true);
        Screen.click(logo, logo.getString(R.string.switch_to_sms_login));
        assertEquals(View.VISIBLE, logo.findViewById(R.id.vil_verification).getVisibility());

        AppConfig.loginRoute = "/login/sznklogin";
        SznkLoginActivity sznk = openLoginScreen(SznkLoginActivity.class, true);
        input(sznk, R.id.il_phone, "13800000002");
        input(sznk, R.id.il_password, "Wrong0rd!");
        sznk.findViewById(R.id.ll_login).performClick();
        // The wrong password must produce the server's error before the correct one is tried.
        waitFor(() -> Screen.text(sznk).contains("用户名或密码错误"));
        Screen.click(sznk, "确定");
        input(sznk, R.id.il_password, "Passw0rd!");
        sznk.findViewById(R.id.ll_login).performClick();
        waitFor(() -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().isLogin());
    }

    /** The register entry of the Skeg screen opens the registration page in a dialog. */
    @Test
    public void registerDialog() {
        AppConfig.loginRoute = "/login/skeglogin";
        SkegLoginActivity skeg = openLoginScreen(SkegLoginActivity.class, true);
        skeg.findViewById(R.id.dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by type because the test does not rely on any tag for it.
        RegisterDialog dialog = (RegisterDialog) skeg.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RegisterDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        RegisterWebFragment web = (RegisterWebFragment) dialog.getChildFragmentManager().findFragmentByTag("SkegRegisterWeb");
        // The registration page must be loaded inside the dialog's web view.
        assertEquals("http://portal.example:9663/v/app/views/login/registration",
                shadowOf(web.getWebViewWrapper().getWebView()).getLastLoadedUrl());
        dialog.closeDialog.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the dialog fragment once the looper has run.
        assertFalse(dialog.isAdded());
    }

    /**
     * Another app hands over its access_token through the ecloud://login link: without a
     * token, and with one the portal does not know, the login screen follows; a known token of a
     * one-organisation user signs in.
     */
    @Test
    public void signInHandedOverByAccessToken() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ecloud://login"));
        assertEquals(LoginSchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        LoginSchemeActivity noToken = Robolectric.buildActivity(LoginSchemeActivity.class,
                new Intent(link).putExtra("from", "portal")).setup().get();
        // Extras without access_token are rejected with the parameter-error toast, and the
        // activity finishes.
        assertEquals(noToken.getString(R.string.login_params_error), ShadowToast.getTextOfLatestToast());
        assertTrue(noToken.isFinishing());

        List<Request> entry = Screen.capture("/login/entry");
        LoginSchemeActivity unknown = Robolectric.buildActivity(LoginSchemeActivity.class,
                new Intent(link).putExtra("access_token", "portal-token-x")).setup().get();
        // A token the portal does not know routes to the login entry rather than failing silently.
        waitFor(() -> !entry.isEmpty());
        assertTrue(unknown.isFinishing());
        assertTrue(main.isEmpty());

        Robolectric.buildActivity(LoginSchemeActivity.class,
                new Intent(link).putExtra("access_token", "portal-token-0002")).setup();
        waitFor(() -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().isLogin());
        assertTrue(AppGlobals.getAccountProvider().getSelectedOrg().contains("示范一镇"));
        // The login type records that this session came from a handed-over token.
        assertEquals(LoginConstants.LOGIN_TYPE_TOKEN, AppGlobals.getAccountProvider().getLoginType());
    }

    // ---- the way there ---------------------------------------------------------------------

    /** The launcher with consent stored routes to the login screen; that screen, started. */
    private LoginActivity openLogin() {
        // Passes agree as true through the two-argument overload, so the consent box is ticked.
        return (LoginActivity) openLoginScreen(LoginActivity.class);
    }

    private Activity openLoginScreen(Class<? extends Activity> screen) {
        return openLoginScreen(screen, true);
    }

    private <T extends Activity> T openLoginScreen(Class<T> screen, boolean agree) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = nextStarted(splash);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T login = Robolectric.buildActivity(screen, intent).setup().get();
        // Clicks only when the tag reads false, so a box that is already ticked is left as it is.
        if (agree && !(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        return login;
    }

    /** Password login: phone and password typed, the login button, the captcha answered if asked. */
    private static void signIn(LoginActivity login, String phone, String password) {
        input(login, R.id.il_phone, phone);
        input(login, R.id.il_password, password);
        login.findViewById(R.id.ll_login).performClick();
        // Running the looper commits any captcha dialog shown by the login click before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        if (captcha != null) {
            ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(captchaCode(captcha));
            // The captcha's confirm button finishes the login that the first click started.
            Screen.click(login, "确定");
        }
    }

    private static JsonObject account(String phone) {
        return StubServer.state().getAsJsonObject("accounts").getAsJsonObject(phone);
    }

    /** What the captcha image shows (the generator keeps it for the check). */
    private static String captchaCode(CaptchaDialog captcha) {
        try {
            // Reads the dialog's private generator by reflection, because the code is needed to
            // answer the captcha; a renamed field fails the test with an AssertionError.
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each input is a compound layout, and the real EditText inside it has the id et_input.
     */
    private static void input(Activity activity, int layoutId, String text) {
        ((EditText) activity.findViewById(layoutId).findViewById(R.id.et_input)).setText(text);
    }

    private Intent nextStarted(Activity activity) {
        // The splash or login screen may start the next screen from the application context
        // instead, so the application's queue is checked when the activity's is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in this class goes through Async.until under one label.
        Async.until("the screen's answer", condition);
    }
}
