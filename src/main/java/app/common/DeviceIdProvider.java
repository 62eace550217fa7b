package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's unique code: sent with every request as device-Token, and matched against the
 * device list of an update. It is the Android id, or a random UUID where the device has none, and
 * is kept once made, so it stays the same for this installation.
 */
public class DeviceIdProvider {

    public static final String PREFS_NAME = "device_id";
    public static final String KEY_DEVICE_ID = "deviceId";
    /**
     * The Android id that a batch of old devices all report.
     */
    public static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static volatile String deviceId;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            synchronized (DeviceIdProvider.class) {
                if (deviceId == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String id = prefs.getString(KEY_DEVICE_ID, null);
                    if (TextUtils.isEmpty(id)) {
                        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id)) {
                            id = UUID.randomUUID().toString().replace("-", "");
                        }
                        prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                    }
                    deviceId = id;
                }
            }
        }
        return deviceId;
    }

    public static String getDeviceToken(Context context) {
        return getDeviceId(context);
    }
}
