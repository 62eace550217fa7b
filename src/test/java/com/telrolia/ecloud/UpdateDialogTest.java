package com.telrolia.ecloud;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;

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

import app.common.AppConfig;
import app.common.AppGlobals;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.update.UpdateDialog;
import utils.ApkInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * the update check's result shown in UpdateDialog, as the views that get it show it
 * (LoginActivity.showUpdateDialog, MineFragment.showUpdate): forced updates download in the dialog
 * and install only a package whose MD5 matches; optional ones go to the system download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String UPDATE_JSON = "portal.example/ECloud/XunGuanYun/update.json";
    private static final String PACKAGE = "portal.example/app/xgy_downLoad/ecloud-1.0.1.apk";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installAllowed() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Async.freshFileProvider();
    }

    @After
    public void resetServer() {
        StubServer.reset();
    }

    /** What the update check hands to its view, shown the way the views show it. */
    static UpdateDialog showUpdate(FragmentActivity host) {
        UpdateInfo info = ApiClient.getInstance().create2(ApiService.class).checkUpdate(AppConfig.updateUrl).blockingFirst();
        UpdateDialog dialog = new UpdateDialog()
                .setChangelog(info.getResult().getMsg())
                .setForceUpdate(info.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(host))
                .setVersionName(info.getResult().getVersionName())
                .resetDialogShown(true)
                .setDownloadUrl(info.getResult().getUpdateUrl())
                .setExpectedMd5(info.getResult().getFileMD5())
                .setPackageName(info.getResult().getPackageName());
        dialog.show(host.getSupportFragmentManager());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    static void clickUpdate(UpdateDialog dialog) {
        dialog.requireDialog().findViewById(R.id.update_progress).performClick();
    }

    @Test
    public void forcedUpdateInstallsOnlyAMatchingPackage() throws Exception {
        StubServer.serve(UPDATE_JSON, "{\"statu\":\"success\",\"result\":{\"versionCode\":2,\"versionName\":\"1.0.1\","
                + "\"andForceVersion\":2,\"msg\":\"1. 修复已知问题\",\"updateUrl\":\"https://" + PACKAGE + "\","
                + "\"fileMD5\":\"b97a98d6936076790416e5da9b76fe2d\",\"packageName\":\"com.telrolia.ecloud\"}}");
        StubServer.serve(PACKAGE, "damaged download");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateDialog dialog = showUpdate(host);
        String screen = Screen.text(host);
        assertTrue(screen, screen.contains("新版本：1.0.1"));
        assertTrue(screen, screen.contains("1. 修复已知问题"));
        assertFalse(dialog.isCancelable());

        // the downloaded package does not match the MD5 of the update file: no install
        clickUpdate(dialog);
        Async.until("failure toast", () -> "更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the intact package is installed through the app's file provider
        StubServer.reset();
        Thread.sleep(1100); // the dialog ignores a second click within a second
        clickUpdate(dialog);
        Intent[] install = new Intent[1];
        Async.until("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.telrolia.ecloud.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/ecloud-1.0.1.apk"));
        File apk = new File(AppGlobals.getDownloadDir(), "ecloud-1.0.1.apk");
        assertEquals("ECloud 1.0.1 stand-in package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void optionalUpdateGoesToTheDownloadManager() {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateDialog dialog = showUpdate(host);
        assertTrue(dialog.isCancelable());

        clickUpdate(dialog);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Async.until("download enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://" + PACKAGE, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/ecloud-1.0.1.apk"));
        assertFalse(dialog.isAdded());
    }
}
