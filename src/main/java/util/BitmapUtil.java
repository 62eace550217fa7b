package util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the share code: a bitmap as encoded bytes (the thumbnails handed to WeChat).
 */
public class BitmapUtil {
    private static final BitmapUtil INSTANCE = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The bitmap encoded as JPEG, as the share code's own compressToJpeg does (a PNG of a
     * 200 x 200 photo can pass the 64 KB that WeChat takes for a thumbnail); the bitmap itself is
     * left as it is.
     */
    public byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
