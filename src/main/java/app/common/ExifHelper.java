/*
 * Builds an ExifInterface from an open file descriptor.
 */
package app.common;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

public final class ExifHelper {

  public static ExifInterface readExif(FileDescriptor fileDescriptor) throws IOException {
    return new ExifInterface(fileDescriptor);
  }
}
