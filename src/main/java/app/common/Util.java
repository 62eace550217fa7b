package app.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * Small helpers for the web pages: consent, the application, the system WebView's version.
 */
public class Util {

    public static boolean isPolicyAgreed(Context context) {
        return AppGlobals.isPolicyAgreed(context);
    }

    public static Application getApp() {
        return AppGlobals.getApplication();
    }

    /** The version name of the system WebView package, e.g. "87.0.4280.141"; "" if none. */
    public static String getWebViewVersion(Context context) {
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
