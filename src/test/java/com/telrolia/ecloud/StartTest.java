/*
 * Robolectric tests of start-up from the manifest's Application and the splash screen. After
 * onCreate the config, globals, key-value store and router table are set; in recovery mode
 * onCreate leaves apiBaseUrl untouched, and a flagged splash hands over to the recovery screen.
 * The privacy dialog is driven both ways: disagreeing finishes the splash, agreeing stores consent
 * and routes to /login/entry. The recovery dialog, brought up by recorded crashes or the warning
 * flag, is checked against the flags RecoveryModeHelper reports.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.net.Uri;

import com.didi.drouter.router.Request;
import com.didi.drouter.store.RouterStore;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.zenbefen.CrashStatsStore;
import app.zenbefen.RecoveryModeHelper;
import storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, consent, login routing and the recovery dialog, from the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The whole onCreate ran in the main process. */
    @Test
    public void applicationStartsInMainProcess() {
        // Robolectric runs the Application's onCreate before each test, so these reflect its full
        // setup.
        assertEquals("https://center.example/", AppConfig.apiBaseUrl);
        assertEquals("xgy", AppConfig.appCode);
        assertEquals(app, AppGlobals.getApplication());
        assertTrue(KeyValueStore.isInitialized());
        // A non-empty entry for /main/splash shows the router table was loaded.
        assertFalse(RouterStore.getRouterMetas(Uri.parse("/main/splash")).isEmpty());
    }

    /** In recovery mode only the base setup runs; AppConfig keeps its defaults. */
    @Test
    public void recoveryModeStartSkipsNormalSetup() {
        RecoveryModeHelper.INSTANCE.setRecoveryMode(app, true);
        // Blanked before onCreate runs again: normal setup would set it, so it staying empty shows
        // that setup was skipped, while recoveryUrl is still filled in.
        AppConfig.apiBaseUrl = "";
        app.onCreate();
        assertEquals("", AppConfig.apiBaseUrl);
        assertTrue(AppConfig.recoveryUrl.endsWith("/recovery.json"));
    }

    /** A splash started in recovery mode hands over to the recovery screen and closes. */
    @Test
    public void recoveryModeSplashOpensRecoveryScreen() {
        RecoveryModeHelper.INSTANCE.setRecoveryFlag(app, true);
        // setup() takes the splash to resumed, so the hand-over and finish have already happened
        // when checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals("com.telrolia.module_crash.activity.RecoveryModeActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first start asks for consent; disagreeing closes the app. */
    @Test
    public void privacyDialogDisagreeCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String screen = Screen.text(splash);
        assertTrue(screen, screen.contains(splash.getString(R.string.privacy_dialog_title)));
        assertTrue(screen, screen.contains("1.0.0"));
        Screen.click(splash, splash.getString(R.string.disagree));
        assertTrue(splash.isFinishing());
        assertFalse(AppGlobals.isPolicyAgreed(app));
    }

    /** Agreeing stores consent and routes on to login; the next start asks no more. */
    @Test
    public void agreeStoresConsentAndRoutesToLogin() {
        // The captured list grows with each request routed to /login/entry, which the counts 1 and
        // 2 below rely on.
        List<Request> login = Screen.capture("/login/entry");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.click(splash, splash.getString(R.string.agree));
        assertTrue(AppGlobals.isPolicyAgreed(app));
        assertEquals(1, login.size());
        // The default of true makes the test fail when the extra is missing as well as when it is
        // true.
        assertFalse(login.get(0).getExtra().getBoolean("tokenExpiredLogin", true));

        // A second splash finds consent stored, shows no dialog and routes to login directly,
        // raising the count to 2.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(Screen.text(next).contains(next.getString(R.string.privacy_dialog_title)));
        assertEquals(2, login.size());
    }

    /** Repeated crashes bring the recovery dialog; confirm sets the recovery flag. */
    @Test
    public void recoveryDialogConfirmSetsFlag() {
        long now = System.currentTimeMillis();
        // CRASH_LIMIT crashes, one millisecond apart, are what makes the splash offer recovery.
        for (int i = 0; i < RecoveryModeHelper.CRASH_LIMIT; i++) {
            CrashStatsStore.INSTANCE.recordCrash(app, false, now + i);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Screen.text(splash).contains("是否进入恢复模式"));
        Screen.click(splash, "确认");
        // Confirming marks recovery as done, and the dialog is no longer due.
        assertTrue(RecoveryModeHelper.INSTANCE.isRecoveryDone(app));
        assertFalse(RecoveryModeHelper.INSTANCE.shouldShowRecoveryDialog(app));
    }

    /** Declining only clears the warning. */
    @Test
    public void recoveryDialogCancelLeavesFlag() {
        // Only the warning is set and no crashes are recorded; cancelling must leave recovery not
        // done and clear the warning.
        RecoveryModeHelper.INSTANCE.setRecoveryModeWarning(app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.click(splash, "取消");
        assertFalse(RecoveryModeHelper.INSTANCE.isRecoveryDone(app));
        assertFalse(RecoveryModeHelper.INSTANCE.shouldShowRecoveryDialog(app));
    }
}
