package storage;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Opens a picked or stored file for reading, whether it is given as a path or as a content://
 * uri (what the album hands out on newer Android versions).
 */
public final class FileDescriptorProvider {
    private static final FileDescriptorProvider INSTANCE = new FileDescriptorProvider();

    private FileDescriptorProvider() {
    }

    public static FileDescriptorProvider getInstance() {
        return INSTANCE;
    }

    /** Null when the file cannot be opened. */
    public ParcelFileDescriptor openFileDescriptor(Context context, String path) {
        try {
            if (path.startsWith("content://")) {
                return context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
            }
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            return null;
        }
    }
}
