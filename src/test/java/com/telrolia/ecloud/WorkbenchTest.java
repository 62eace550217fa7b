/*
 * Drives the app under Robolectric from launch to the main screen, then checks the workbench tab,
 * its sub-groups and badges, the me tab, logout, the about page and the permission list. Every
 * test starts from the reset process, server and file-provider state built in setUp, and most
 * begin with signInToMain. The steps follow one pattern: an action is taken, started() waits for
 * and consumes the Intent it launches, and that Intent is inspected or handed to
 * Robolectric.buildActivity to build the next screen. Loading is asynchronous, so checks go
 * through ContactsTest.waitFor, which polls a condition until it holds.
 */
package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.ecloudbase.web.policy.PolicyWebViewActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.module_me.MeActivity;
import com.telrolia.module_me.about.AboutActivity;
import com.telrolia.module_me.permission.PermissionListActivity;
import com.telrolia.module_workbench.debug.WorkBenchActivity;
import com.telrolia.module_workbench.subgroup.SubGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.badge.BadgeService;
import app.badge.BadgeServiceImpl;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common2.NamedStore;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.me.MeFragment;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import app.workbench.MineFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench tab and the me pages, from the program's start:
 * signed in through the login screen against the stand-in server (its workbench seed:
 * stubs/server/workbench.json), then the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
    /**
     * Organisation id that the external app's open URI must carry as its sysId parameter.
     */
    private static final String ORG1 = "7d1c6a52-0001-4c1e-9a10-000000000001";
    /**
     * The Robolectric application; started() also reads its shadow, because some screens are
     * launched through the application instead of the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Process state is reset before the server, so no state left by an earlier test reaches
        // the new server session.
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        Async.freshFileProvider();
        // The policy-agreement preference is stored as true before any screen is built;
        // signInToMain still taps the login checkbox whenever its tag says unchecked.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        // Called with true before each test; the meTab test still expects an UpdateDialog after
        // the explicit update check.
        new UpdateDialog().resetDialogShown(true);
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so captures held by Screen don't carry into the
        // next test.
        Screen.releaseCaptures();
    }

    /** The org's apps by group; an app opens its page, an unavailable one says so, an external one is installed from its package, then opened by its scheme. */
    @Test
    public void workbenchTabOpensApps() {
        // The phone number picks the seeded account, and with it the organisation whose app groups
        // are listed.
        MainActivity main = signInToMain("13800000002");
        // The app list arrives asynchronously, so the test waits for one app label before checking
        // the group headings.
        ContactsTest.waitFor("the apps", () -> Screen.text(main).contains("巡查上报"));
        assertTrue(Screen.text(main).contains("常用应用") && Screen.text(main).contains("其他应用"));

        Screen.tap(main, "巡查上报");
        // A plain app opens a page whose Intent carries the app's url and title as extras.
        Intent page = started(main);
        assertEquals("https://org1.example/static/patrol.html", page.getStringExtra("url"));
        assertEquals("巡查上报", page.getStringExtra("title"));

        Screen.tap(main, "停用应用");
        // An unavailable app starts nothing and only shows a toast, so the test waits on the
        // latest toast text instead of an Intent.
        ContactsTest.waitFor("the toast", () -> "该应用暂不可用".equals(ShadowToast.getTextOfLatestToast()));

        Screen.tap(main, "合作应用");
        // While the partner package is absent, tapping the external app starts an install Intent
        // with the package-archive MIME type for the apk.
        Intent install = started(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/partner.apk"));

        // Installing the package, adding an activity and giving it a "partner" scheme filter on
        // the shadow package manager makes the scheme resolvable, so the second tap opens the app
        // instead of installing it.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(app.getPackageManager()).installPackage(partner);
        ComponentName opener = new ComponentName("com.example.partner", "com.example.partner.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(opener);
        IntentFilter scheme = new IntentFilter();
        scheme.addDataScheme("partner");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(opener, scheme);
        Screen.tap(main, "合作应用");
        Uri opened = started(main).getData();
        assertEquals("partner://open", opened.toString().replaceFirst("\\?.*", ""));
        assertEquals("13800000002", opened.getQueryParameter("user"));
        assertEquals("u-0002", opened.getQueryParameter("userId"));
        assertEquals(ORG1, opened.getQueryParameter("sysId"));
    }

    /** Without login, as the app's own config allows (anonymous use), the me tab offers update check, share, about and login. */
    @Test
    public void anonymousMeTab() {
        // The flag is static and shared by every test in the JVM, so the finally block always sets
        // it back to false.
        AppConfig.anonymousLoginEnabled = true;
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Waits until the server's request log holds the anonymous auth call, which shows that
            // the splash took the anonymous path.
            ContactsTest.waitFor("the anonymous token", () -> StubServer.state().get("requests").toString().contains("auth/anonymous"));
            // the splash opens the main screen once the push SDK reports itself started, which it does not under Robolectric
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ContactsTest.waitFor("the me tab", () -> Screen.text(main).contains("关于巡管云"));
            Screen.tap(main, "分享");
            Intent share = started(main);
            assertEquals("https://portal.example/app/xgy_downLoad/html/index.html", share.getStringExtra("url"));
            Screen.tap(main, "登录");
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        } finally {
            AppConfig.anonymousLoginEnabled = false;
        }
    }

    /** An app with apps under it opens them as a sub-group; one opens the me page on its own, which goes back. */
    @Test
    public void subGroupOpensTheMePage() {
        MainActivity main = signInToMain("13800000002");
        ContactsTest.waitFor("the apps", () -> Screen.text(main).contains("更多应用"));
        Screen.tap(main, "更多应用");
        // The Intent from the tap is passed to buildActivity so SubGroupActivity receives the
        // group's extras.
        SubGroupActivity group = Robolectric.buildActivity(SubGroupActivity.class, started(main)).setup().get();
        // equals on the whole list checks that the screen shows exactly the group title and its
        // one app, in that order.
        ContactsTest.waitFor("its apps", () -> Screen.texts(group).equals(List.of("更多应用", "个人中心")));

        Screen.tap(group, "个人中心");
        MeActivity me = Robolectric.buildActivity(MeActivity.class, started(group)).setup().get();
        ContactsTest.waitFor("the me page", () -> Screen.text(me).contains("李四"));
        // Each back button must finish its own activity; isFinishing is checked right after the
        // click.
        me.findViewById(com.telrolia.ecloudbase.R.id.back).performClick();
        assertTrue(me.isFinishing());
        group.findViewById(com.telrolia.module_workbench.R.id.btnBack).performClick();
        assertTrue(group.isFinishing());
    }

    /** The workbench's own host screen shows the workbench. */
    @Test
    public void workbenchHostScreen() {
        signInToMain("13800000002");
        // Built without an Intent; it relies only on the session signInToMain just set up.
        WorkBenchActivity host = Robolectric.buildActivity(WorkBenchActivity.class).setup().get();
        ContactsTest.waitFor("the apps", () -> Screen.text(host).contains("巡查上报"));
    }

    /** The apps show the badge service's counts; a badge refresh shows new ones and keeps the others. */
    @Test
    public void appBadges() {
        MainActivity main = signInToMain("13800000002");
        // badge() idles the main looper before each read, so a count that has been posted but not
        // yet drawn is picked up on the next poll.
        ContactsTest.waitFor("the badges", () -> Screen.text(main).contains("巡查上报") && "2".equals(badge(main, "巡查上报").getText().toString()));
        assertEquals("1", badge(main, "通知公告").getText().toString());
        // An app without a count keeps its badge view INVISIBLE rather than showing zero.
        assertEquals(View.INVISIBLE, badge(main, "更多应用").getVisibility());

        // The cached badge list is replaced by one entry for "menu-0002" with count 5, and a
        // refresh event is posted; the test expects the notice app to go from 1 to 5 while the
        // patrol app keeps 2.
        BadgeServiceImpl.cachedBadges = Collections.singletonList(new BadgeService.BadgeInfo("menu-0002", 5));
        NamedStore.post(new NamedStore("refreshWorkbenchBadge"));
        ContactsTest.waitFor("the new badge", () -> "5".equals(badge(main, "通知公告").getText().toString()));
        assertEquals("2", badge(main, "巡查上报").getText().toString());
    }

    /** The user, organisation, theme banner and own apps; update check; organisation switch; a stopped app says so. */
    @Test
    public void meTab() {
        // A different account from the other tests, whose seed gives it the user and organisation
        // names checked below.
        MainActivity main = signInToMain("13800000001");
        MineFragment mine = meTab(main);
        ContactsTest.waitFor("my apps", () -> Screen.text(main).contains("我的待办"));
        // Screen.text joins the texts with newlines, so the user name directly followed by the
        // organisation name shows they sit together.
        assertTrue(Screen.text(main).contains("张三\n示范一镇"));
        assertTrue(Screen.text(main).contains("关于巡管云"));
        // The banner background only becomes a BitmapDrawable once the theme image has loaded,
        // hence the wait.
        ContactsTest.waitFor("the banner", () -> mine.bannerContainer.getBackground() instanceof BitmapDrawable);

        Screen.tap(main, "我的待办");
        assertEquals("https://org1.example/static/todo.html", started(main).getStringExtra("url"));
        Screen.tap(main, "停用服务");
        // The stopped-service toast is read straight away, without waitFor.
        assertEquals("该应用已停用", ShadowToast.getTextOfLatestToast());

        Screen.tap(main, "切换单位");
        // The organisation switch reuses the choice screen, marked by the "isOrgToogle" extra,
        // spelled as the code reads it.
        assertTrue(started(main).getBooleanExtra("isOrgToogle", false));

        Screen.tap(main, "检查更新");
        // The update dialog is shown as a child fragment of the me fragment, so dialog() looks it
        // up there.
        ContactsTest.waitFor("the update", () -> dialog(mine, UpdateDialog.class) != null);
    }

    /** Log out asks first; cancel keeps the session; confirmed, it logs the logout, logs the account out and opens login afresh. */
    @Test
    public void logOut() {
        MainActivity main = signInToMain("13800000002");
        MineFragment mine = meTab(main);
        Screen.click(main, "退出登录");
        // The confirmation is a MeFragment child of the me fragment; closing it must leave the
        // account logged in.
        ContactsTest.tap(dialog(mine, MeFragment.class).getDialog().findViewById(com.telrolia.module_me.R.id.close));
        assertTrue(AppGlobals.getAccountProvider().isLogin());

        Screen.click(main, "退出登录");
        ContactsTest.tap(dialog(mine, MeFragment.class).getDialog().findViewById(com.telrolia.module_me.R.id.logout));
        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are both set, whatever other
        // flags the Intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        // The logout record is posted asynchronously; "\"state\":0" in the posted loginLogs marks
        // it as a logout entry.
        ContactsTest.waitFor("the logout log", () -> StubServer.posted("loginLogs").toString().contains("\"state\":0"));
    }

    /** Version and ICP line; agreement, privacy, ICP site, permissions, change password, share; account deletion asks, then leaves the organisation and logs out. */
    @Test
    public void aboutPage() {
        MainActivity main = signInToMain("13800000002");
        meTab(main);
        Screen.tap(main, "关于巡管云");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(main)).setup().get();
        assertTrue(Screen.text(about).contains("V1.0.0"));

        Screen.tap(about, "隐私政策");
        Intent policy = started(about);
        assertEquals(PolicyWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://portal.example/Privacy/ECloud/xgy_privacy.html", policy.getStringExtra("url"));
        // The click target is the whole ICP label, including the trailing " >".
        Screen.click(about, "ICP备案号：闽ICP备00000000号-0A >");
        assertEquals("https://beian.miit.gov.cn/", started(about).getStringExtra("url"));
        Screen.tap(about, "修改密码");
        Intent pwd = started(about);
        // Password change gets the organisation's base URL as modifyApiUrl; the default of true
        // for initialPwd makes the assertion fail unless the extra is present and false.
        assertEquals("https://org1.example", pwd.getStringExtra("modifyApiUrl"));
        assertFalse(pwd.getBooleanExtra("initialPwd", true));
        Screen.tap(about, "权限列表");
        assertEquals(PermissionListActivity.class.getName(), started(about).getComponent().getClassName());
        Screen.click(about, "分享");
        // Share goes through a chooser, so the actual share Intent is taken from the chooser's
        // EXTRA_INTENT before its text is checked.
        Intent share = started(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://portal.example/app/xgy_downLoad/html/index.html", share.getStringExtra(Intent.EXTRA_TEXT));

        Screen.tap(about, "注销账号");
        // After the confirm, the account must be logged out and exactly one request posted to
        // contacts/user.
        Screen.click(about, "确定注销");
        assertEquals(LoginActivity.class.getName(), started(about).getComponent().getClassName());
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        assertEquals(1, StubServer.posted("contacts/user").size());
    }

    /** Requested permissions with label, state, description and purpose; a developer's fifth title tap offers the log share, the fourth not yet. */
    @Test
    public void permissionList() {
        // The permission gets a description on the shadow package manager so its row can show one;
        // it is never granted, so the row shows the not-granted state.
        PermissionInfo internet = new PermissionInfo();
        internet.name = "android.permission.INTERNET";
        internet.nonLocalizedDescription = "访问网络";
        shadowOf(app.getPackageManager()).addPermissionInfo(internet);
        signInToMain("13800000001");
        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        // The confirm button is clicked before the list is read.
        Screen.click(list, "确定");
        // Each row is label with the short name in brackets, state, system description and
        // purpose, one per line.
        assertTrue(Screen.text(list).contains("网络访问(INTERNET)\n未授权\n访问网络\n网络访问基础权限"));
        // Four title taps must not yet open the log-share choice; the fifth, below, must.
        for (int i = 0; i < 4; i++) {
            list.findViewById(com.telrolia.module_me.R.id.tvTitle).performClick();
        }
        assertFalse(Screen.text(list).contains("选择日志上报方式"));
        list.findViewById(com.telrolia.module_me.R.id.tvTitle).performClick();
        assertTrue(Screen.text(list).contains("选择日志上报方式"));
    }

    // ---- the way there ---------------------------------------------------------------------

    /** The launcher routes to the login screen; password login (the first organisation if there are two); the main screen. */
    private MainActivity signInToMain(String phone) {
        // The splash routes to login; started(splash) captures that Intent for the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(splash)).setup().get();
        // The checkbox keeps its checked state as a Boolean tag; it is only clicked when
        // unchecked, since a click on a checked box would undo the agreement.
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        ((EditText) login.findViewById(R.id.il_phone).findViewById(R.id.et_input)).setText(phone);
        ((EditText) login.findViewById(R.id.il_password).findViewById(R.id.et_input)).setText("Passw0rd!");
        // Idling the main looper after the login click lets the captcha dialog fragment be
        // committed before it is looked up by tag.
        login.findViewById(R.id.ll_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(captchaCode(captcha));
        // Confirming the captcha starts either the organisation choice or the main screen,
        // depending on how many organisations the account has.
        Screen.click(login, "确定");
        Intent next = started(login);
        // With two organisations the choice screen opens; the first one is picked and confirmed,
        // and its Intent replaces next.
        if (OrgChoiceActivity.class.getName().equals(next.getComponent().getClassName())) {
            OrgChoiceActivity choice = Robolectric.buildActivity(OrgChoiceActivity.class, next).setup().get();
            Screen.tap(choice, "示范一镇");
            Screen.click(choice, "确定");
            next = started(choice);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Returns only once the bottom bar has tabs, so callers can look tabs up at once.
        ContactsTest.waitFor("the tabs", () -> main.bottomBar.getTabSize() > 0);
        return main;
    }

    /** The me tab tapped, once its page is there. */
    private static MineFragment meTab(MainActivity main) {
        // The loop has no break, so every tab titled as the me tab is clicked.
        for (BottomTab tab : main.bottomBar.getTabList()) {
            if ("我的".equals(tab.titleView.getText().toString())) {
                tab.performClick();
            }
        }
        // The me page is registered under the tag "/me/entry"; waiting for it makes sure the cast
        // below has a fragment to cast.
        ContactsTest.waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentByTag("/me/entry") != null);
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("/me/entry");
    }

    /** The badge of the workbench app that shows the name. */
    private static TextView badge(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // The app's name label and its badge share a parent, so the badge is found from the
        // label's parent; if no label matches, find returns null and this throws.
        View label = find(activity.getWindow().getDecorView(), name);
        return ((View) label.getParent()).findViewById(com.telrolia.module_workbench.R.id.tv_budge);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given one, or null when none does; contentEquals also matches styled text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first child fragment of the given type, or null when there is none, so it can
     * serve both as a waitFor condition and as a direct lookup.
     */
    private static <T extends Fragment> T dialog(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The next screen the activity (or the app) starts, waited for. */
    private Intent started(Activity activity) {
        // A one-element array lets the lambda keep the Intent it found; the activity's shadow is
        // checked before the application's, and getNextStartedActivity consumes the Intent, so
        // each one is returned only once.
        Intent[] next = new Intent[1];
        ContactsTest.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Reads the dialog's private captchaGenerator field by reflection to get the code it shows;
     * any reflection failure becomes an AssertionError so the test fails at this step.
     */
    private static String captchaCode(CaptchaDialog captcha) {
        try {
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
