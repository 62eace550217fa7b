package log;

/**
 * Short form of Logger.log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        Logger.log(message);
    }
}
