package app.constants;

/**
 * Values the login screen stores: the login log state and the "login_type" preference (the way
 * the user last signed in; 0 when never).
 */
public class LoginConstants {
    public static final int LOG_TYPE_LOGIN = LogType.LOGIN;

    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_CODE = 2;
    public static final int TYPE_PASSWORD = 3;
    /** Signed in with a token another app handed over (LoginSchemeActivity). */
    public static final int LOGIN_TYPE_TOKEN = 4;
}
