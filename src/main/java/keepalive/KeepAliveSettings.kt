package keepalive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.AppContext
import app.common.PermissionChecker
import com.telrolia.module_location.alive.util.PowerManagerProvider

/**
 * The system settings that let the app run in the background: their state, and the screens where
 * the user changes them.
 */
object KeepAliveSettings {
    private val context: Context get() = AppContext.context()

    fun canDrawOverlays(): Boolean = PermissionChecker.canDrawOverlay(context)

    /** Wi-Fi stays connected while the phone sleeps. */
    @Suppress("DEPRECATION")
    fun isWifiKeptOn(): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER) ==
            Settings.Global.WIFI_SLEEP_POLICY_NEVER

    fun isPowerSaveMode(): Boolean = PowerManagerProvider()?.isPowerSaveMode == true

    fun isIgnoringBatteryOptimizations(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PowerManagerProvider()?.isIgnoringBatteryOptimizations(context.packageName) == true

    fun openOverlaySetting() = open(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri()))

    fun openWifiSetting() = open(Intent(Settings.ACTION_WIFI_SETTINGS))

    fun openPowerSaveSetting() = open(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))

    fun openBatteryOptimizeSetting() = open(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri()))

    /** The app's own settings, where the system lists its start-up and background permissions. */
    fun openBackgroundRunSetting() = open(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()))

    private fun packageUri(): Uri = Uri.parse("package:" + context.packageName)

    /** A screen the phone lacks falls back to the app's own settings. */
    private fun open(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
