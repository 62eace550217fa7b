/*
 * Connects the base inspection bridge to concrete singleton objects and runs periodic work from a
 * millisecond tick. On every tick, if the trajectory manager's timer is on and there is an
 * inspection id, the inspection duration is advanced. When the tick is a whole multiple of 30
 * seconds, locally stored trace points for that id are uploaded. When it is a multiple of 300
 * seconds and reporting is enabled, issues are uploaded. Both uploads run on the IO dispatcher of
 * MainAliveService.scope and are skipped while InspectUploadUtil.isOpenProperlyToClosed is set.
 */
package com.telrolia.inspect_for_cydetro.communication

import android.text.TextUtils
import app.inspect.cydetro.InspectPathSource
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.ReportUploader
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.inspect2.InspectSettings
import app.location.filter.PointFilterConfig
import com.telrolia.ecloudinspectbase.communication.BaseInspectModuleBridge
import com.telrolia.module_location.alive.service.MainAliveService
import inspect.base.InspectConfigUtil
import inspect.base.InspectTrajectoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import util.BaseIssueUploader
import util.InspectUploadUtil
import util.TraceUploader

class CydeTroInspectModuleBridge : BaseInspectModuleBridge() {

    override val inspectUtil: InspectTrajectoryManager
        get() = DeprecateInspectManager

    override val inspectUploadUtil: InspectUploadUtil
        get() = CydeTroInspectStrategy

    override val issueUploadUtil: BaseIssueUploader
        get() = ReportUploader

    override val inspectConfigUtil: InspectConfigUtil
        get() = InspectConfigProvider

    override fun pointFilterConfig(): PointFilterConfig {
        return InspectSettings
    }

    override val trajectoryTimerUploadUtil: TraceUploader
        get() = InspectPathSource

    /**
     * Uploads fire only when mills lands exactly on a multiple. For example, ticks every 1000 ms
     * reach 30000 and 60000, and at 300000 both the trace and the issue uploads start.
     */
    override fun timerTick(mills: Long) {
        if (inspectUtil.timerEnabled == true && !TextUtils.isEmpty(inspectUtil.inspectId)) {
            inspectUtil.updateInspectDuration()
        }
        if (mills % 30_000 == 0L) {//每30秒上传轨迹点
            if (!InspectUploadUtil.isOpenProperlyToClosed) {
                // The id is read once into a local value, so the coroutine uploads for the id seen
                // at this tick.
                val inspectId = inspectUtil.inspectId
                if (!TextUtils.isEmpty(inspectId)) {//有巡检id,自动上传轨迹点
                    MainAliveService.scope.launch(Dispatchers.IO) {
                        trajectoryTimerUploadUtil.uploadLocalTraces(inspectId)
                    }
                }
            }
        }

        if (issueUploadUtil.isReportingEnabled()) {
            // The reporting switch is checked before the 300-second test, so a disabled reporter
            // skips this block on every tick.
            if (!InspectUploadUtil.isOpenProperlyToClosed && mills % 300_000 == 0L) {
                Logger.e("准备实时上报问题")
                val inspectId = inspectUtil.inspectId
                if (!TextUtils.isEmpty(inspectId)) {//有巡检id,自动上传问题
                    MainAliveService.scope.launch(Dispatchers.IO) {
                        issueUploadUtil.uploadInspectById(inspectId)
                    }
                }
            }
        }
    }
}
