package app.zenbefen

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build

/**
 * Crash statistics of the app and the address of the recovery config, kept in the
 * SharedPreferences file "ecloudCrashStats".
 *
 * Crashes are counted by the crash handler that crash.TraceRepository.initTrace installs, as two
 * streaks: crashes while SafeModeManager's flag is off, and crashes while it is on. A crash that
 * comes more than [CRASH_WINDOW_MILLIS] after the previous one of its kind starts its streak again
 * at 1, so a count of n means n crashes each within that window of the one before.
 * RecoveryModeHelper decides from these counts whether the recovery dialog is due.
 *
 * Setters write with apply(); CrashStateCommitter writes the file synchronously before it
 * restarts the app. Only the crash handler writes synchronously itself, because its process is
 * about to end.
 */
@SuppressLint("StaticFieldLeak")
object CrashStatsStore {

    private const val SP_NAME = "ecloudCrashStats"
    private const val KEY_CRASH_COUNT = "crashCount"
    private const val KEY_LAST_CRASH_TIME = "lastCrashTime"
    private const val KEY_SAFE_MODE_CRASH_COUNT = "safeModeCrashCount"
    private const val KEY_LAST_SAFE_MODE_CRASH_TIME = "lastSafeModeCrashTime"
    private const val KEY_CONFIG_URL = "configUrl"

    /**
     * Longest gap between two crashes that still counts them in one streak: 10 minutes.
     */
    const val CRASH_WINDOW_MILLIS = 10 * 60 * 1000L

    private var preferences: SharedPreferences? = null

    /**
     * Opens the store once at start, so the crash handler finds it loaded.
     */
    fun attach(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    private fun prefs(context: Context): SharedPreferences {
        return preferences ?: context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Counts one crash at [time] (milliseconds) in the streak of its kind and writes it at once.
     */
    fun recordCrash(context: Context, safeMode: Boolean, time: Long) {
        val countKey = if (safeMode) KEY_SAFE_MODE_CRASH_COUNT else KEY_CRASH_COUNT
        val timeKey = if (safeMode) KEY_LAST_SAFE_MODE_CRASH_TIME else KEY_LAST_CRASH_TIME
        val prefs = prefs(context)
        val lastTime = prefs.getLong(timeKey, 0L)
        val count = if (lastTime > 0L && time - lastTime <= CRASH_WINDOW_MILLIS) {
            prefs.getInt(countKey, 0) + 1
        } else {
            1
        }
        prefs.edit().putInt(countKey, count).putLong(timeKey, time).commit()
    }

    fun getCrashCount(context: Context): Int {
        return prefs(context).getInt(KEY_CRASH_COUNT, 0)
    }

    fun getSafeModeCrashCount(context: Context): Int {
        return prefs(context).getInt(KEY_SAFE_MODE_CRASH_COUNT, 0)
    }

    /**
     * Time of the last crash outside safe mode in milliseconds, 0 if none was counted.
     */
    fun getLastCrashTime(context: Context): Long {
        return prefs(context).getLong(KEY_LAST_CRASH_TIME, 0L)
    }

    /**
     * Time of the last crash in safe mode in milliseconds, 0 if none was counted.
     */
    fun getLastSafeModeCrashTime(context: Context): Long {
        return prefs(context).getLong(KEY_LAST_SAFE_MODE_CRASH_TIME, 0L)
    }

    /**
     * The recovery config address set on the test screen, "" when none is set.
     */
    fun getRecoveryUrl(context: Context): String {
        return prefs(context).getString(KEY_CONFIG_URL, "") ?: ""
    }

    fun setConfigUrl(context: Context, url: String) {
        prefs(context).edit().putString(KEY_CONFIG_URL, url).apply()
    }

    /**
     * Version code of the installed app.
     */
    fun getVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }

    /**
     * Version name of the installed app.
     */
    fun getVersionName(context: Context): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    /**
     * Starts both crash streaks over. The config address stays.
     */
    fun reset(context: Context) {
        prefs(context).edit()
            .remove(KEY_CRASH_COUNT)
            .remove(KEY_LAST_CRASH_TIME)
            .remove(KEY_SAFE_MODE_CRASH_COUNT)
            .remove(KEY_LAST_SAFE_MODE_CRASH_TIME)
            .apply()
    }

    /**
     * Removes everything in the store, the config address included.
     */
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }

    /**
     * Writes pending changes to disk before returning.
     */
    internal fun commit(context: Context) {
        prefs(context).edit().commit()
    }
}
