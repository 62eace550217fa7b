/*
 * Supplies the trajectory manager base with nullable timer and location flags and with
 * InspectConfigProvider as its config source. It also persists the elapsed duration of the current
 * inspection report on the IO dispatcher.
 */
package inspect2

import android.text.TextUtils
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.module_location.alive.service.MainAliveService
import inspect.base.InspectConfigUtil
import inspect.base.InspectTrajectoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.DateFormats

object InspectRunner : InspectTrajectoryManager() {

    var timerFlag: Boolean? = null
    var locationFlag: Boolean? = null

    /**
     * Both overrides simply read and write the public backing flags, so either name sees the same
     * value.
     */
    override var timerEnabled: Boolean?
        get() = timerFlag
        set(value) { timerFlag = value }

    override var locationEnabled: Boolean?
        get() = locationFlag
        set(value) { locationFlag = value }

    /**
     * Unset flags count as disabled, so null reads as false.
     */
    fun isInspectEnabled(): Boolean = locationEnabled ?: false

    fun isTimerEnabled(): Boolean {
        return timerEnabled ?: false
    }

    override val inspectConfigUtil: InspectConfigUtil
        get() = InspectConfigProvider

    override fun updateInspectDuration() {
        // Copied locally so the coroutine uses the id current at call time.
        val inspectId = inspectId
        if (TextUtils.isEmpty(inspectId)) return
        MainAliveService.scope.launch(Dispatchers.IO) {
            val report = InspectDatabase.instance.inspectDao.getInspect(inspectId)
            if (report != null) {
                //更新巡检报告的时候，需要保存一个标记
                val inspectDuration = report.extendData.inspectDuration
                // The marker is written into extendData and saved together with the duration
                // below.
                if ("deprecate" != inspectDuration) {
                    report.extendData.inspectDuration = "deprecate"
                }
                //更新 inspectReport 的时长
                DateFormats.formatDuration(DateFormats.now() - report.startTime)?.let {
                    report.duration = it
                    InspectDatabase.instance.inspectDao.updateDuration(
                        report.id,
                        report.duration,
                        report.extendData
                    )
                }
            }
        }
    }
}
