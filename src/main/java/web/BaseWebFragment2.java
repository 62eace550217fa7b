package web;

/**
 * Global switch for the app's web pages, turned on by BaseApplication at start.
 */
public class BaseWebFragment2 {
    public static boolean globalEnabled;

    public static void setGlobalEnabled(boolean enabled) {
        globalEnabled = enabled;
    }
}
