package bridge

import android.app.Application
import com.telrolia.module_location.bridge.ModuleBridge

/**
 * Module distribution, distribute the module bridge to the corresponding module life cycle
 */
object ModuleBridgeDispatcher {


    fun notifyAppCreated(application: Application) {
        // The first access to bridges triggers the package-manager lookup; every notify after that
        // reuses the same list.
        ModuleBridgeLoader.bridges.forEach {
            // Each notify sends its own fixed code to every bridge, in load order.
            it.onActionStateChange(11)
        }
    }

    fun notifyActionStopped() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(5)
        }
    }

    fun notifyActionPaused() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(4)
        }
    }

    fun notifyActionResumed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(7)
        }
    }

    fun notifyActionStarted() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(6)
        }
    }

    fun notifyActionDestroyed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(10)
        }
    }

    fun notifyActionFinished() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(9)
        }
    }

    fun notifyActionBack() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(8)
        }
    }

    fun notifyMainActivityStateChange(state: Int) {
        ModuleBridgeLoader.bridges.forEach {
            // The state value is passed on unchanged; every bridge receives the same value.
            it.onMainActivityStateChange(state)
        }
    }
}
