/*
 * Decodes barcodes from stored images. A file is opened through a file-descriptor provider,
 * decoded into a downsampled bitmap, turned into a luminance source and run through a multi-format
 * reader with shared hints. The resulting text is reinterpreted when it looks like misread Chinese
 * bytes. Each step returns null instead of throwing when it fails.
 */
package barcode;

import storage.FileDescriptorProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeUtil {
    /**
     * Hints shared by every decodeBitmap call, filled once in the static block: seventeen formats
     * to try and UTF-8 as the character set.
     */
    public static final Map<DecodeHintType, Object> decodeHints;

    static {
        decodeHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> possibleFormats = new ArrayList<>();
        possibleFormats.add(BarcodeFormat.AZTEC);
        possibleFormats.add(BarcodeFormat.CODABAR);
        possibleFormats.add(BarcodeFormat.CODE_39);
        possibleFormats.add(BarcodeFormat.CODE_93);
        possibleFormats.add(BarcodeFormat.CODE_128);
        possibleFormats.add(BarcodeFormat.DATA_MATRIX);
        possibleFormats.add(BarcodeFormat.EAN_8);
        possibleFormats.add(BarcodeFormat.EAN_13);
        possibleFormats.add(BarcodeFormat.ITF);
        possibleFormats.add(BarcodeFormat.MAXICODE);
        possibleFormats.add(BarcodeFormat.PDF_417);
        possibleFormats.add(BarcodeFormat.QR_CODE);
        possibleFormats.add(BarcodeFormat.RSS_14);
        possibleFormats.add(BarcodeFormat.RSS_EXPANDED);
        possibleFormats.add(BarcodeFormat.UPC_A);
        possibleFormats.add(BarcodeFormat.UPC_E);
        possibleFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }


    public static Bitmap loadSampledBitmap(Context context, String filePath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, so no pixels are allocated before the
            // sampling factor is known.
            options.inJustDecodeBounds = true;
            ParcelFileDescriptor pdf = FileDescriptorProvider.getInstance().openFileDescriptor(context, filePath);
            if (pdf == null) {
                return null;
            }
            BitmapFactory.decodeFileDescriptor(pdf.getFileDescriptor(), null, options);
            int imageHeight = options.outHeight;

            // The sample size scales the height toward about 400 pixels: a height of 1200 gives 3,
            // and any height under 400 gives 0, which is raised to 1 for full size.
            int inSampleSize = imageHeight / 400;
            if (inSampleSize <= 0)
                inSampleSize = 1;
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFileDescriptor(pdf.getFileDescriptor(), null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String fixChineseEncoding(String text) {
        try {
            Charset charset = Charset.forName("ISO-8859-1");
            CharsetEncoder encoder = charset.newEncoder();
            // Text made only of characters ISO-8859-1 can encode is taken as raw bytes and
            // re-decoded as GB2312; plain ASCII such as "ABC" comes back unchanged because both
            // encodings share those bytes.
            if (encoder.canEncode(text)) {
                text = new String(text.getBytes("ISO-8859-1"), "GB2312");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // An unsupported charset empties the text instead of returning it unchanged.
            text = "";
        }
        return text;
    }

    public static String decodeFile(Context context, String fileUri) {
        Bitmap bitmap = loadSampledBitmap(context, fileUri);
        // A null bitmap from a failed load fails inside decodeBitmap's try block, so the result is
        // null.
        return decodeBitmap(bitmap);
    }

    public static String decodeBitmap(Bitmap srcBitmap) {
        try {
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            int[] pixels = new int[width * height];
            srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            //通过RGBLuminanceSource创建HybridBinarizer
            BinaryBitmap newBitmap = new BinaryBitmap(new HybridBinarizer(source));
            //初始化解析对象
            MultiFormatReader reader = new MultiFormatReader();
            //开始解析
            Result result = reader.decode(newBitmap, decodeHints);
            if (result != null) {
                return fixChineseEncoding(result.getText());
            }
        } catch (Exception e) {
        }
        // Reached when the reader finds no code or when any other exception is caught, so callers
        // get null in both cases.
        return null;
    }

}
