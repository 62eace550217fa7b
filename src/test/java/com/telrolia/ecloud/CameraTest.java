/*
 * Robolectric tests that drive the camera screen through its own views and check the media it
 * returns. open() starts RecordActivity with the caller extras and waits for the shutter to
 * appear. Each test then clicks through the screen and reads the result intent from the activity's
 * shadow. pinch(), touch() and touchUp() build raw touch events for gestures that plain clicks
 * can't produce. StandInCamera's static frame and clip are shared across tests, and the static
 * captureResultLiveData outlives each activity, so @After resets StandInCamera.
 */
package com.telrolia.ecloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LiveData;

import com.telrolia.camera.R;
import com.telrolia.camera.bean.CameraCaptureResult;
import com.telrolia.camera.bean.WatermarkBean;
import com.telrolia.ecloudbase.record.RecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import camera.fragment.CameraFragment;
import media.MediaItem;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen (/base/record) takes a photo or a clip from the stand-in
 * camera device, stamps the photo as the caller's watermark asks, and returns the file to the
 * screen that asked (activity result "mediaItemWrapper" and captureResultLiveData).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * Shared by setup and tests for permission grants, the cache directory and the camera provider
     * lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so open() always builds the activity with storage and permissions
     * already in place.
     */
    @Before
    public void grant() {
        // a phone with shared storage, where the camera keeps its pictures and videos
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void lens() {
        // controlsSwitchFlashZoomAndLens replaces the static StandInCamera.frame with its own
        // file, and without this reset that file would carry into later tests.
        StandInCamera.reset();
    }

    /** Opens the camera screen as its callers (issue forms, inspection screens) do, with their extras. */
    static RecordActivity open(int state, String watermarkText) {
        // Tests pass 257 for photo runs and 258 for the held-shutter clip run; a null
        // watermarkText is put as a null extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("state", state).putExtra("watermarkText", watermarkText);
        // setup() drives the activity through create, start and resume before get() hands it back.
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // Returns only once the capture layout exists and a view reads "拍摄", so callers can click
        // the shutter straight away.
        Async.until("camera bound", () -> activity.findViewById(R.id.captureLayout) != null && Screen.texts(activity).contains("拍摄"));
        return activity;
    }

    /** Photo with the "cover" watermark, retaken once, confirmed; the caller gets it both ways. */
    @Test
    public void photoWithCoverWatermarkReturnsToCaller() throws Exception {
        String json = WatermarkBean.Companion.convertToJson(new WatermarkBean("cover", "一号河道", 30.25, 120.16, "杭州市西湖区"));
        RecordActivity activity = open(257, json);
        List<CameraCaptureResult> results = new ArrayList<>();
        // The LiveData lives on a companion, so a value from an earlier test may be delivered on
        // observe; that is why only the last result is compared below.
        CameraFragment.Companion.getCaptureResultLiveData().observeForever(results::add);

        Screen.click(activity, "拍摄");
        View photo = activity.findViewById(R.id.ivPhoto);
        Async.until("photo preview", () -> photo.getVisibility() == View.VISIBLE);
        // The retake hides the preview at once, so it is asserted without waiting.
        Screen.click(activity, "重拍");
        assertEquals(View.GONE, photo.getVisibility());
        Screen.click(activity, "拍摄");
        Async.until("photo preview", () -> photo.getVisibility() == View.VISIBLE);
        Screen.click(activity, "确定");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("mediaItemWrapper");
        // Type 0 marks a photo here; the clip test expects 1.
        assertEquals(0, item.getType());
        assertTrue(item.getPath().contains("/pictures/IMG_"));
        // The same path must reach the caller through both the result intent and the LiveData.
        assertEquals(new CameraCaptureResult(0, item.getPath()), results.get(results.size() - 1));
        // the stamped photo, not the lens's plain picture, is what was saved
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(StandInCamera.frame.toPath()), Files.readAllBytes(new File(item.getPath()).toPath())));
        // Decoding proves the stamped file is still a readable image, not just different bytes.
        Bitmap saved = BitmapFactory.decodeFile(item.getPath());
        assertTrue(saved.getWidth() > 0);
    }

    /** A held shutter records the lens's clip; a recording under a second is refused as too short. */
    @Test
    public void heldShutterRecordsClip() throws Exception {
        RecordActivity activity = open(258, null);
        // The first view whose text matches "拍摄" is used for both presses.
        View shutter = find(activity, "拍摄");

        shutter.performLongClick();
        // Releasing right after the long press keeps the recording well under a second.
        touchUp(shutter);
        Async.until("too short", () -> Screen.texts(activity).contains("录制时间过短"));
        assertEquals(View.GONE, activity.findViewById(R.id.flVideoRoot).getVisibility());

        shutter.performLongClick();
        // Advancing the main looper by two seconds moves the clock past the one-second minimum
        // before release.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        touchUp(shutter);
        View video = activity.findViewById(R.id.flVideoRoot);
        Async.until("clip preview", () -> video.getVisibility() == View.VISIBLE);
        Screen.click(activity, "确定");
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("mediaItemWrapper");
        assertEquals(1, item.getType());
        // Clips are returned byte for byte, unlike photos, which are restamped.
        assertArrayEquals(Files.readAllBytes(StandInCamera.clip.toPath()), Files.readAllBytes(new File(item.getPath()).toPath()));
    }

    /**
     * Flash cycles on/off/auto; pinches zoom on from the last zoom, no further than the lens
     * allows (4x); the
     * front lens's photo is kept as seen, turned from its mirrored EXIF (no watermark asked).
     */
    @Test
    public void controlsSwitchFlashZoomAndLens() throws Exception {
        // A 200x100 white frame with its left half (x 0 to 100) painted black, so a horizontal
        // flip is visible in single pixels.
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        new Canvas(frame).drawRect(0, 0, 100, 100, paint(Color.BLACK));
        // Replaces the lens picture for this test only; lens() undoes it afterwards.
        StandInCamera.frame = File.createTempFile("lens", ".jpg", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(StandInCamera.frame)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        RecordActivity activity = open(257, null);

        ImageView flash = activity.findViewById(R.id.ivFlash);
        int[] icons = {R.drawable.ic_flash_on, R.drawable.ic_flash_off, R.drawable.ic_flash_auto};
        // Each click advances one step and the drawable's resource id must match on, off, auto in
        // that order.
        for (int icon : icons) {
            flash.performClick();
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }

        View preview = activity.findViewById(R.id.cameraPreview);
        // Reads the zoom state of the first available camera, which the pinches below change.
        LiveData<ZoomState> zoom = ProcessCameraProvider.getInstance(app).get().getAvailableCameraInfos().get(0).getZoomState();
        // The finger gap grows from 20 to 300 pixels in one gesture.
        pinch(preview, 20, 300);
        float once = zoom.getValue().getZoomRatio();
        assertTrue(once > 1.5f && once < 4f);
        // a second pinch zooms on from where the first left off, up to the lens's most
        pinch(preview, 20, 300);
        // The second pinch would pass 4x if it were not capped, so an exact 4 shows the clamp.
        assertEquals(4f, zoom.getValue().getZoomRatio(), 0.001f);

        activity.findViewById(R.id.ivCameraSwitch).performClick();
        Screen.click(activity, "拍摄");
        Async.until("photo preview", () -> activity.findViewById(R.id.ivPhoto).getVisibility() == View.VISIBLE);
        Screen.click(activity, "确定");
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("mediaItemWrapper");
        Bitmap saved = BitmapFactory.decodeFile(item.getPath());
        assertEquals(200, saved.getWidth());
        // The black half started on the left. A red value above 200 at x=20 and below 50 at x=180
        // therefore means the saved photo is flipped left to right relative to the frame.
        assertTrue(Color.red(saved.getPixel(20, 50)) > 200 && Color.red(saved.getPixel(180, 50)) < 50);
    }

    /** The "bottomAdd" watermark appends its strip below the photo instead of covering it. */
    @Test
    public void bottomAddWatermarkAppendsStrip() throws Exception {
        // Only the text is set; latitude, longitude and address are null.
        String json = WatermarkBean.Companion.convertToJson(new WatermarkBean("bottomAdd", "一号河道", null, null, null));
        RecordActivity activity = open(257, json);
        Screen.click(activity, "拍摄");
        Async.until("photo preview", () -> activity.findViewById(R.id.ivPhoto).getVisibility() == View.VISIBLE);
        Screen.click(activity, "确定");
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("mediaItemWrapper");
        Bitmap saved = BitmapFactory.decodeFile(item.getPath());
        // the lens's 640x480 picture keeps its width, with the strip under it
        assertTrue(saved.getHeight() > saved.getWidth() * 480 / 640 + 10);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** Two fingers moving apart across the view, from the given gap to the other. */
    private static void pinch(View v, int fromGap, int toGap) {
        long t = SystemClock.uptimeMillis();
        // Fingers are centred horizontally and placed a third of the way down the view.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 3f;
        // The first finger lands alone, at half the starting gap left of centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromGap / 2f, cy, 0));
        // Pointer index 1 is shifted into the action bits, so this event marks the second finger
        // going down.
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, fromGap));
        for (int step = 1; step <= 5; step++) {
            // Five moves 20 ms apart widen the gap in integer steps; for 20 to 300 the gaps are
            // 76, 132, 188, 244 and 300.
            v.dispatchTouchEvent(touch(t + step * 20, MotionEvent.ACTION_MOVE, cx, cy, fromGap + (toGap - fromGap) * step / 5));
        }
        // The second finger lifts at t+120 at the final gap, 20 ms after the last move.
        v.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, toGap));
        // Runs the handlers the gesture posted, so zoom state is updated before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, with both pointers at the same height.
     */
    private static MotionEvent touch(long time, int action, float cx, float cy, int gap) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits gap/2 left of centre and pointer 1 sits gap/2 right of it; a gap of
            // 20 gives cx-10 and cx+10.
            coords[i].x = cx + (i == 0 ? -gap : gap) / 2f;
            coords[i].y = cy;
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device,
        // edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touchUp(View v) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1,1) ends the press begun by performLongClick.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their displayed text, which is how the tests locate the shutter.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text.
        return found.get(0);
    }
}
