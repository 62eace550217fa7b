package com.telrolia.ecloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrolia.scankit.R;
import com.telrolia.scankit.ScanCustomActivity;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import barcode.BarcodeUtil;
import barcode.FrameDecoder;
import scanner.AliveStateChecker;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen (as the JS bridge's scanQrCode opens it) reads a code from the camera
 * frame or from a picture picked in the album and returns its text; codes (QR and barcodes)
 * read from a picture file or from a camera frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void lens() {
        StandInCamera.reset();
    }

    /** The scan screen as the JS bridge's scanQrCode starts it, camera allowed. */
    private ScanCustomActivity openScanScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent().setClassName(app, "com.telrolia.scankit.ScanCustomActivity").putExtra("showAlbum", true);
        return Robolectric.buildActivity(ScanCustomActivity.class, intent).setup().get();
    }

    /** The camera sees a QR code; the screen returns its text as "code_content". */
    @Test
    public void scanScreenReturnsCodeSeenByCamera() throws Exception {
        StandInCamera.frame = picture(BarcodeFormat.QR_CODE, "https://org1.example/qr?id=17");
        ScanCustomActivity activity = openScanScreen();
        Async.until("the code read", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://org1.example/qr?id=17", shadowOf(activity).getResultIntent().getStringExtra("code_content"));
    }

    /** In the dark the torch is offered and switched on; a picked picture without a code changes nothing, one with a barcode is read. */
    @Test
    public void scanScreenReadsPickedPicture() throws Exception {
        Bitmap dark = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(20, 20, 20));
        StandInCamera.frame = File.createTempFile("dark", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(StandInCamera.frame)) {
            dark.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanCustomActivity activity = openScanScreen();
        Async.until("torch offered", () -> activity.findViewById(R.id.llFlashlight) != null && activity.findViewById(R.id.llFlashlight).getVisibility() == View.VISIBLE);
        assertTrue(Screen.texts(activity).contains("轻触照亮"));
        activity.findViewById(R.id.ivFlashlight).performClick();
        assertTrue(Screen.texts(activity).contains("轻触关闭"));

        // the album ignores an open within 600 ms of the (emulated) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screen.click(activity, "相册");
        pick(StandInCamera.frame);
        assertFalse(activity.isFinishing());
        pick(picture(BarcodeFormat.CODE_128, "ECLOUD-0042"));
        assertTrue(activity.isFinishing());
        assertEquals("ECLOUD-0042", shadowOf(activity).getResultIntent().getStringExtra("code_content"));
    }

    /** The album hands back the picture the user picked. */
    private void pick(File picture) {
        LocalMedia media = LocalMedia.generateLocalMedia(app, picture.getAbsolutePath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A QR code (Chinese text kept), a barcode, and a picture with no code in it. */
    @Test
    public void decodesCodesInPictures() throws Exception {
        assertEquals("巡河点位 A-17", BarcodeUtil.decodeFile(app, picture(BarcodeFormat.QR_CODE, "巡河点位 A-17").getPath()));
        assertEquals("ECLOUD-0042", BarcodeUtil.decodeFile(app, picture(BarcodeFormat.CODE_128, "ECLOUD-0042").getPath()));
        assertNull(BarcodeUtil.decodeFile(app, StandInCamera.frame.getPath()));
        assertNull(BarcodeUtil.decodeFile(app, new File(app.getCacheDir(), "missing.png").getPath()));
    }

    /** A camera frame (luminance plane) holding a QR code; a blank frame gives nothing. */
    @Test
    public void decodesCodeInFrame() throws Exception {
        BitMatrix m = matrix(BarcodeFormat.QR_CODE, "frame-7", 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        assertEquals("frame-7", FrameDecoder.decodeFrame(frame, 240, 240, new MultiFormatReader(), new AliveStateChecker()).getText());
        assertNull(FrameDecoder.decodeFrame(new byte[240 * 240 * 3 / 2], 240, 240, new MultiFormatReader(), new AliveStateChecker()));
    }

    /** A PNG of the code, as a photo or a saved picture would hold it. */
    static File picture(BarcodeFormat format, String text) throws Exception {
        BitMatrix m = matrix(format, text, 400, format == BarcodeFormat.QR_CODE ? 400 : 160);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static BitMatrix matrix(BarcodeFormat format, String text, int width, int height) throws Exception {
        return new MultiFormatWriter().encode(text, format, width, height, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 4));
    }
}
