package app.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage roots: its external files directory (internal when there is no external
 * storage), and its private (internal) files and cache directories.
 */
public final class StorageDirs {

    private StorageDirs() {
    }

    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * @param external true to prefer the external files directory when there is one
     */
    public static File getPrivateRootDir(Context context, boolean external) {
        if (external) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir;
            }
        }
        return context.getFilesDir();
    }

    /**
     * @param external true to prefer the external cache directory when there is one
     */
    public static File getCacheDir(Context context, boolean external) {
        if (external) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir;
            }
        }
        return context.getCacheDir();
    }
}
