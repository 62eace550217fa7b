/*
 * Fans app-wide lifecycle events out to every module bridge that ModuleBridgeLoader found. Each
 * notify method maps one event to a ModuleBridge state constant and calls the bridges one by one
 * in list order. The first call from any method triggers the loader's one-time bridge discovery,
 * so later calls reuse the same instances.
 */
package bridge

import android.app.Application
import com.telrolia.module_location.bridge.ModuleBridge

/**
 * Module distribution, distribute the module bridge to the corresponding module life cycle
 */
object ModuleBridgeDispatcher {


    /**
     * Only the STATE_APPLICATION_CREATE constant reaches the bridges; the application argument is
     * not passed on.
     */
    fun notifyAppCreated(application: Application) {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_APPLICATION_CREATE)
        }
    }

    fun notifyLoginFailed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_LOGIN_FAILED)
        }
    }

    fun notifyLoginSuccess() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_LOGIN_SUCCESS)
        }
    }

    fun notifyLogoutFailed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_LOGOUT_FAILED)
        }
    }

    /**
     * When no bridges were discovered, this and every other notify method return without calling
     * anything.
     */
    fun notifyLogoutSuccess() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_LOGOUT_SUCCESS)
        }
    }

    fun notifyPrivacyAgreed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_PRIVACY_AGREE)
        }
    }

    fun notifyToggleTokenFailed() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_TOGGLE_TOKEN_FAILED)
        }
    }

    fun notifyToggleTokenSuccess() {
        ModuleBridgeLoader.bridges.forEach {
            it.onActionStateChange(ModuleBridge.STATE_TOGGLE_TOKEN_SUCCESS)
        }
    }

    /**
     * Unlike the other methods, this one calls onMainActivityStateChange and passes the caller's
     * state value through unchanged.
     */
    fun notifyMainActivityStateChange(state: Int) {
        ModuleBridgeLoader.bridges.forEach {
            it.onMainActivityStateChange(state)
        }
    }
}
