package util

import android.app.Application

/**
 * The inspection module's clock: the current time and a patrol's duration as text (HH:mm:ss).
 */
object PermissionBuilder {

    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    fun currentTime(): Long = System.currentTimeMillis()

    fun getCurrentTime(): Long = currentTime()

    /** The time from [startMillis] to [endMillis] as HH:mm:ss; null when the end lies before the start. */
    fun formatTime(startMillis: Long, endMillis: Long): String? {
        if (endMillis < startMillis) return null
        val seconds = (endMillis - startMillis) / 1000
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
