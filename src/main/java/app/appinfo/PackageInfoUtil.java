package app.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * This app's PackageInfo.
 */
public final class PackageInfoUtil {

    private PackageInfoUtil() {
    }

    /** The PackageInfo of the context's package, or null when it cannot be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
