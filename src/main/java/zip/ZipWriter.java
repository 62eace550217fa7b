/*
 * Builds a zip archive from files and directory trees through one stream. The constructor opens
 * the output, addFile may be called any number of times, and close must come last so the archive
 * is finished. Each added file or folder is stored under its own name.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files and whole directories into one zip archive. A directory goes in under its own name
 * with everything below it.
 */
public class ZipWriter {
    private final ZipOutputStream out;

    public ZipWriter(File zipFile) throws IOException {
        out = new ZipOutputStream(new FileOutputStream(zipFile));
    }

    public void addFile(File file) throws IOException {
        add(file, file.getName());
    }

    private void add(File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty entry whose name ends in "/" records the folder itself, so empty folders
            // are kept in the archive.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    // Entry names always use "/" as the separator, for example logs/a.txt.
                    add(child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            out.putNextEntry(new ZipEntry(entryName));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
    }

    public void close() throws IOException {
        out.close();
    }
}
