package app

import android.app.Activity
import android.app.Application
import android.content.Context
import com.telrolia.ecloudbase.base.BaseApplication

/**
 * Holds the application for module code (location, keep-alive, bridges) that has no context of
 * its own. BaseApplication calls init in every process.
 */
object AppContext {
    lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    /** Binds the application again; recovery mode starts without BaseApplication's init. */
    fun reset(app: Application) {
        application = app
    }

    fun context(): Context = application

    /** Keep-alive is wanted when a module asks for it: a bridge with location or timer enabled. */
    fun isAliveEnabled(): Boolean =
        bridge.ModuleBridgeLoader.bridges.any { it.isLocationEnable() || it.isTimerEnable() }

    fun getContext(): Context = application

    /** The activities that are alive now (main process), oldest first. */
    fun activities(): List<Activity> = BaseApplication.getActivityStack()?.toList() ?: emptyList()
}
