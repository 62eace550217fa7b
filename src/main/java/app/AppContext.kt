package app

import android.app.Activity
import android.app.Application
import android.content.Context
import app.common.AppGlobals
import com.telrolia.ecloudbase.base.BaseApplication

/**
 * Holds the application for module code (location, keep-alive, bridges) that has no context of
 * its own, and the switches of location tracking. BaseApplication calls init in every process.
 */
object AppContext {
    lateinit var application: Application

    /** Bad fixes are dropped (location filters); off, every fix is taken. */
    @JvmStatic
    var filterEnabled = true

    /** The newer rules of LocationFilter instead of AliveLocationFilter's own. */
    @JvmStatic
    var newFilterEnabled = false

    /** AliveLocationFilter then does not ask the motion sensors whether the phone moves. */
    @JvmStatic
    var sensorFilterDisabled = false

    /** Each accepted fix is written to the log. */
    @JvmStatic
    var traceLogEnabled = false

    fun init(app: Application) {
        application = app
    }

    /** Binds the application again; recovery mode starts without BaseApplication's init. */
    fun reset(app: Application) {
        application = app
    }

    val context: Context
        @JvmName("appContext") get() = application

    fun context(): Context = application

    /** Keep-alive is wanted when a module asks for it: a bridge with location or timer enabled. */
    fun isAliveEnabled(): Boolean =
        bridge.ModuleBridgeLoader.bridges.any { it.isLocationEnable() || it.isTimerEnable() }

    fun getContext(): Context = application

    /** The activities that are alive now (main process), oldest first. */
    fun activities(): List<Activity> = BaseApplication.getActivityStack()?.toList() ?: emptyList()

    fun isLoggedIn(): Boolean = AppGlobals.getAccountProvider()?.isLogin() == true

    fun isFilterEnabled(): Boolean = filterEnabled

    fun isNewFilterEnabled(): Boolean = newFilterEnabled

    fun isSensorFilterDisabled(): Boolean = sensorFilterDisabled

    fun isTraceLogEnabled(): Boolean = traceLogEnabled
}
