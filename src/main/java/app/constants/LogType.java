package app.constants;

/**
 * The state recorded in a login log: LOGIN for a sign-in (a sign-out is recorded as 0).
 */
public final class LogType {
    public static final int LOGIN = 1;

    private LogType() {
    }
}
