package com.telrolia.module_location.alive.util

import bridge.ModuleBridgeLoader

/**
 * Keep-alive starts only for modules that ask for it: a bridge with location or timer enabled.
 * Such a module then gets the screen wake-up receiver.
 */
object KeepAliveManager {
    fun start() {
        if (ModuleBridgeLoader.bridges.any { it.isLocationEnable() || it.isTimerEnable() }) {
            WakeUpReceiverHelper.enableWakeUpReceiver()
        }
    }
}
