package com.telrolia.ecloud;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import barcode.BarcodeUtil;
import barcode.FrameDecoder;
import scanner.AliveStateChecker;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** E-21: codes (QR and barcodes) read from a picture file or from a camera frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** E-21: a QR code (Chinese text kept), a barcode, and a picture with no code in it. */
    @Test
    public void decodesCodesInPictures() throws Exception {
        assertEquals("巡河点位 A-17", BarcodeUtil.decodeFile(app, picture(BarcodeFormat.QR_CODE, "巡河点位 A-17").getPath()));
        assertEquals("ECLOUD-0042", BarcodeUtil.decodeFile(app, picture(BarcodeFormat.CODE_128, "ECLOUD-0042").getPath()));
        assertNull(BarcodeUtil.decodeFile(app, StandInCamera.frame.getPath()));
        assertNull(BarcodeUtil.decodeFile(app, new File(app.getCacheDir(), "missing.png").getPath()));
    }

    /** E-21: a camera frame (luminance plane) holding a QR code; a blank frame gives nothing. */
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
