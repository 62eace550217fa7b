/*
 * Robolectric tests of the sharing helpers. WeChatShare is first called with the app id blanked,
 * then with no WeChat package installed; each call returns a negative code and shows a toast. Once
 * a package of WeChat's name is installed, the started intent's extras are read back into a
 * SendMessageToWX.Req, and its scene, transaction, media object and thumbnail are checked.
 * ShareHelper.shareFile must start nothing for a missing file, and must start a chooser around
 * ACTION_SEND carrying a file-provider URI for an existing one. Async.freshFileProvider runs
 * before each test.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.common.AppConfig;
import app.common.ShareHelper;
import app.common.WeChatShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing to WeChat hands the SDK a complete message (WeChat itself is a stand-in package
 * here, so what the SDK sends on is checked); without an app id or without WeChat nothing is
 * sent. Files go to the system share sheet through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProvider() {
        // Runs before every test, ahead of the shareFile calls that go through the file provider
        // with the authority given below.
        Async.freshFileProvider();
    }

    @Test
    public void weChatGetsTheMessageAndFilesGoToTheShareSheet() throws Exception {
        // The configured id is saved and put back after the blank-id check, so the image share
        // below gets past the app-id check and reaches the installed-client check.
        String appId = AppConfig.appId;
        AppConfig.appId = "";
        // -2 is the code expected for an empty app id; the toast is read as the latest one shown.
        assertEquals(-2, WeChatShare.shareText("巡查日报", SendMessageToWX.Req.WXSceneSession));
        assertEquals("未申请微信APPID", ShadowToast.getTextOfLatestToast());
        AppConfig.appId = appId;

        // -1 with the app id restored but no package of WeChat's name installed yet.
        assertEquals(-1, WeChatShare.shareImage(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888),
                SendMessageToWX.Req.WXSceneTimeline));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the WeChat stand-in: a package of WeChat's name
        PackageInfo weChat = new PackageInfo();
        // Both the package and its ApplicationInfo carry the name before the PackageInfo goes to
        // the package manager shadow.
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Returns 0 once the package exists; the send shows up as the next activity started from
        // the application context.
        assertEquals(0, WeChatShare.shareImage(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888),
                SendMessageToWX.Req.WXSceneTimeline));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent's extras, so the message the SDK sent
        // can be checked field by field.
        req.fromBundle(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length > 0);

        // a file through the share sheet; a missing one is not offered
        ShareHelper.shareFile(app, "com.telrolia.ecloud.fileprovider", new File(app.getCacheDir(), "none.zip").getPath());
        // The path under the cache dir is never written, so shareFile starts nothing and the queue
        // stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Three bytes are enough: only the file's presence and its name in the URI are checked.
        File log = new File(app.getExternalFilesDir(null), "log.zip");
        Files.write(log.toPath(), new byte[]{1, 2, 3});
        ShareHelper.shareFile(app, "com.telrolia.ecloud.fileprovider", log.getPath());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the authority passed to shareFile, and its path ends with the file's name.
        assertEquals("com.telrolia.ecloud.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/log.zip"));
    }

    /** A picture already of the thumbnail's size (200x200) is its own thumbnail: it is shared, not recycled first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureOfTheThumbnailSizeShared() {
        // Robolectric gives each test a fresh application, so the package is installed again here.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Under NATIVE graphics mode the bitmap holds real pixels, so thumbData comes from actual
        // compression of this 200x200 picture.
        Bitmap picture = Bitmap.createBitmap(new int[200 * 200], 200, 200, Bitmap.Config.ARGB_8888);
        assertEquals(0, WeChatShare.shareImage(picture, SendMessageToWX.Req.WXSceneSession));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        // A non-empty thumbnail shows the picture could still be compressed when the thumbnail was
        // built.
        assertTrue(req.message.thumbData.length > 0);
    }
}
