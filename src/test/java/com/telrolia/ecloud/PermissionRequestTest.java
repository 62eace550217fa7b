package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.update.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A permission asked through PermissionHelper (here the install permission the update dialog
 * needs) is explained first; declining reaches the caller as denied, agreeing leads to the
 * system setting and its outcome reaches the caller as granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String REASON = "为了更好的为您提供服务，请允许我们申请以下权限";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void rationaleFirstThenDeniedOrGranted() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        UpdateDialog update = UpdateDialogTest.updateAtLogin();

        // the rationale comes first; declining it is a denial, which the dialog reports
        UpdateDialogTest.clickUpdate(update);
        Async.until("rationale", () -> Async.shows(ShadowDialog.getLatestDialog(), REASON));
        Async.click(ShadowDialog.getLatestDialog(), "取消");
        assertEquals("未允许安装权限，暂时无法完成更新！", ShadowToast.getTextOfLatestToast());
        // (the dialog goes on all the same: with no system download manager here, to the browser)
        Async.until("download in the browser", () -> shadowOf(app).getNextStartedActivity() != null);

        // agreeing opens the system setting for this app; allowing there grants the permission
        update = UpdateDialogTest.updateAtLogin();
        FragmentActivity host = update.requireActivity();
        UpdateDialogTest.clickUpdate(update);
        Dialog rationale = ShadowDialog.getLatestDialog();
        Async.until("rationale", () -> Async.shows(rationale, REASON));
        Async.click(rationale, "好的");
        ShadowActivity.IntentForResult setting = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.getAction());
        assertEquals("package:com.telrolia.ecloud", setting.intent.getDataString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(host).receiveResult(setting.intent, Activity.RESULT_OK, new Intent());
        Intent[] next = new Intent[1];
        Async.until("download after the grant", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getDataString().startsWith("https:"));
        assertEquals("https://portal.example/app/xgy_downLoad/ecloud-1.0.1.apk", next[0].getDataString());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
