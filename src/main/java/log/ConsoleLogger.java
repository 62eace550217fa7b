/*
 * Sends every message, at any level, to logcat through Log.println, under the config's tag joined
 * to the call's own tag by a hyphen.
 */
package log;

import android.util.Log;

/**
 * Prints to logcat under the configured tag; long messages are split into logcat-sized chunks.
 */
public class ConsoleLogger extends Logger.LogAdapter {

    private static final int CHUNK_SIZE = 4000;

    private final ConsoleLogConfig config;

    public ConsoleLogger(ConsoleLogConfig config) {
        this.config = config;
    }

    @Override
    public boolean isLoggable(int logLevel, String tag) {
        return true;
    }

    @Override
    public void log(int logLevel, String tag, String message) {
        String logTag = tag == null || tag.isEmpty() ? config.getTag() : config.getTag() + "-" + tag;
        // A 9,000-character message prints as chunks of 4,000, 4,000 and 1,000 characters.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            Log.println(logLevel, logTag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
        // An empty message skips the loop, so this prints one empty line instead of nothing.
        if (message.isEmpty()) {
            Log.println(logLevel, logTag, message);
        }
    }
}
