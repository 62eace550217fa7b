/*
 * Drives the login screen's update flow. updateAtLogin resets process state, stores policy
 * consent, starts SplashActivity, follows its next started intent into LoginActivity and polls for
 * the fragment tagged "UpdateDialog". Each test sets up StubServer before that call, and the
 * @After hook resets the server so served files do not carry over to the next test. The forced
 * test first gets a package body that fails the MD5 check and so sees the failure toast with
 * nothing started. It then resets the server and clicks again to get the install intent. The
 * optional test expects a DownloadManager request and a dismissed dialog.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloudbase.R;
import com.telrolia.module_login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import app.common.AppGlobals;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's update check (reached from the launcher) shows UpdateDialog: forced
 * updates download in the dialog and install only a package whose MD5 matches; optional ones go to
 * the system download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String UPDATE_JSON = "portal.example/ECloud/XunGuanYun/update.json";
    private static final String PACKAGE = "portal.example/app/xgy_downLoad/ecloud-1.0.1.apk";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The shadow package manager reports that this app may request package installs; the
        // forced test's second click expects the install intent that follows.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Async.freshFileProvider();
    }

    @After
    public void resetServer() {
        // Without this reset, the update file and package body served by one test would still be
        // served in the next.
        StubServer.reset();
    }

    /** The launcher (consent stored) opens the login screen, whose update check shows the dialog. */
    static UpdateDialog updateAtLogin() {
        // Gives each call a fresh process state, so earlier sign-ins or shown dialogs do not
        // change which screen the launcher opens.
        ProcessState.fresh(RuntimeEnvironment.getApplication());
        // Stored policy consent lets SplashActivity start LoginActivity directly; its started
        // intent is read two lines below.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "login_is_agree_policy", true);
        // Resets the dialog's shown flag, so this run's update check can show the dialog again.
        new UpdateDialog().resetDialogShown(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent SplashActivity started is replayed to build LoginActivity, as the launcher
        // would hand it on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The update check answers asynchronously, so the fragment appears only after the request
        // completes; the lookup below repeats the same tag.
        Async.until("the update dialog", () -> login.getSupportFragmentManager().findFragmentByTag("UpdateDialog") != null);
        return (UpdateDialog) login.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
    }

    static void clickUpdate(UpdateDialog dialog) {
        // The update_progress view is the dialog's update button; clicking it starts the download.
        dialog.requireDialog().findViewById(R.id.update_progress).performClick();
    }

    @Test
    public void forcedUpdateInstallsOnlyAMatchingPackage() throws Exception {
        // The update file names version 2 with andForceVersion 2, the update URL of PACKAGE and a
        // fileMD5; the test then expects a dialog that cannot be cancelled.
        StubServer.serve(UPDATE_JSON, "{\"statu\":\"success\",\"result\":{\"versionCode\":2,\"versionName\":\"1.0.1\","
                + "\"andForceVersion\":2,\"msg\":\"1. 修复已知问题\",\"updateUrl\":\"https://" + PACKAGE + "\","
                + "\"fileMD5\":\"b97a98d6936076790416e5da9b76fe2d\",\"packageName\":\"com.telrolia.ecloud\"}}");
        // The body served for the package does not produce the fileMD5 given above, so the first
        // click must end in the failure toast.
        StubServer.serve(PACKAGE, "damaged download");
        UpdateDialog dialog = updateAtLogin();
        String screen = Screen.text(dialog.requireActivity());
        assertTrue(screen, screen.contains("1. 修复已知问题"));
        assertFalse(dialog.isCancelable());

        // the downloaded package does not match the MD5 of the update file: no install
        clickUpdate(dialog);
        Async.until("failure toast", () -> "更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so no installer was opened for the package that did not match.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the intact package is installed through the app's file provider
        StubServer.reset();
        Thread.sleep(1100); // the dialog ignores a second click within a second
        clickUpdate(dialog);
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent it returns.
        Intent[] install = new Intent[1];
        Async.until("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.telrolia.ecloud.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/ecloud-1.0.1.apk"));
        // The package is saved in the app's download directory under the file name taken from the
        // update URL.
        File apk = new File(AppGlobals.getDownloadDir(), "ecloud-1.0.1.apk");
        assertEquals("ECloud 1.0.1 stand-in package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void optionalUpdateGoesToTheDownloadManager() {
        // The system downloads provider package is registered as installed before the dialog runs;
        // this is the path that hands the download to DownloadManager.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // No update file is served here, so the server's default file is used; the assertion shows
        // that this file gives a dialog that can be cancelled.
        UpdateDialog dialog = updateAtLogin();
        assertTrue(dialog.isCancelable());

        clickUpdate(dialog);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is enqueued after the click is handled, so the test polls until exactly one
        // request is present.
        Async.until("download enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://" + PACKAGE, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/ecloud-1.0.1.apk"));
        // Once the download is handed to DownloadManager, the dialog removes itself from its
        // fragment manager.
        assertFalse(dialog.isAdded());
    }
}
