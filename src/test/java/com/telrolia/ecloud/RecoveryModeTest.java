/*
 * Covers RecoveryModeActivity in three tests, with StubServer reset after each one. In the first,
 * the stored recovery flag sends the splash to the recovery screen. Its update dialog downloads
 * the package into the external cache and starts an ACTION_VIEW install through the app's file
 * provider, and the log button posts a zip that holds the trace file. In the second, a config URL
 * under which this version is not admitted leaves the screen with no dialog and a waiting toast.
 * In the third, a logged-in session with both recovery flags is ended by logout, and the app is
 * restarted.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_crash.activity.RecoveryModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import app.common.AppGlobals;
import app.login3.LoginManager;
import app.zenbefen.CrashStatsStore;
import app.zenbefen.RecoveryModeHelper;
import app.zenbefen.ZenbeFenDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recovery screen reads the recovery config; an admitted version is offered the fixed
 * build, which it downloads and installs through the file provider; logs go up on request; a
 * version the config does not admit waits for the maintenance to end.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void admittedVersionInstallsFixedBuildAndUploadsLogs() throws Exception {
        // Called before the download, whose install intent carries a URI with the fileprovider
        // authority.
        Async.freshFileProvider();
        // the user chose recovery: the next start goes from the splash to the recovery screen
        RecoveryModeHelper.INSTANCE.setRecoveryFlag(app, true);
        // onCreate is run again by hand, after the flag is stored, to act as that next start.
        app.onCreate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The recovery screen is built from the intent the splash started, so it gets whatever
        // extras the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        RecoveryModeActivity screen = Robolectric.buildActivity(RecoveryModeActivity.class, next).setup().get();
        // getUpdateDialog returns null until the screen has read the config, so the dialog is
        // awaited first and its texts after.
        Async.until("update offer", () -> screen.getUpdateDialog() != null);
        ZenbeFenDialog offer = screen.getUpdateDialog();
        Async.until("offer shown", () -> Screen.text(screen).contains("维护结束，请更新app！"));
        assertTrue(Screen.text(screen).contains("新版本：1.0.1"));

        offer.requireDialog().findViewById(R.id.update_progress).performClick();
        // A one-element array, because the lambda may only capture effectively final locals, and
        // getNextStartedActivity removes the intent it returns, so the intent must be kept from
        // inside the predicate.
        Intent[] install = new Intent[1];
        Async.until("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("com.telrolia.ecloud.fileprovider", install[0].getData().getAuthority());
        // The download lands in the zenbeFen folder of the external cache, and its bytes are
        // compared as UTF-8 text.
        File apk = new File(new File(app.getExternalCacheDir(), "zenbeFen"), "zenbeFen.apk");
        assertEquals("ECloud 1.0.1 stand-in package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        Screen.click(screen, "上传日志");
        // Waits for exactly one post, so a repeated upload would leave this waiting.
        Async.until("log upload", () -> StubServer.posted("/logfile/upload").size() == 1);
        JsonArray posted = StubServer.posted("/logfile/upload");
        assertEquals("appconfig.example", posted.get(0).getAsJsonObject().get("host").getAsString());
        // The posted "file" value is a local path to a zip; try-with-resources closes it after the
        // entry search.
        try (ZipFile zip = new ZipFile(posted.get(0).getAsJsonObject().get("file").getAsString())) {
            // The zip must contain an entry named like the current trace file.
            assertTrue(zip.stream().anyMatch(e -> e.getName().equals(
                    crash.TraceRepository.INSTANCE.getTraceFile(app).getName())));
        }
    }

    @Test
    public void versionNotAdmittedWaits() {
        // The screen is built directly with no intent, so the outcome comes from the config at
        // this URL alone.
        CrashStatsStore.INSTANCE.setConfigUrl(app, "https://config.example/app/recovery.json");
        RecoveryModeActivity screen = Robolectric.buildActivity(RecoveryModeActivity.class).setup().get();
        // The toast is polled, because the config is read asynchronously after setup.
        Async.until("maintenance toast", () -> "维护暂未结束，请耐心等候！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(screen.getUpdateDialog());
    }

    /** The logout button ends the session, drops the recovery flags and restarts the app. */
    @Test
    public void logoutClearsSessionAndRestarts() {
        ProcessState.startupProvider();
        // A selected org plus a saved access token are what isLogin then reports as a session.
        LoginManager.getInstance().saveSelectedOrg("{\"sysId\":\"7d1c6a52-0001-4c1e-9a10-000000000001\"}", false, "13800000001");
        Token.DataBean token = new Token.DataBean();
        token.setAccessToken("access-token");
        LoginManager.getInstance().saveTokenFields(token, "V3");
        // Both flags are set first, so the checks after logout show that logout itself dropped
        // them.
        RecoveryModeHelper.INSTANCE.setRecoveryMode(app, true);
        RecoveryModeHelper.INSTANCE.setRecoveryFlag(app, true);
        RecoveryModeActivity screen = Robolectric.buildActivity(RecoveryModeActivity.class).setup().get();
        assertTrue(AppGlobals.getAccountProvider().isLogin());

        Screen.click(screen, "退出登录");
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        // Logout leaves the token as an empty string, not null.
        assertEquals("", AppGlobals.getAccountProvider().getToken());
        assertFalse(RecoveryModeHelper.INSTANCE.isRecoveryMode(app));
        assertFalse(RecoveryModeHelper.INSTANCE.isRecoveryDone(app));
        // the restart (3 s later, off the main thread) starts the app afresh, then kills the process
        Async.until("restart", () -> shadowOf(app).peekNextStartedActivity() != null && ShadowProcess.wasKilled(android.os.Process.myPid()));
        // peekNextStartedActivity in the wait left the intent queued; getNextStartedActivity now
        // takes it.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is tested bit-wise, because other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
