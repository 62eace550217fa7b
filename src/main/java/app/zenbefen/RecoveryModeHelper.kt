package app.zenbefen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

/**
 * Recovery ("maintenance") mode flags, kept in the SharedPreferences file "ecloudRecoveryMode".
 *
 * - recovery mode (setRecoveryMode / isRecoveryMode): set from the test screen;
 * - recovery flag (setRecoveryFlag / isRecoveryDone): the user said yes in the splash's recovery
 *   dialog.
 * Either flag makes the next start skip normal startup and open RecoveryModeActivity
 * (handleRecoveryExit); its logout clears them.
 * - recovery warning (setRecoveryModeWarning / setRecoveryDialogShown): the splash shows the
 *   recovery dialog instead of starting normally; both dialog buttons clear it.
 *
 * When the dialog is due: at start, shouldShowRecoveryDialog sets the warning once either crash
 * streak in CrashStatsStore has reached [CRASH_LIMIT] crashes (each within
 * CrashStatsStore.CRASH_WINDOW_MILLIS of the one before), and starts the streaks over, so a
 * declined dialog comes back only after that many crashes again. reset starts the streaks over
 * once the app has come up (main screen), so only crashes before that count.
 *
 * Setters write with apply(); CrashStateCommitter writes the file synchronously before it
 * restarts the app.
 */
@SuppressLint("StaticFieldLeak")
object RecoveryModeHelper {

    private const val SP_NAME = "ecloudRecoveryMode"
    private const val KEY_RECOVERY_MODE = "recoveryMode"
    private const val KEY_RECOVERY_FLAG = "recoveryFlag"
    private const val KEY_RECOVERY_WARNING = "recoveryModeWarning"

    private const val RECOVERY_ACTIVITY = "com.telrolia.module_crash.activity.RecoveryModeActivity"

    /**
     * Crashes in one streak (outside safe mode, or in safe mode) that make the recovery dialog due.
     */
    const val CRASH_LIMIT = 3

    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    private fun prefs(context: Context): SharedPreferences {
        return preferences ?: context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun isRecoveryMode(context: Context): Boolean {
        return prefs(context).getBoolean(KEY_RECOVERY_MODE, false)
    }

    fun setRecoveryMode(context: Context, flag: Boolean) {
        prefs(context).edit().putBoolean(KEY_RECOVERY_MODE, flag).apply()
    }

    /**
     * True once the user has chosen recovery in the recovery dialog.
     */
    fun isRecoveryDone(context: Context): Boolean {
        return prefs(context).getBoolean(KEY_RECOVERY_FLAG, false)
    }

    fun setRecoveryFlag(context: Context, flag: Boolean) {
        prefs(context).edit().putBoolean(KEY_RECOVERY_FLAG, flag).apply()
    }

    fun setRecoveryModeWarning(context: Context, flag: Boolean) {
        prefs(context).edit().putBoolean(KEY_RECOVERY_WARNING, flag).apply()
    }

    /**
     * Whether the recovery dialog is (still) to be shown at start; the splash clears it once the
     * user has answered.
     */
    fun setRecoveryDialogShown(context: Context, shown: Boolean) {
        setRecoveryModeWarning(context, shown)
    }

    fun shouldShowRecoveryDialog(context: Context): Boolean {
        if (CrashStatsStore.getCrashCount(context) >= CRASH_LIMIT
            || CrashStatsStore.getSafeModeCrashCount(context) >= CRASH_LIMIT
        ) {
            setRecoveryModeWarning(context, true)
            CrashStatsStore.reset(context)
        }
        return prefs(context).getBoolean(KEY_RECOVERY_WARNING, false)
    }

    /**
     * Leaves the normal start for the recovery screen. The activity is named by class name,
     * as it lives in module_crash, which builds on this package.
     */
    fun handleRecoveryExit(activity: Activity) {
        val intent = Intent().setClassName(activity, RECOVERY_ACTIVITY)
        activity.startActivity(intent)
    }

    /**
     * The app has come up: both crash streaks start over.
     */
    fun reset(context: Context) {
        CrashStatsStore.reset(context)
    }

    /**
     * Removes every recovery flag.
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
