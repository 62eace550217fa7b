package com.telrolia.module_location.alive.util

import android.content.Intent
import app.AppContext
import log.Logger

/**
 * Starts and stops the main keep-alive service (alive.service.MainAliveService), named by class
 * so that this helper does not depend on the service class itself.
 */
object MainAliveHelper {
    private const val MAIN_ALIVE_SERVICE = "com.telrolia.module_location.alive.service.MainAliveService"

    private fun serviceIntent(): Intent =
        Intent().setClassName(AppContext.application.packageName, MAIN_ALIVE_SERVICE)

    /** from names the caller, for the log. */
    fun launchMainService(from: String) {
        Logger.log("启动主保活服务:$from")
        try {
            AppContext.application.startService(serviceIntent())
        } catch (e: Exception) {
            // A background start that the system refuses leaves the service stopped.
            e.printStackTrace()
        }
    }

    fun onMainServiceDestroyed() {
        AppContext.application.stopService(serviceIntent())
    }
}
