package com.telrolia.module_location.alive.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.AppContext
import com.telrolia.module_location.alive.service.AliveAssistantOneService
import com.telrolia.module_location.alive.service.MainAliveService

/**
 * What the system allows the keep-alive and location services, and which of them run.
 */
object ForegroundPolicy {
    private val activityManager: ActivityManager?
        get() = AppContext.context().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    /** The user granted a location permission. */
    fun isLocationAllowed(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(AppContext.context(), it) == PackageManager.PERMISSION_GRANTED
        }

    /** The user restricted the app's background work (Android 9 and later). */
    fun isBackgroundRestricted(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activityManager?.isBackgroundRestricted == true

    fun isMainServiceAlive(): Boolean = isRunning(MainAliveService::class.java)

    fun isAssistantAlive(): Boolean = isRunning(AliveAssistantOneService::class.java)

    /** The app's own services are listed from every one of its processes. */
    @Suppress("DEPRECATION")
    private fun isRunning(service: Class<*>): Boolean =
        activityManager?.getRunningServices(Int.MAX_VALUE)?.any { it.service.className == service.name } == true
}
