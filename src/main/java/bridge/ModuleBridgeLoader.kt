/*
 * Finds module bridge classes at runtime from manifest metadata on the ModuleBridgeReceiver
 * component and creates one instance of each. The receiver's metadata entries map a class name to
 * a marker string. Each entry with the matching marker names a class to instantiate. The result is
 * cached lazily, so discovery runs once per process.
 */
package bridge

import android.content.ComponentName
import android.content.pm.PackageManager
import app.AppContext
import com.telrolia.module_location.bridge.ModuleBridge
import com.telrolia.module_location.bridge.ModuleBridgeReceiver

/**
 * ModuleBridge loader
 */
object ModuleBridgeLoader {

    /**
     * Computed on first access and then reused. A missing receiver or missing metadata yields an
     * empty list rather than an error.
     */
    val bridges: List<ModuleBridge> by lazy {
        loadBridges()
    }

    val receiverName by lazy {
        ComponentName(AppContext.getContext().packageName, ModuleBridgeReceiver::class.java.name)
    }

    private fun loadBridges(): List<ModuleBridge> {
        val receivers = mutableListOf<ModuleBridge>()
        // getReceiverInfo throws when the component is not declared; runCatching turns that into
        // null, so no bridges load.
        runCatching {
            AppContext.getContext().packageManager.getReceiverInfo(receiverName, PackageManager.GET_META_DATA)
        }.getOrNull()?.let {
            val metaData = it.metaData ?: return@let
            metaData.keySet().forEach { key ->
                metaData.getString(key)?.let {
                    // Metadata entries whose value is not this exact marker are ignored, as are
                    // non-string values, for which getString returns null.
                    if ("ECloudModuleBridge" != it) {
                        return@let
                    }
                    val bridgeClass = Class.forName(key)
                    if (ModuleBridge::class.java.isAssignableFrom(bridgeClass)) {
                        // newInstance requires the bridge class to have an accessible no-argument
                        // constructor.
                        val bridge = bridgeClass.newInstance() as ModuleBridge
                        receivers.add(bridge)
                    }
                }
            }
        }
        return receivers
    }


}
