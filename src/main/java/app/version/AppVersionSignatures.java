/*
 * Produces a Glide cache Key that changes with the app's versionCode, so cached images are tied to
 * the installed version. getVersionSignature looks up a per-package cache and, on a miss, builds
 * the key via createSignature, which reads PackageInfo and turns it into an ObjectKey.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignatures {

    public static final ConcurrentMap<String, Key>
            signatureCache = new ConcurrentHashMap<>();

    public static PackageInfo fetchPackageInfo(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /* flags */);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    public static String getVersionString(PackageInfo packageInfo) {
        // When packageInfo is null a random UUID is used, so the key matches no earlier run yet
        // stays fixed once cached.
        return packageInfo != null
                ? String.valueOf(packageInfo.versionCode)
                : UUID.randomUUID().toString();
    }

    public static Key getVersionSignature(Context context) {
        String packageName = context.getPackageName();
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles a race: if another thread stored a key first, that one is
            // returned, so every caller gets the same instance.
            Key old = signatureCache.putIfAbsent(packageName, result);
            if (old != null) {
                result = old;
            }
        }
        return result;
    }

    public static Key createSignature(Context context) {
        PackageInfo packageInfo = fetchPackageInfo(context);
        String versionCode = getVersionString(packageInfo);
        return new app.version.ObjectKey(versionCode);
    }
}
