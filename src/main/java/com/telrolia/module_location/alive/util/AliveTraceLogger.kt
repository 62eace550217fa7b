package com.telrolia.module_location.alive.util

import android.os.PowerManager

/**
 * Partial wake locks, one per tag, that keep the CPU awake while location tracking runs.
 */
object AliveTraceLogger {
    private val wakeLocks = HashMap<String, PowerManager.WakeLock>()

    @Synchronized
    fun acquire(tag: String) {
        if (wakeLocks[tag]?.isHeld == true) {
            return
        }
        PowerManagerProvider()?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ECloud:$tag")?.let {
            it.acquire()
            wakeLocks[tag] = it
        }
    }

    @Synchronized
    fun release(tag: String) {
        wakeLocks.remove(tag)?.let {
            if (it.isHeld) it.release()
        }
    }
}
