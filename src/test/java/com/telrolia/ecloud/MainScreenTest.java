package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.didi.drouter.router.Request;
import com.google.gson.JsonObject;
import com.telrolia.ecloud.helper.UmengPushAssistantActivity;
import com.telrolia.ecloud.push.PushReceiveActivity;
import com.telrolia.ecloud.service.PushAliesService;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.callback.ResultCallback;
import app.common.AppGlobals;
import app.database.dao.RecordRepository;
import app.database.entity.NoticeItem;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.route.PathAliases;
import app.router.RouterFacade;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import push.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, pushes, routing, account facts, keep-alive and
 * badges and the org theme: signed in through the login screen against the stand-in
 * server as 13800000002 (one organisation, 示范一镇), then the main screen the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String ORG1 = "7d1c6a52-0001-4c1e-9a10-000000000001";
    private static final String PHONE = "13800000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        // the manifest's androidx.startup provider, which a device creates at start (Robolectric
        // does not): logout clears the request capture database that it prepares
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        new UpdateDialog().resetDialogShown(true);
    }

    /** The org's tabs, the first checked, another checked on tap; a user the org dropped is sent to log in again. */
    @Test
    public void mainScreenShowsConfiguredTabs() {
        MainActivity main = signInToMain();
        assertEquals(List.of("工作台", "通讯录", "通知", "我的", "巡河", "视频通讯录", "消息"), tabTitles(main));
        assertTrue(main.bottomBar.getTabList().get(0).isChecked());
        tab(main, "通知").performClick();
        assertTrue(main.bottomBar.getTabList().get(2).isChecked());
        assertFalse(main.bottomBar.getTabList().get(0).isChecked());
        assertEquals("/notification/entry", main.currentRoute);

        StubServer.leave(PHONE, ORG1);
        MainActivity again = startMain(new Intent(app, MainActivity.class));
        waitFor(() -> Screen.text(again).contains(again.getString(com.telrolia.ecloud.R.string.main_login_prompt)));
        List<Request> login = Screen.capture("/login/entry");
        Screen.click(again, again.getString(com.telrolia.ecloud.R.string.main_login_prompt_confirm));
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        assertEquals(1, login.size());
    }

    /** The workbench badges come from the org's own server, asked with the user's token and ids. */
    @Test
    public void workbenchBadgeFromTheOrgServer() {
        MainActivity main = signInToMain();
        BottomTab workbench = main.bottomBar.getTabList().get(0);
        waitFor(() -> workbench.getBadgeNum() == 3);
        assertEquals("3", workbench.badgeView.getText().toString());
        assertTrue(StubServer.state().getAsJsonArray("requests").toString()
                .contains("GET org1.example/ecloud/api/v3/workbench/badge"));
    }

    /** A tapped push opens the main screen on its notice; a push without a readable body opens nothing. */
    @Test
    public void tappedPushOpensItsNotice() {
        MainActivity main = signInToMain();
        List<Request> detail = Screen.capture("/notification/noticedetail");

        tapPush("not json");
        Intent plain = shadowOf(app).getNextStartedActivity();
        mainController.newIntent(plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isEmpty());

        tapPush("{\"msg_id\":\"m-1\",\"display_type\":\"notification\",\"body\":{\"title\":\"通知\",\"text\":\"停水通知\"},"
                + "\"extra\":{\"route\":\"/notification/noticedetail\",\"type\":\"notice\",\"noticeId\":\"n-1\",\"noticeTitle\":\"停水通知\"}}");
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pushed.getComponent().getClassName());
        mainController.newIntent(pushed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.size());
        assertEquals("n-1", detail.get(0).getString("noticeId"));
        assertEquals("/notification/entry", main.currentRoute);

        // the offline channel's helper screen only starts the app from its launcher screen
        UmengPushAssistantActivity assistant = Robolectric.buildActivity(UmengPushAssistantActivity.class,
                new Intent(app, UmengPushAssistantActivity.class).putExtra("body", "{\"msg_id\":\"m-2\"}")).setup().get();
        assertTrue(assistant.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(assistant).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen binds the device's push id to the account, and unbinding removes it; another op binds nothing. */
    @Test
    public void deviceAliasBoundToAccount() {
        MessageSharedPrefs.getInstance(app).setDeviceToken("um-device-0002");
        waitFor(() -> "um-device-0002".equals(PushAgent.getInstance(app).getRegistrationId()));
        signInToMain();
        Intent sync = startedService(PushAliesService.class);
        assertEquals("op_set_alies", sync.getStringExtra("op"));

        PushAliesService service = Robolectric.buildIntentService(PushAliesService.class).create().get();
        service.onHandleIntent(new Intent(app, PushAliesService.class).putExtra("op", "op_other"));
        service.onHandleIntent(sync);
        waitFor(() -> StubServer.state().getAsJsonObject("aliases").has("um-device-0002"));
        JsonObject bound = StubServer.state().getAsJsonObject("aliases").getAsJsonObject("um-device-0002");
        assertEquals(AppGlobals.scrambleNumber(PHONE), bound.get("alias").getAsString());
        assertEquals("u-0002", bound.get("userId").getAsString());
        assertEquals(1, StubServer.state().getAsJsonObject("aliases").size());

        boolean[] done = new boolean[1];
        PushService push = RouterFacade.getService(PushService.class).setAlias("/main/pushservice").getService();
        push.unbindPush(new ResultCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
            }
        });
        waitFor(() -> done[0]);
        assertEquals(0, StubServer.state().getAsJsonObject("aliases").size());
    }

    /** Signed out, a screen's route is gated to the login screen; signed in, an alias leads to the main screen. */
    @Test
    public void routesFollowAliasesBehindTheLoginGate() {
        // (a route no test captures: a captured path also has the capture's handler, which the gate lets through)
        RouterFacade.route("/modify/pwd").start();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signInToMain();
        PathAliases.INSTANCE.getAliasMap().put("/home/page", "/main/entry");
        RouterFacade.route("/home/page").start();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen starts keep-alive, and unread notices badge the notices tab and the launcher icon. */
    @Test
    public void unreadNoticesBadgeTabAndIcon() {
        ShadowBuild.setManufacturer("vivo");
        List<NoticeItem> notices = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            NoticeItem notice = new NoticeItem();
            notice.orgId = ORG1;
            notice.userId = "u-0002";
            notice.recordId = "n-" + i;
            notice.subject = "通知" + i;
            notice.isRead = i == 3;
            notices.add(notice);
        }
        Thread insert = new Thread(() -> RecordRepository.insertAll(notices));
        insert.start();
        try {
            insert.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }

        MainActivity main = signInToMain();
        BottomTab noticeTab = main.bottomBar.getTabList().get(2);
        waitFor(() -> noticeTab.getBadgeNum() == 2);
        Intent iconBadge = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(broadcast.getAction())) {
                iconBadge = broadcast;
            }
        }
        assertNotNull(iconBadge);
        assertEquals(2, iconBadge.getIntExtra("notificationNum", -1));
        assertNotNull(startedService("com.telrolia.module_location.alive.service.MainAliveService"));
    }

    /** The org's theme colour (theme.global) colours the status bar and the checked tab. */
    @Test
    public void orgThemeColoursTheMainScreen() {
        MainActivity main = signInToMain();
        int theme = Color.parseColor("#1E88E5");
        assertEquals(theme, main.getWindow().getStatusBarColor());
        assertEquals(theme, main.bottomBar.getTabList().get(0).titleView.getCurrentTextColor());
        assertEquals(theme, main.checkedTextColor);
    }

    // ---- the way there ---------------------------------------------------------------------

    /** The launcher routes to the login screen; password login as PHONE; the main screen it opens. */
    private MainActivity signInToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = nextStarted(splash);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        input(login, R.id.il_phone, PHONE);
        input(login, R.id.il_password, "Passw0rd!");
        login.findViewById(R.id.ll_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(captchaCode(captcha));
        Screen.click(login, "确定");
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return startMain(shadowOf(app).getNextStartedActivity());
    }

    private MainActivity startMain(Intent intent) {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = mainController.get();
        waitFor(() -> main.bottomBar.getTabSize() > 0);
        return main;
    }

    static BottomTab tab(MainActivity main, String title) {
        for (BottomTab tab : main.bottomBar.getTabList()) {
            if (title.equals(tab.titleView.getText().toString())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (BottomTab tab : main.bottomBar.getTabList()) {
            titles.add(tab.titleView.getText().toString());
        }
        return titles;
    }

    /** A push tapped in the notification shade opens the push click activity with the message as "body". */
    private void tapPush(String body) {
        Intent intent = new Intent(app, PushReceiveActivity.class).putExtra("body", body);
        PushReceiveActivity click = Robolectric.buildActivity(PushReceiveActivity.class, intent).setup().get();
        assertTrue(click.isFinishing());
    }

    /** The first start of the service so far, waited for (the main screen's calls run on other threads). */
    private Intent startedService(Class<?> service) {
        waitFor(() -> startedService(service.getName()) != null);
        return startedService(service.getName());
    }

    private Intent startedService(String className) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            ComponentName component = intent.getComponent();
            if (component != null && className.equals(component.getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String captchaCode(CaptchaDialog captcha) {
        try {
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void input(Activity activity, int layoutId, String text) {
        ((EditText) activity.findViewById(layoutId).findViewById(R.id.et_input)).setText(text);
    }

    private Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
