package utils;

import android.content.Context;

import java.io.File;

import app.util.StorageDirs;

/**
 * Folders of the app's own storage.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The folder of that name under the app's files root, created when missing.
     *
     * @param external true to prefer the external files root when there is one
     */
    public static File getDirectory(Context context, String name, boolean external) {
        File dir = new File(StorageDirs.getPrivateRootDir(context, external), name);
        dir.mkdirs();
        return dir;
    }
}
