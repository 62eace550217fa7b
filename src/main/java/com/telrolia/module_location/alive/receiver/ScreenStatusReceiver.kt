/*
 * Turns screen broadcasts into actions on the screen-lock activities that the module bridges
 * supply. On screen-off it launches them for bridges with location enabled. On user-present it
 * finishes any tracked activity whose class matches one.
 */
package com.telrolia.module_location.alive.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.AppContext
import bridge.ModuleBridgeLoader

class ScreenStatusReceiver : BroadcastReceiver() {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // onReceive only posts, so the dispatch runs later on the main thread, after onReceive has
        // returned.
        mainHandler.post {
            dispatchScreenEvent(intent)
        }
    }

    private fun dispatchScreenEvent(intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> {
                ModuleBridgeLoader.bridges.forEach {
                    if (it.isLocationEnable()) {
                        val screenLockActivity = it.screenLockActivity()
                        screenLockActivity?.let { clazz ->
                            val aliveActivityIntent = Intent(AppContext.context(), clazz)
                            // NEW_TASK is needed to start an activity from an application context;
                            // the other two flags keep it out of the back stack and recents.
                            aliveActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            aliveActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            aliveActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            AppContext.context().startActivity(aliveActivityIntent)
                        }
                    }
                }
            }

            Intent.ACTION_SCREEN_ON -> {
            }

            Intent.ACTION_USER_PRESENT -> {
                // Each tracked activity is compared with every bridge's screen-lock class; with
                // two bridges it is checked twice, and any match is finished.
                AppContext.activities().forEach { activity ->
                    ModuleBridgeLoader.bridges.forEach {
                        val screenLockActivity = it.screenLockActivity()
                        screenLockActivity?.let { clazz ->
                            if (activity.javaClass == clazz) {
                                activity.finish()
                            }
                        }
                    }
                }

            }

            else -> {
            }
        }
    }

}
