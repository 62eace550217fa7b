/*
 * Decodes one camera preview frame. The raw luminance bytes are rearranged when the frame is
 * taller than it is wide, then handed to the checker to build a luminance source, which may be
 * null, and read by the caller's shared reader.
 */
package barcode;

import scanner.AliveStateChecker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class FrameDecoder {
    /***
     * 解码视频帧
     */
    public static Result decodeFrame(byte[] data, int width, int height, MultiFormatReader multiFormatReader, AliveStateChecker aliveStateChecker) {
        // The rearranging loops cover width times height bytes, and the width and height passed on
        // stay as given.
        if (width < height) {
            //如果是竖屏下的图像宽高是反的要对调过来
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++)
                    rotatedData[x * width + width - y - 1] = data[x + y * height];
            }
            data = rotatedData;
        }
        PlanarYUVLuminanceSource source = aliveStateChecker.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                return multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
            } finally {
                // Reset runs whether decoding succeeded or failed, so the shared reader starts the
                // next frame with no leftover state.
                multiFormatReader.reset();
            }
        }
        return null;
    }
}
