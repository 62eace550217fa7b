/*
 * Connects the inspect feature to the background location service through ModuleBridge. Location
 * updates go to inspectUtil. Each timer tick extends the inspect duration, and every five minutes
 * a tick launches trace and issue uploads. The location and timer flags are cached on inspectUtil
 * as nullable Booleans. They are loaded lazily from KeyValueStore, and both the flags and their
 * stored keys are cleared when the service is destroyed.
 */
package com.telrolia.ecloudinspectbase.communication

import androidx.fragment.app.FragmentActivity
import annotation.KeepAnnotation
import app.location.filter.AMapLocationWrapper
import app.location.filter.PointFilterConfig
import com.telrolia.module_location.alive.service.MainAliveService
import com.telrolia.module_location.bridge.ModuleBridge
import inspect.base.InspectConfigUtil
import inspect.base.InspectTrajectoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import storage.KeyValueStore
import util.BaseIssueUploader
import util.InspectUploadUtil
import util.TraceUploader

@KeepAnnotation
abstract class BaseInspectModuleBridge : ModuleBridge {

    abstract val trajectoryTimerUploadUtil: TraceUploader

    /**
     * Besides uploading by inspect id, its isReportingEnabled decides whether the periodic issue
     * upload runs at all.
     */
    abstract val issueUploadUtil: BaseIssueUploader

    // 以下为后台模块所使用工具类实例
    abstract val inspectUtil: InspectTrajectoryManager

    abstract val inspectConfigUtil: InspectConfigUtil

    abstract val inspectUploadUtil: InspectUploadUtil

    // 以下为巡查模块无需功能暂时无需去实现的方法
    override fun screenLockActivity(): Class<FragmentActivity>? {
        return null
    }

    override fun aliveServiceOnCreated() {

    }

    // 巡查模块功能API(供后台使用)

    override fun aliveServiceDestroyed() {
        // Resetting to null rather than false makes the next isLocationEnable or isTimerEnable
        // call reread storage, which then returns the false default because the keys below are
        // removed.
        inspectUtil.locationEnabled = null
        inspectUtil.timerEnabled = null
        // 后台销毁的时候，清除持久化数据
        KeyValueStore.remove(inspectConfigUtil.getInspectTimerKey())
        KeyValueStore.remove(inspectConfigUtil.getInspectStartedKey())
        KeyValueStore.remove(inspectConfigUtil.getInspectIdKey())
    }

    private val locationEnableLock = Any()
    override fun isLocationEnable(): Boolean {
        val locationEnabled = inspectUtil.locationEnabled
        if (locationEnabled == null) {
            // Double-checked: the second null test under the lock stops two threads from both
            // loading and logging the stored value.
            synchronized(locationEnableLock) {
                if (inspectUtil.locationEnabled == null) {
                    // The flag comes from the inspect-started key and defaults to false when
                    // nothing was stored.
                    val storedLocationEnable = KeyValueStore.get(inspectConfigUtil.getInspectStartedKey(), false)
                    Logger.e("${javaClass}的持久化存储locationEnable值为:$storedLocationEnable")
                    inspectUtil.locationEnabled = storedLocationEnable
                }
            }
        }
        return inspectUtil.locationEnabled!!
    }

    private val timerEnableLock = Any()
    override fun isTimerEnable(): Boolean {
        val timeEnabled = inspectUtil.timerEnabled
        if (timeEnabled == null) {
            synchronized(timerEnableLock) {
                if (inspectUtil.timerEnabled == null) {
                    val storedTimerEnable = KeyValueStore.get(inspectConfigUtil.getInspectTimerKey(), false)
                    Logger.e("${javaClass}的持久化存储timerEnable值为:$storedTimerEnable")
                    inspectUtil.timerEnabled = storedTimerEnable
                }
            }
        }
        return inspectUtil.timerEnabled!!
    }

    override fun locationChange(aMapLocationWrapper: AMapLocationWrapper) {
        inspectUtil.onLocationUpdate(aMapLocationWrapper)
    }

    override fun timerTick(mills: Long) {
        val timerEnabled = inspectUtil.timerEnabled
        // A null flag, meaning not yet loaded, counts as disabled here, and this check does not
        // trigger the lazy load in isTimerEnable.
        if (timerEnabled == true && !inspectUtil.inspectId.isNullOrEmpty()) {
            inspectUtil.updateInspectDuration()
        }
        // 轨迹定时上报
        val time = mills % 300000
        if (time == 0L && !InspectUploadUtil.isUploading()) {
            // 每隔五分钟(300000 ms)上报轨迹和问题
            val inspectId = inspectUtil.inspectId
            Logger.e("轨迹定时上报,当前本地巡查id是$inspectId")
            if (!inspectId.isNullOrEmpty()) {
                MainAliveService.scope.launch(Dispatchers.IO) {
                    trajectoryTimerUploadUtil.uploadLocalTraces(inspectId!!)
                }
            }
        }
        // Issue upload shares the five-minute slot and the in-progress check, and is also gated by
        // isReportingEnabled.
        if (issueUploadUtil.isReportingEnabled() && !InspectUploadUtil.isUploading()) {
            if (time == 0L) {
                val inspectId = inspectUtil.inspectId
                Logger.e("定时上报问题,当前本地巡查id是$inspectId")
                if (!inspectId.isNullOrEmpty()) {
                    MainAliveService.scope.launch(Dispatchers.IO) {
                        issueUploadUtil.uploadInspectById(inspectId)
                    }
                }

            }
        }
    }

    override fun onMainActivityStateChange(state: Int) {
        super.onMainActivityStateChange(state)
    }

    override fun onActionStateChange(state: Int) {
        super.onActionStateChange(state)
    }


    override fun pointFilterConfig(): PointFilterConfig? {
        return super.pointFilterConfig()
    }
}
