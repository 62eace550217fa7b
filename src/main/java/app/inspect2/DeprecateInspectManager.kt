/*
 * Runs the trajectory manager for the deprecate inspection mode, reading its config from
 * InspectConfigProvider. The timer and location flags are only two nullable fields set through
 * setters, so null means never set. updateInspectDuration writes a deprecate marker and the
 * elapsed time into the stored inspection, on the IO dispatcher in the alive service's scope.
 */
package app.inspect2

import android.text.TextUtils
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.module_location.alive.service.MainAliveService
import inspect.base.InspectConfigUtil
import inspect.base.InspectTrajectoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.DateFormats

object DeprecateInspectManager : InspectTrajectoryManager() {

    private var deprecateEnabled: Boolean? = null
    private var deprecateRunning: Boolean? = null

    override val inspectConfigUtil: InspectConfigUtil
        get() = InspectConfigProvider

    override var timerEnabled: Boolean?
        get() = deprecateRunning
        set(value) {
        setDeprecateRunning(value)
    }

    override var locationEnabled: Boolean?
        get() = deprecateEnabled
        set(value) {
        setDeprecateEnabled(value)
    }

    // Marks the stored inspection as deprecated and saves its elapsed time.
    override fun updateInspectDuration() {
        val currentInspectId = inspectId
        // The id is copied before the coroutine starts, so a later change to inspectId does not
        // alter which record is updated.
        if (!TextUtils.isEmpty(currentInspectId)) {
            MainAliveService.scope.launch(Dispatchers.IO) {
                val searchResult = InspectDatabase.getInstance().inspectDao.getInspect(currentInspectId!!)
                searchResult?.run {
                    if (extendData.inspectDuration != "deprecate") {
                        extendData.inspectDuration = "deprecate"
                    }
                    // The elapsed time is now minus startTime. If formatting returns null, nothing
                    // is written to the database, and the marker set above stays only in memory.
                    val duration = DateFormats.formatDuration(DateFormats.currentTimeMillis() - startTime)
                    if (duration != null) {
                        this.duration = duration
                        InspectDatabase.getInstance().inspectDao
                            .updateDuration(id, duration, extendData)
                    }
                }
            }
        }
    }

    /** Hands the latest fix on as a location change (the river page, when no patrol is bound). */
    fun postLocationChangedForCydeTro() {
        // Does nothing until the filter holds a result.
        app.location.filter.AliveLocationFilter.latestResult?.let { onLocationUpdate(it) }
    }

    fun setDeprecateRunning(value: Boolean?) {
        deprecateRunning = value
    }


    fun setDeprecateEnabled(value: Boolean?) {
        deprecateEnabled = value
    }
}
