/*
 * Drives the app's sign-in flows end to end under Robolectric. Each test reaches its screens from
 * the launcher through openLogin, openOrgChoice or signedIn, follows the started intents into the
 * login, organisation choice and device check screens, then checks what the account provider,
 * preferences and StubServer hold. setUp resets process state and StubServer and stores policy
 * consent before every test. It also registers a capture on the main-screen route, so a non-empty
 * capture means the main screen was reached. Server answers arrive off the main thread, so results
 * are awaited through Async.until and waitForText rather than asserted at once.
 */
package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.didi.drouter.router.Request;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.module_login.R;
import com.telrolia.module_login.deviceverify.DeviceVerifyActivity;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.module_login.providerimpl.AccountProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.AppGlobals;
import app.constants.LoginConstants;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.network2.ApiClient;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in jobs: from the launcher (consent stored) to the
 * login screen and on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Id of the first organisation; tests look for it in the stored org config and the selected
     * org, while the second organisation's id appears inline in
     * accountServiceSwitchesOrganisation.
     */
    private static final String ORG1 = "7d1c6a52-0001-4c1e-9a10-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requests routed to "/main/entry" since setUp; replaced by a new capture before each test, so
     * earlier tests never leave entries in it.
     */
    private List<Request> main;

    @Before
    public void setUp() {
        // the manifest's androidx.startup provider, which a device creates at start (Robolectric
        // does not): logout clears the request capture database that it prepares
        ProcessState.startupProvider();
        // Runs after the startup provider is created, giving each test a fresh process state
        // before StubServer is reset.
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // With consent already stored, the launcher goes straight to the login screen, which
        // openLogin asserts.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        // Captured before any sign-in, so a route to the main screen made at any later step is
        // recorded.
        main = Screen.capture("/main/entry");
        new UpdateDialog().resetDialogShown(true);
    }

    /** Captcha, wrong password, then the main screen. */
    @Test
    public void passwordLogin() {
        LoginActivity login = openLogin();
        assertTrue(Screen.text(login).contains(login.getString(R.string.login_title_password)));
        // A wrong password comes first so the error dialog is seen; it must be dismissed with "确定"
        // before the second attempt can use the form.
        signIn(login, "13800000002", "Wrong0rd!");
        waitForText(login, "用户名或密码错误");
        Screen.click(login, "确定");

        signIn(login, "13800000002", "Passw0rd!");
        // The main screen is reached once its route capture has any entry.
        Async.until("the main screen", () -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().isLogin());
        assertFalse(AppGlobals.getAccountProvider().getToken().isEmpty());
        assertEquals("V3", AppGlobals.getAccountProvider().getTokenV());
        assertTrue(PreferenceUtil.get(app, "login_org_config", "").toString().contains(ORG1));
        // The org config from the password login carries seven main-page tabs.
        assertEquals(7, EPConfigCache.INSTANCE.loadConfig().getMainPageTabs().size());
        assertFalse(KeyValueStore.getString("epSpecialPublicKey", "").isEmpty());
    }

    /** No phone, confirm dialog, countdown, wrong code, then the main screen. */
    @Test
    public void smsLogin() {
        LoginActivity login = openLogin();
        Screen.click(login, login.getString(R.string.switch_to_sms_login));
        // An empty phone must fail locally with the invalid-phone text before any code is asked
        // for.
        input(login, R.id.il_phone, "");
        Screen.click(login, login.getString(R.string.login_get_verification));
        assertTrue(Screen.text(login).contains(login.getString(R.string.login_phone_invalid)));

        input(login, R.id.il_phone, "13800000002");
        Screen.click(login, login.getString(R.string.login_get_verification));
        assertTrue(Screen.text(login).contains("我们将发送验证码短信到这个号码：13800000002"));
        Screen.click(login, "确定");
        // The countdown text appears only once the code request has gone out, so the code can be
        // read from StubServer after it.
        waitForText(login, "秒后重发");
        String code = StubServer.smsCode("13800000002");

        // Picks a code that is sure to differ from the real one: if StubServer issued 000000 the
        // test types 111111, otherwise it types 000000.
        input(login, R.id.vil_verification, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.ll_login).performClick();
        waitForText(login, "验证码错误或已过期");
        Screen.click(login, "确定");

        input(login, R.id.vil_verification, code);
        login.findViewById(R.id.ll_login).performClick();
        Async.until("the main screen", () -> !main.isEmpty());
        // Confirms the session was recorded as a code login, not a password one.
        assertEquals(LoginConstants.TYPE_CODE, AppGlobals.getAccountProvider().getLoginType());
    }

    /** An organisation that wants a new password sends the user to the password change. */
    @Test
    public void orgLoginAsksForNewPassword() {
        LoginActivity login = openLogin();
        signIn(login, "13800000003", "Init1234");
        // This account's organisation first sends the login activity into the device check,
        // started from the login activity itself.
        Async.until("the device check", () -> shadowOf(login).peekNextStartedActivity() != null);
        DeviceVerifyActivity verify = Robolectric.buildActivity(DeviceVerifyActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Screen.click(verify, verify.getString(R.string.login_get_verification));
        // Waits until StubServer has issued a code for this phone before typing it in.
        Async.until("the SMS", () -> StubServer.smsCode("13800000003") != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText(StubServer.smsCode("13800000003"));
        Screen.click(verify, verify.getString(R.string.login_device_verify_submit));
        // The password change is started from the application context, not from the verify
        // activity, so the app's shadow is watched.
        Async.until("the password change", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.module_login.modifypwd.ModifyPwdActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("initialPwd", false));
        assertFalse(intent.getStringExtra("cacheKey").isEmpty());
        assertTrue(verify.isFinishing());
        // An empty main capture shows the login did not go on to the main screen.
        assertTrue(main.isEmpty());
    }

    /** Two organisations: the choice, its confirm dialog, then the main screen. */
    @Test
    public void chooseOrganisation() {
        OrgChoiceActivity choice = openOrgChoice();
        clickRow(choice, "示范一镇");
        Screen.click(choice, "确定");
        Async.until("the main screen", () -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().getSelectedOrg().contains(ORG1));
    }

    /** An organisation that does not know the device: SMS check, wrong code, then main. */
    @Test
    public void newDeviceVerification() {
        OrgChoiceActivity choice = openOrgChoice();
        clickRow(choice, "示范二镇");
        Screen.click(choice, "确定");
        // The second organisation's device check is started from the choice screen; its intent is
        // kept so a second check can be built at the rebuild below.
        Intent intent = shadowOf(choice).getNextStartedActivity();
        DeviceVerifyActivity verify = Robolectric.buildActivity(DeviceVerifyActivity.class, intent).setup().get();
        assertTrue(Screen.text(verify).contains("13800000001"));
        Screen.click(verify, verify.getString(R.string.login_get_verification));
        // The full 60-second countdown shows the code request went out.
        waitForText(verify, "60秒后重发");
        String code = StubServer.smsCode("13800000001");

        ((EditText) verify.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        Screen.click(verify, verify.getString(R.string.login_device_verify_submit));
        // A wrong code closes the device check with a toast instead of leaving it open for a
        // retry.
        Async.until("the check to close", verify::isFinishing);
        assertEquals("设备修改成功，但是登录失败，请重新登录!", ShadowToast.getTextOfLatestToast());

        // A new check is built from the same intent because the first one is finishing; it reuses
        // the code issued before rather than asking again.
        DeviceVerifyActivity again = Robolectric.buildActivity(DeviceVerifyActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.et_code)).setText(code);
        Screen.click(again, again.getString(R.string.login_device_verify_submit));
        Async.until("the main screen", () -> !main.isEmpty());
        assertTrue(AppGlobals.getAccountProvider().getSelectedOrg().contains("示范二镇"));
    }

    /** The login screen offers the newer version the update file names. */
    @Test
    public void updateOfferedAtLogin() {
        LoginActivity login = openLogin();
        // The login screen offers version 1.0.1, so the update dialog must appear there.
        waitForText(login, "新版本：1.0.1");
    }

    /** The account service refreshes the organisation list and switches organisation. */
    @Test
    public void accountServiceSwitchesOrganisation() {
        signedIn();
        // Registered after sign-in, so only routes made by the switches below are counted.
        List<Request> splash = Screen.capture("/main/splash");
        AccountProviderImpl account = (AccountProviderImpl) AppGlobals.getAccountProvider();
        assertTrue(account.refreshOrgListSync().contains("示范二镇"));
        // Switching to ORG1, the organisation signedIn picked, with a null bundle routes nothing
        // to the splash screen.
        account.toggleLogin(ORG1, null);
        assertTrue(splash.isEmpty());
        account.toggleLogin("7d1c6a52-0002-4c1e-9a10-000000000002", new android.os.Bundle());
        // The main looper is idled so the route from the second switch is delivered before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.size());
        assertTrue(account.getSelectedOrg().contains("示范二镇"));
    }

    /** Signing out wipes the session; the next start goes to the login screen. */
    @Test
    public void logoutWipesSession() {
        signedIn();
        AppGlobals.getAccountProvider().logout();
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        assertEquals("", AppGlobals.getAccountProvider().getToken());
        assertEquals("", AppGlobals.getAccountProvider().getConfig());
        // openLogin asserts that the launcher routes to LoginActivity, which checks where the next
        // start goes.
        openLogin();
    }

    /** An expired access token is refreshed before an organisation call goes out. */
    @Test
    public void expiredTokenIsRefreshed() {
        signedIn();
        String oldToken = AppGlobals.getAccountProvider().getToken();
        StubServer.expireTokens("13800000001", false);
        // A timestamp of 1 makes the stored token look long expired, so the next organisation call
        // must refresh it first.
        PreferenceUtil.put(app, "login_token_timestamp", 1L);
        String menu = "https://org1.example/ebu/api/v3/getActionMenu";
        app.api.LoginApi api = ApiClient.getInstance().create(app.api.LoginApi.class);
        // The menu call only succeeds once the token has been refreshed, and it still returns the
        // seven tabs.
        assertEquals(7, api.getActionMenu(menu).blockingFirst().getData().getMainPageTabs().size());
        assertNotEquals(oldToken, AppGlobals.getAccountProvider().getToken());
        // StubServer's request log must show the refresh call.
        assertTrue(StubServer.state().getAsJsonArray("requests").toString().contains("/ebu/api/v3/refreshToken"));
    }

    // ---- the way there ---------------------------------------------------------------------

    /** The launcher with consent stored routes to the login screen; that screen, started. */
    private LoginActivity openLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher may start the login screen from itself or from the application context;
        // nextStarted checks both.
        Intent intent = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The policy check keeps its state in the view tag as a boolean; it is clicked only when
        // false, so it is clicked at most once.
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        return login;
    }

    /** Phone 13800000001 is in two organisations: the login opens the choice. */
    private OrgChoiceActivity openOrgChoice() {
        LoginActivity login = openLogin();
        signIn(login, "13800000001", "Passw0rd!");
        // The choice screen may be started from the login activity or from the application
        // context, so the wait accepts either.
        Async.until("the organisation choice", () -> shadowOf(login).peekNextStartedActivity() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = nextStarted(login);
        OrgChoiceActivity choice = Robolectric.buildActivity(OrgChoiceActivity.class, intent).setup().get();
        // Idled so the organisation list can fill before a row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return choice;
    }

    /**
     * Signs in as 13800000001, picks 示范一镇 (the first organisation) and waits for the main capture;
     * tests that need a live session use it.
     */
    private void signedIn() {
        OrgChoiceActivity choice = openOrgChoice();
        clickRow(choice, "示范一镇");
        Screen.click(choice, "确定");
        Async.until("the main screen", () -> !main.isEmpty());
    }

    /** Password login: phone and password typed, the login button, the captcha answered. */
    private void signIn(LoginActivity login, String phone, String password) {
        input(login, R.id.il_phone, phone);
        input(login, R.id.il_password, password);
        login.findViewById(R.id.ll_login).performClick();
        // Idling lets the captcha dialog fragment be added, so the lookup by tag below finds it
        // and does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        EditText answer = captcha.getDialog().findViewById(R.id.et_captcha);
        // The answer is read from the dialog's own generator, so it matches whatever image was
        // drawn.
        answer.setText(captchaCode(captcha));
        Screen.click(login, "确定");
    }

    /** What the captcha image shows (the generator keeps it for the check). */
    private static String captchaCode(CaptchaDialog captcha) {
        // Reads the private "captchaGenerator" field by reflection; if the field is renamed or
        // missing, the test fails with an AssertionError rather than signing in wrongly.
        try {
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the list row that shows the text. */
    private static void clickRow(Activity activity, String text) {
        // If no view shows the text, find returns null and the next line throws a
        // NullPointerException.
        android.view.View label = find(activity.getWindow().getDecorView(), text);
        ((android.view.View) label.getParent()).performClick();
        // Idled so the confirm dialog the row opens is showing before "确定" is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from the given view for the first TextView whose text equals the given
     * string exactly; contentEquals compares the characters of any CharSequence. Returns null when
     * no view matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each input is a container whose EditText has the same id, et_input, so the lookup is scoped
     * to the container's id; a field that shares no container would not be found.
     */
    private static void input(Activity activity, int layoutId, String text) {
        ((EditText) activity.findViewById(layoutId).findViewById(R.id.et_input)).setText(text);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the activity's own starts are
     * checked first, then the application's.
     */
    private Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the activity or one of its dialogs shows the text. */
    private static void waitForText(Activity activity, String text) {
        // The quoted text names the wait, so a timeout tells which text never appeared.
        Async.until("\"" + text + "\" on the screen", () -> Screen.text(activity).contains(text));
    }
}
