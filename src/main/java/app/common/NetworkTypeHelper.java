/*
 * Sorts the current connection into "wifi", "mobile" or "unreachable" from ConnectivityManager
 * state.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetworkTypeHelper {
    public static String getNetworkType(Context context) {
        String netType = "unreachable";
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the answer is "unreachable".
        if (connectivity == null) {
            netType = "unreachable";
            return netType;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // An active network that is not available, or no active network at all, also ends in
        // "unreachable".
        if (info != null && info.isAvailable()) {
            boolean result = false;
            // Wi-Fi counts when its network info is CONNECTED or CONNECTING, even if another
            // network is the active one.
            NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state != null
                        && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    result = true;
                }
            }

            if (result) {
                netType = "wifi";
                return netType;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any available network that is not a connected or connecting Wi-Fi is reported as
                // "mobile", whatever its subtype.
                telephonyManager.getNetworkType();
                return "mobile";
            }
        }
        return netType;
    }
}
