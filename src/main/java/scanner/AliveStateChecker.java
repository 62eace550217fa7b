package scanner;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * Turns a camera preview frame (YUV, luminance first) into what the barcode reader reads: the
 * framing rectangle of the frame, or the whole frame when none is set.
 */
public class AliveStateChecker {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /** The whole frame. */
    public AliveStateChecker() {
        this(0, 0, 0, 0);
    }

    public AliveStateChecker(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** Null when the framing rectangle does not fit in the frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int dataWidth, int dataHeight) {
        int w = width > 0 ? width : dataWidth;
        int h = height > 0 ? height : dataHeight;
        if (left + w > dataWidth || top + h > dataHeight) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, w, h, false);
    }
}
