/*
 * Trampoline activity with no UI of its own. It checks whether the main activity is among the
 * tracked activities. If it is not, it starts that activity in a new task, or uses the package's
 * launch intent when the class can't be resolved. It finishes itself in every case.
 */
package com.telrolia.module_location.alive.notification

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.telrolia.ecloud.MainActivity
import log.Logger

class NotificationTempActivity : FragmentActivity() {

    var mainActivityRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var clazz: Class<*>? = null
        try {
            clazz = com.telrolia.ecloud.MainActivity::class.java
            // 确保类被加载和验证
            val tagTabBean = MainActivity.TAG_TAB_BEAN
        } catch (e: Exception) {
            clazz = null
        }

        for (activity in AppContext.activities()) {
            // Exact class identity is compared, so a subclass instance wouldn't count as running.
            if (clazz != null && activity.javaClass === clazz) {
                mainActivityRunning = true
                break
            }
        }

        Logger.d("alive", "通知启动辅助Activity")
        if (!mainActivityRunning) {
            if (clazz != null) {
                val mainIntent = Intent(this, clazz)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(mainIntent)
            } else {
                val pm = AppContext.context().getPackageManager()
                val intent = pm.getLaunchIntentForPackage(AppContext.context().getPackageName())
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
        finish()
    }


}
