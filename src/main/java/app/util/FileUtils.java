package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers: the name and extension of a path or URL (the extension keeps its dot, so
 * name + extension gives the file name back), writing a stream to a file, deleting a file or
 * directory, and the Content-Disposition a URL is served with.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The last path segment of a path or URL, without query or fragment. */
    private static String lastSegment(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String p = path.substring(0, end);
        int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf(File.separatorChar));
        return p.substring(slash + 1);
    }

    /** The file name without its extension. */
    public static String getFileName(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileNameNoExtension(String path) {
        return getFileName(path);
    }

    public static String getBaseName(String path) {
        return getFileName(path);
    }

    public static String getFileNameWithoutSuffix(String path) {
        return getFileName(path);
    }

    /** The extension with its leading dot (".apk"), or "" when there is none. */
    public static String getFileExtension(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static String getFileSuffix(String path) {
        return getFileExtension(path);
    }

    /**
     * Writes the stream to the file (created with its parent directories, replaced if present)
     * and closes the stream.
     */
    public static void writeToFile(InputStream input, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        }
    }

    public static void writeFile(InputStream input, File file) throws IOException {
        writeToFile(input, file);
    }

    public static void writeStream(InputStream input, File file) throws IOException {
        writeToFile(input, file);
    }

    public static void writeStreamToFile(InputStream input, File file) throws IOException {
        writeToFile(input, file);
    }

    public static void copyToFile(InputStream input, File file) throws IOException {
        writeToFile(input, file);
    }

    /** Deletes the file, or the directory with everything in it; true when it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The Content-Disposition header the URL is served with (a HEAD request), or null when the
     * server sends none or cannot be reached.
     */
    public static String getContentDisposition(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            return connection.getHeaderField("Content-Disposition");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
