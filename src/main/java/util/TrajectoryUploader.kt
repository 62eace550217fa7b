/*
 * Uploads the pending trajectory points of one inspection as a JSON array through the subclass's
 * uploadInspectPath, then marks the points uploaded if the upload succeeds. All subclasses share
 * the companion's uploadingState flag and waiter list. uploadTrajectory sets the flag while its IO
 * block runs, and finishUploading clears it and resumes every suspended waitForUploadFinish
 * caller. uploadByLocalInspectId loads the record from the local database before delegating, and
 * inspectFinder fetches the record again just before the network call.
 */
package util

import entity.InspectRecord
import trajectory.TrajectoryRepository
import trajectory.locationToJsonObject
import trajectory.uploaded

import app.location.filter.parseWrapper
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.math.abs
import org.json.JSONArray
import log.Logger

abstract class TrajectoryUploader {

    /**
     * 根据巡查id查询inspect信息的函数属性
     */
    abstract val inspectFinder: suspend (String) -> InspectRecord?

    val instance: TrajectoryUploader get() = this

    companion object {
        /**
         * Holds 1 while an upload block runs and 0 otherwise; it is volatile so the first read in
         * waitForUploadFinish, made without the lock, sees writes from IO threads.
         */
        @Volatile
        var uploadingState = 0
            private set

        private val waiters = mutableListOf<CancellableContinuation<Unit>>()

        private fun finishUploading() {
            // The flag is cleared and the list drained under the same lock that registration uses,
            // so a waiter either sees 0 or ends up in the drained list; cancelled continuations
            // are skipped.
            val pending = synchronized(waiters) {
                uploadingState = 0
                waiters.toList().also { waiters.clear() }
            }
            pending.forEach { if (it.isActive) it.resume(Unit) }
        }
    }

    /**
     * 等待定时轨迹上报结束
     */
    suspend fun waitForUploadFinish(): Unit = suspendCancellableCoroutine {
        if (uploadingState == 0) {
            Logger.e("定时轨迹上报未在上报！")
            it.resume(Unit)
        }else{
            Logger.e("定时轨迹上报正在上报，等待上报结束")
            // The flag is checked again under the lock because an upload may finish between the
            // first check and registration; otherwise the continuation could be added after the
            // drain and never resumed.
            val done = synchronized(waiters) {
                (uploadingState == 0).also { finished -> if (!finished) waiters.add(it) }
            }
            if (done) {
                Logger.e("定时轨迹上报上报结束！")
                it.resume(Unit)
            }
        }
    }

    /**
     * 上报巡查轨迹，由子类实现
     */
    abstract suspend fun uploadInspectPath(inspect: InspectRecord, pathJsonArray: JSONArray): Boolean

    /**
     * 根据传入的Inspect的数据来上报点位轨迹
     *
     * @param inspect 巡查数据
     * @param checkTimerUploadState 是否需要等待定时轨迹上报结束
     * @return 是否上报成功
     */
    open suspend fun uploadTrajectory(inspect: InspectRecord, checkTimerUploadState: Boolean = true): Boolean {
        // 如果需要检查定时任务轨迹上报的状态，则调用waitForUploadFinish()等待上报结束
        if (checkTimerUploadState) {
            Logger.e("需要等待定时上报轨迹结束")
            waitForUploadFinish()
            Logger.e("等待定时上报轨迹完成")
        }
        // 获取本次巡查的轨迹点
        val trajectoryList = TrajectoryRepository.instance.getByInspectId(localInspectId = inspect.localInspectId)
        Logger.e("当前巡查需要上报的轨迹数量:${trajectoryList.size}")
        val pathJsonArray = JSONArray()
        // 标识轨迹上报是否成功
        var uploadSucceeded = false
        // The finally block runs finishUploading even when reading points or the upload throws, so
        // waiters are released.
        try { withContext(Dispatchers.IO) {
            // 记录上一个轨迹点的时间，用于修正时间异常的轨迹点
            var lastTime = -1L
            // Stays 1 while this block runs and is set back to 0 once withContext finishes.
            uploadingState = 1
            for (pathPoint in trajectoryList) {
                if (!pathPoint.uploaded) {
                    val trace = pathPoint.point.parseWrapper()
                    val point = trace?.location
                    // lastTime is seeded from the first parsable point, or from the current clock
                    // if that point is more than 365 days away from it.
                    if (lastTime < 0 && point != null) {
                        val pointTime = point.time
                        lastTime = if(abs(pointTime-System.currentTimeMillis())>1000L*60*60*24*365) {
                            // 轨迹点时间的数据异常
                            System.currentTimeMillis()
                        } else {
                            pointTime
                        }
                    }

                    if (point != null) {
                        val pointTime = point.time
                        // Example: if lastTime is 10:00:00, a point at 10:00:05 becomes the new
                        // lastTime, while a point two days later is rewritten to 10:00:01 and
                        // lastTime stays, so several out-of-range points in a row all get the same
                        // time.
                        if(abs(pointTime-lastTime)>1000L*60*60*24) {
                            // 轨迹点时间的数据异常
                            Logger.e("上报轨迹时发现轨迹时间异常:${pathPoint.point},,,$pointTime,,,${pointTime-lastTime},,,$lastTime")
                            point.time = lastTime+1000
                            Logger.e("重新设置轨迹点的时间后获取的值为:${point.time}")
                        } else {
                            // 轨迹点时间在正常范围内
                            lastTime = pointTime
                        }
                    }

                    if (point != null) {
                        point.locationToJsonObject()?.let {
                            it.put("sectionNo", trace!!.segmentNumber)
                            pathJsonArray.put(it)
                        }
                    }
                }
            }

            if (pathJsonArray.length() <= 0) {
                // 没有需要上报的轨迹点时视为上报成功
                uploadSucceeded = true
                // Returns before inspectFinder runs, so no network call is made.
                return@withContext
            }

            // A missing record or an empty server id returns with uploadSucceeded still false, and
            // nothing is marked uploaded.
            val currentInspect = inspectFinder(inspect.localInspectId) ?: return@withContext
            if (currentInspect.inspectId.isNullOrEmpty()) {
                // 返回空串时上报代码不执行直接返回
                return@withContext
            }

            uploadSucceeded = uploadInspectPath(currentInspect, pathJsonArray)
            // 打印轨迹上报接口返回的结果
            Logger.e("轨迹上报接口结果:$uploadSucceeded")

            if (uploadSucceeded) {
                // Marks every point of the inspection, including ones that were already uploaded.
                for (item in trajectoryList) {
                    item.uploaded = true
                    TrajectoryRepository.instance.update(item)
                }
            }
        } } finally {
            finishUploading()
        }
        return uploadSucceeded
    }

    /**
     * 根据本地巡查id查找巡查并上报其轨迹
     * @param localInspectId 本地巡查id
     */
    suspend fun uploadByLocalInspectId(localInspectId: String,checkTimerUploadState: Boolean): Boolean {
        val report = withContext(Dispatchers.IO) {
            InspectDatabase.getInstance().inspectDao.getInspect(localInspectId)
        }
        if(report==null) {
            Logger.e("上报本地巡查id:${localInspectId}的轨迹时查找到的inspect为null")
            // Returns before uploadTrajectory runs, so no waiting happens and the shared flag is
            // untouched.
            return false
        }
        Logger.e("准备上报${report.inspectId}的轨迹")
        return uploadTrajectory(inspect = report,checkTimerUploadState = checkTimerUploadState)
    }
}
