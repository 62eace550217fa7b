/*
 * Every level-named static call ends in print, which makes the message text once and offers it to
 * each registered adapter in turn; the adapter list and the application context are static state
 * shared by all callers. getContext returns null until init has run, so init must come before any
 * code that reads it. Adapters can be added or cleared from any thread while logging goes on.
 */
package log;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger: static calls go to every added adapter (ConsoleLogger, FileLogger) whose
 * isLoggable(level, tag) accepts them. Levels are android.util.Log's priorities.
 */
public final class Logger {

    /**
     * An output of the logger; isLoggable may be overridden to choose what it prints.
     */
    public abstract static class LogAdapter {
        public abstract boolean isLoggable(int logLevel, String tag);

        public abstract void log(int logLevel, String tag, String message);
    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so adding or clearing adapters during a
     * print neither throws nor changes which adapters that print reaches; each add copies the
     * array, and adding one adapter twice makes it log every message twice.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a context set by init on one thread is seen by getContext on any other.
     */
    private static volatile Context appContext;

    private Logger() {
    }

    public static void init(Context context) {
        // The application context is preferred so that a passed Activity is not held by this
        // static field after it ends; the given context is kept only when getApplicationContext
        // returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return appContext;
    }

    public static void addLogger(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void clearLoggers() {
        adapters.clear();
    }

    private static void print(int level, String tag, String message) {
        // A null message becomes the text "null", so adapters never receive a null message, though
        // the tag is null for every overload that takes none.
        String text = String.valueOf(message);
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(level, tag)) {
                adapter.log(level, tag, text);
            }
        }
    }

    public static void d(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void log(String message) {
        print(Log.DEBUG, null, message);
    }

    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    /**
     * Logs the message after the file and line of the calling code.
     */
    public static void logLine(String message) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // With one frame or fewer in the trace, the message is logged without a place.
        String where = stack.length > 1 ? "(" + stack[1].getFileName() + ":" + stack[1].getLineNumber() + ") " : "";
        print(Log.DEBUG, null, where + message);
    }

    public static void info(String message) {
        print(Log.INFO, null, message);
    }

    public static void i(String message) {
        // Same as info(message), with a null tag.
        info(message);
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void warn(String message) {
        print(Log.WARN, null, message);
    }

    public static void warn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void e(String message) {
        print(Log.ERROR, null, message);
    }

    public static void error(String message) {
        print(Log.ERROR, null, message);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    public static void logError(String message) {
        print(Log.ERROR, null, message);
    }
}
