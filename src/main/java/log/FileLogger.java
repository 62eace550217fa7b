/*
 * Takes each call's time and thread name on the caller's thread and queues the write on a single
 * daemon thread, so lines keep call order and the caller does not wait for disk. The date formats
 * and compressedBefore are used only inside write, which runs only on that thread. The context
 * comes from Logger.getContext at write time, so a line is dropped while it is null.
 */
package log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Appends log lines to one file a day, "yyyy-MM-dd.log", in the "logger" directory of the app's
 * external Downloads files directory (the directory that LogUploader zips; the internal files
 * directory when there is no external one). Writing happens on one background thread.
 * With compress set, the files of earlier days are gzip-compressed.
 */
public class FileLogger extends Logger.LogAdapter {

    private static final String DIR_NAME = "logger";
    /**
     * Indexed by Android's Log priority, VERBOSE 2 to ASSERT 7, so level 6 writes "E"; a level
     * outside 0 to 7 writes its number.
     */
    private static final String[] LEVELS = {"0", "1", "V", "D", "I", "W", "E", "A"};

    private final FileLogConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FileLogger");
        t.setDaemon(true);
        return t;
    });
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    private String compressedBefore;

    public FileLogger(FileLogConfig config) {
        this.config = config;
    }

    @Override
    public boolean isLoggable(int logLevel, String tag) {
        // The builder's default level of 0 lets every Android level through.
        return logLevel >= config.getLevel();
    }

    @Override
    public void log(int logLevel, String tag, String message) {
        final Date now = new Date();
        final String thread = Thread.currentThread().getName();
        executor.execute(() -> write(now, thread, logLevel, tag, message));
    }

    static File getLogDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, DIR_NAME);
    }

    private void write(Date now, String thread, int logLevel, String tag, String message) {
        Context context = Logger.getContext();
        if (context == null) {
            return;
        }
        File dir = getLogDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = dayFormat.format(now);
        // compressedBefore holds the last day handled, so the first write of each day, and the
        // first write after the logger is created, compresses the files of earlier days.
        if (config.isCompress() && !day.equals(compressedBefore)) {
            compressOldFiles(dir, day);
            compressedBefore = day;
        }
        String level = logLevel >= 0 && logLevel < LEVELS.length ? LEVELS[logLevel] : String.valueOf(logLevel);
        String logTag = tag == null || tag.isEmpty() ? config.getTag() : config.getTag() + "-" + tag;
        // Append mode, with the file closed after each line; a failure prints its stack trace and
        // loses only that line.
        try (Writer writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(timeFormat.format(now) + " " + level + "/" + logTag + " [" + thread + "] " + message + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void compressOldFiles(File dir, String today) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Today's file, .gz files and other names are skipped; an existing name.log.gz is
            // overwritten.
            if (!name.endsWith(".log") || name.equals(today + ".log")) {
                continue;
            }
            File gz = new File(dir, name + ".gz");
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The partial .gz is removed and the .log kept for the next compression run; the
                // .log is deleted only after a complete copy.
                gz.delete();
                continue;
            }
            file.delete();
        }
    }
}
