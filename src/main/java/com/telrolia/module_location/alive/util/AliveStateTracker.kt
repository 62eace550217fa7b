package com.telrolia.module_location.alive.util

import java.util.concurrent.ConcurrentHashMap
import log.Logger

/**
 * Logs, per keep-alive component, how long ago its state was last reset: clearTrace starts the
 * count, trace reports it (e.g. how long the assistant's alarm ran before the service died).
 */
object AliveStateTracker {
    private val marks = ConcurrentHashMap<String, Long>()

    fun trace(tag: String) {
        val mark = marks[tag]
        Logger.d(tag, if (mark == null) "保活状态:无记录" else "保活状态:距上次记录${System.currentTimeMillis() - mark}ms")
    }

    fun clearTrace(tag: String) {
        marks[tag] = System.currentTimeMillis()
    }
}
