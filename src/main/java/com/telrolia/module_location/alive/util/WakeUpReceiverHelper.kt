package com.telrolia.module_location.alive.util

import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import com.telrolia.module_location.alive.receiver.ScreenStatusReceiver

/**
 * Screen on/off broadcasts reach only receivers registered at run time; after the privacy policy is
 * agreed ScreenStatusReceiver is registered once per process.
 */
object WakeUpReceiverHelper {
    private var receiver: ScreenStatusReceiver? = null

    @Synchronized
    fun enableWakeUpReceiver() {
        if (receiver != null) {
            return
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        receiver = ScreenStatusReceiver().also {
            AppContext.context().registerReceiver(it, filter)
        }
    }
}
