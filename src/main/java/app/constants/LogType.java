package app.constants;

/**
 * State of a login log record (LoginLogReporter): a sign-in; 0 is a sign-out.
 */
public class LogType {
    public static final int LOGIN = 1;
}
