/*
 * Image and video-frame utilities that open files through FileDescriptorProvider with the global
 * Application. fixImageRotation reads the EXIF orientation with readRotationDegrees, decodes the
 * file, turns it with rotateBitmap and overwrites it through saveJpeg. Each descriptor is closed
 * once its data has been read, and failures are mostly printed and turned into 0, null or no
 * action rather than thrown.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import storage.FileDescriptorProvider;

public class BitmapHelper {

  /**
   * Rotates the image file in place according to its EXIF orientation.
   *
   * @param fileSrc file path
   */
  public static void fixImageRotation(String fileSrc) {
    int degrees = readRotationDegrees(fileSrc);

    if (degrees != 0) {
      ParcelFileDescriptor fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppGlobals.getApplication(),
          fileSrc);
      if (fileDescriptor != null) {
        Bitmap source = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
        // The descriptor is closed right after decoding, before the same path is reopened for
        // writing.
        closeQuietly(fileDescriptor);
        source = rotateBitmap(degrees, source);

        saveJpeg(source, fileSrc);
      }
    }
  }

  public static Bitmap extractVideoFrame(ParcelFileDescriptor fileDescriptor) {
    // The frame is chosen by getFrameAtTime with no time given. Any failure returns null, and the
    // retriever is released in every case.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(fileDescriptor.getFileDescriptor());
      return retriever.getFrameAtTime();
    } catch (Exception e) {
      return null;
    } finally {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= Build.VERSION_CODES.Q) {
        try {
          retriever.release();
        } catch (Exception e) {
        }
      } else {
        try {
          retriever.release();
        } catch (Exception e) {
        }
      }
    }
  }

  public static Bitmap extractVideoFrameFromPath(String fileSrc) {
    ParcelFileDescriptor fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppGlobals.getApplication(),
        fileSrc);
    if (fileDescriptor != null) {
      try {
        // The descriptor is closed even when frame extraction throws.
        return extractVideoFrame(fileDescriptor);
      } finally {
        closeQuietly(fileDescriptor);
      }
    }
    return null;
  }

  /**
   * Returns null for an empty path or on IOException. Base64.DEFAULT output contains line breaks.
   */
  public static String encodeFileToBase64(String imgPath) {
    if (TextUtils.isEmpty(imgPath)) {
      return null;
    }

    String imgBase64String = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(imgPath);
      byte[] buffer = new byte[fis.available()];
      fis.read(buffer);
      imgBase64String = Base64.encodeToString(buffer, Base64.DEFAULT);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return imgBase64String;
  }

  /**
   * Maps only the 90, 180 and 270 EXIF orientations. Normal, flipped and transposed values give 0,
   * and so do an unopenable file and any exception.
   */
  public static int readRotationDegrees(String fileSrc) {
    try {
      int degrees = 0;
      ParcelFileDescriptor fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppGlobals.getApplication(),
          fileSrc);
      if (fileDescriptor != null) {
        ExifInterface exifInterface;
        try {
          // On API 24+ the EXIF is read from the opened descriptor. Older releases read from the
          // path, and the descriptor only confirms the file can be opened.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exifInterface = ExifHelper.readExif(fileDescriptor.getFileDescriptor());
          } else {
            exifInterface = new ExifInterface(fileSrc);
          }
        } finally {
          closeQuietly(fileDescriptor);
        }
        int orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            degrees = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            degrees = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            degrees = 270;
            break;
        }

        return degrees;
      } else {
        return degrees;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    // The rotated copy has the swapped dimensions for 90 and 270 degrees. Passing true enables
    // filtering.
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    return bitmap;
  }

  public static void saveJpeg(Bitmap bitmap, String filePath) {
    saveJpegTo(bitmap, filePath);
  }

  private static void closeQuietly(ParcelFileDescriptor fileDescriptor) {
    try {
      fileDescriptor.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Write errors are printed, not thrown, so a failed save leaves the caller unaware.
   */
  private static void saveJpegTo(Bitmap bitmap, String filePath) {
    File jpegImage = new File(filePath);
    try {
      FileOutputStream fos = new FileOutputStream(jpegImage);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
