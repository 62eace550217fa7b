package app.zenbefen

import android.content.Context
import android.content.Intent
import android.os.Process

/**
 * Puts changed crash, safe-mode and recovery flags into effect. They are read only at start
 * (ECloudApplication, SplashActivity), so committing writes them to disk and restarts the app.
 */
object CrashStateCommitter {

    /**
     * Writes CrashStatsStore and RecoveryModeHelper synchronously (their setters only apply(),
     * and the restart ends the process), then restarts the app.
     */
    fun commitState(context: Context) {
        CrashStatsStore.commit(context)
        RecoveryModeHelper.commit(context)
        restartApp(context)
    }

    fun commit(context: Context) {
        commitState(context)
    }

    /**
     * Starts the launcher activity in a new task and ends this process, so the next start runs
     * from ECloudApplication.onCreate again.
     */
    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        Process.killProcess(Process.myPid())
    }
}
