package androidx.camera.core.impl.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for CameraX's Exif reader (androidx.camera:camera-core, which cannot run here, see
 * standin.camera.StandInCamera): the orientation of a saved photo, read by the framework's
 * ExifInterface.
 */
public final class Exif {
    private final int orientation;

    private Exif(ExifInterface exif) {
        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    public static Exif createFromFile(File file) throws IOException {
        return new Exif(new ExifInterface(file.getPath()));
    }

    /** Clockwise degrees to turn the stored image upright. */
    public int getRotation() {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 270;
            default:
                return 0;
        }
    }

    public boolean isFlippedHorizontally() {
        return orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
    }

    public boolean isFlippedVertically() {
        return false;
    }
}
