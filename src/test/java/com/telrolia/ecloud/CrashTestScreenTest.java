package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.telrolia.module_crash.activity.TestCrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.common.RouterExtensionsKt;
import app.router.RouterFacade;
import app.zenbefen.CrashStatsStore;
import app.zenbefen.RecoveryModeHelper;
import app.zenbefen.SafeModeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tester's crash screen, opened by its route: it shows the crash counters, sets the
 * recovery config address (the default one for empty input) and forces recovery mode, which it
 * commits by restarting the app; its crash button crashes.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTestScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashScreenSetsModesAndRestarts() {
        CrashStatsStore.INSTANCE.recordCrash(app, false, System.currentTimeMillis());
        RouterExtensionsKt.withGreenChannel(RouterFacade.route("/ecloud/crash")).start(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TestCrashActivity.class.getName(), opened.getComponent().getClassName());
        TestCrashActivity screen = Robolectric.buildActivity(TestCrashActivity.class, opened).setup().get();
        assertTrue(Screen.text(screen), Screen.text(screen).contains("当前奔溃次数:1"));

        // whitespace only is no address: the default recovery config is used
        screen.viewBinding.etConfigUrl.setText("   ");
        Screen.click(screen, "修改配置地址");
        assertEquals("https://config.example/app/recovery.json", CrashStatsStore.INSTANCE.getRecoveryUrl(app));
        assertRestarted();


        SafeModeManager.INSTANCE.setSafeMode(app, true);
        Screen.click(screen, "进入恢复模式");
        assertTrue(RecoveryModeHelper.INSTANCE.isRecoveryMode(app));
        assertFalse(SafeModeManager.INSTANCE.isSafeMode(app));
        assertRestarted();

        assertThrows(IllegalStateException.class, () -> screen.viewBinding.btnMockCrash.performClick());
    }

    /** The change was committed: the launcher was started anew and this process ended. */
    private void assertRestarted() {
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.ecloud.splash.SplashActivity", restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }
}
