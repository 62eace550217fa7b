/*
 * Robolectric test of the signature bridge call. It opens a web page through the router, calls
 * ec.signature, and drives the handwriting dialog with synthetic touch strokes. The confirm button
 * is enabled only while the pad holds a stroke: rotating swaps the pad and clearing empties it.
 * Confirming replies with a JPEG path whose bytes the reply also carries as base64. A second call
 * closed unsigned must reply failed. Setup resets process state, the server's store and consent;
 * teardown dismisses the statically held dialog.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.web.ECloudWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.router.RouterFacade;
import app.util.PreferenceUtil;
import handwriting.HandWritingDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page asks for a handwritten signature (bridge call "signature") and gets its file and base64. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Process state and the server's store start over for each test, and policy consent is
        // stored as given.
        ProcessState.startupProvider();
        ProcessState.fresh(application);
        StubServer.reset();
        PreferenceUtil.put(application, "login_is_agree_policy", true);
        // Adds external storage, since the reply's path is compared with
        // getExternalMediaDirs()[0].
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        // The dialog is held in a static field, so one left open would outlive the test.
        app.handwriting.HandWritingDialog.INSTANCE.dismissDialog();
    }

    /** Sign in portrait, rotate to landscape, clear, sign again and confirm; closing unsigned is a refusal. */
    @Test
    public void pageGetsSignature() throws Exception {
        DWebView view = page();
        // Orientation 0 opens the portrait pad with the given title; the trailing false is passed
        // through to WebTest.callPageAsync as is.
        WebTest.callPageAsync(view, "ec.signature", "{\"title\":\"验收签字\",\"orientation\":0}", false);
        HandWritingDialog dialog = shown();
        assertEquals("验收签字", text(dialog, R.id.tv_hand_writing_title));
        TextView confirm = dialog.findViewById(R.id.tv_confirm_hand_writing);
        // Confirm starts disabled; only a stroke enables it.
        assertFalse(confirm.isEnabled());
        sign(dialog);
        assertTrue(confirm.isEnabled());

        // Rotating brings up the landscape pad, so confirm is looked up again and a new stroke is
        // needed, while the title carries over.
        dialog.findViewById(R.id.tv_rotate_hand_writing).performClick();
        assertEquals("验收签字", text(dialog, R.id.tv_hand_writing_title));
        confirm = dialog.findViewById(R.id.tv_confirm_hand_writing);
        sign(dialog);
        // the landscape pad's confirm colour
        assertEquals(application.getColor(R.color.hand_writing_confirm), confirm.getCurrentTextColor());
        // Clearing disables confirm again, so a third stroke comes before the confirm click.
        dialog.findViewById(R.id.tv_clear_hand_writing).performClick();
        assertFalse(confirm.isEnabled());
        sign(dialog);
        confirm.performClick();

        JSONObject reply = WebTest.result(WebTest.last(view, "ec.signature"));
        assertEquals("success", reply.getString("status"));
        File file = new File(reply.getJSONObject("data").getString("localPath"));
        // The file has a fixed name under handWriting in the first media dir, so every signature
        // goes to the same path.
        assertEquals(new File(application.getExternalMediaDirs()[0], "handWriting/handWriting.jpg"), file);
        // The base64 in the reply decodes to exactly the bytes written to disk.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Base64.decode(reply.getJSONObject("data").getString("base64"), Base64.DEFAULT));
        assertFalse(dialog.isShowing());

        // Orientation 1 with no title; the close icon without a stroke gives status failed with
        // the cancel text.
        WebTest.callPageAsync(view, "ec.signature", "{\"orientation\":1}", false);
        shown().findViewById(R.id.iv_close_hand_writing).performClick();
        reply = WebTest.result(WebTest.last(view, "ec.signature"));
        assertEquals("failed", reply.getString("status"));
        assertEquals("用户取消了签名", reply.getString("desc"));
    }

    private DWebView page() {
        // The router starts the web activity through the application, so its intent is taken from
        // the application's queue and the activity is built from it.
        RouterFacade.route("/base/web").putExtra("url", "https://org1.example/static/page.html").putExtra("title", "页面").start();
        Intent intent = shadowOf(application).getNextStartedActivity();
        ECloudWebActivity web = Robolectric.buildActivity(ECloudWebActivity.class, intent).setup().get();
        // Runs the work queued while the page was set up before the bridge is called.
        shadowOf(Looper.getMainLooper()).idle();
        return WebTest.webView(web);
    }

    private static HandWritingDialog shown() {
        // The bridge call is asynchronous, so this polls the static dialog field until the dialog
        // is showing, then returns it.
        Async.until("the signature pad", () -> app.handwriting.HandWritingDialog.dialog != null && app.handwriting.HandWritingDialog.dialog.isShowing());
        return app.handwriting.HandWritingDialog.dialog;
    }

    private static String text(HandWritingDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A stroke across the pad. */
    private static void sign(HandWritingDialog dialog) {
        View pad = dialog.findViewById(R.id.signature_view);
        // All events share one down time so the pad sees a single gesture: down at (10,10), a move
        // to (120,60) 50 ms later, and up at the same point after 60 ms.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 120, 60, 0));
    }
}
