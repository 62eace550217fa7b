package com.telrolia.module_location.bridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Declared in the manifest only to carry meta-data: each entry whose value is
 * "ECloudModuleBridge" names a ModuleBridge class that ModuleBridgeLoader instantiates.
 */
class ModuleBridgeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = Unit
}
