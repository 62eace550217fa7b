/*
 * Persists a safe-mode boolean under the key enableSafeMode in a private SharedPreferences file,
 * and isSafeMode reads it with false as the default. Turning the flag off first resets
 * CrashStatsStore, and clearSafeMode removes the key so later reads fall back to false.
 */
package app.zenbefen

import android.annotation.SuppressLint
import android.content.Context
import log.Logger

@SuppressLint("StaticFieldLeak")
object SafeModeManager {

    private const val SP_NAME = "ecloudSafeMode"

    /**
     * 判断是否处于安全模式
     */
    fun isSafeMode(context: Context): Boolean {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("enableSafeMode", false)
    }

    /**
     * 设置安全模式标志
     */
    fun setSafeMode(context: Context, flag: Boolean) {
        Logger.e("设置安全模式flag:$flag，重启后生效")
        if (!flag) {
            CrashStatsStore.reset(context)
        }
        val editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean("enableSafeMode", flag)
        // commit writes synchronously, so the new value is on disk when the call returns.
        editor.commit()
    }

    /**
     * 清理安全模式标志
     */
    fun clearSafeMode(context: Context) {
        val editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
        editor.remove("enableSafeMode")
        editor.commit()
    }
}
