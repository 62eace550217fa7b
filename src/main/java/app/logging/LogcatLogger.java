/*
 * Writes messages to logcat at debug level under a fixed tag, prefixed with this logger's tag.
 */
package app.logging;

import android.util.Log;

public class LogcatLogger extends Logger2 {
    public String tag;

    public LogcatLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String message) {
        Log.d("isoparser", tag + ":" + message);
    }
}
