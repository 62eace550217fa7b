/*
 * Uploads stored trajectories for every inspect that TrajectoryRepository lists as unuploaded for
 * InspectConfig.sysId, putting the current inspect first. Each inspect is handed to the subclass's
 * trajectoryUploader, and a run is skipped while isUploading reports one in progress.
 */
package util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import trajectory.TrajectoryRepository
import util.InspectConfig

/**
 * TraceUploader<br>
 * 描述：轨迹上传抽象实现
 */
abstract class TraceUploader {
    val instance: TraceUploader get() = this

    /**
     * Does the per-inspect upload for each id in uploadLocalTraces.
     */
    protected abstract val trajectoryUploader: TrajectoryUploader

    /**
     * isUploading<br>
     * 描述：当前是否在进行轨迹上报
     */
    fun isUploading(): Boolean {
        // Reads TrajectoryUploader's flag, not the uploadingState in this class's companion.
        return TrajectoryUploader.uploadingState == 1
    }

    /**
     * uploadLocalTraces<br>
     * 描述：上传本地后台轨迹
     */
    suspend fun uploadLocalTraces(currentInspectId: String): Boolean {
        return withContext(Dispatchers.IO) {
            // A skipped run reports true, like the timed issue upload does.
            if (checkUploading(this@TraceUploader)) {
                Logger.e("当前结束巡查轨迹正在上报，跳过本次定时上报！")
                return@withContext true
            }
            Logger.e("当前结束巡查轨迹未在上报！")
            uploadingState = 1
            Logger.e("轨迹上传服务开始上传轨迹")
            var successCount = 0
            val unUploadTraceIds: MutableList<String> = TrajectoryRepository
                .getUnuploadedIds(InspectConfig.sysId)
            // Moves the current inspect to the front; for example, [a, b, c] with current b
            // becomes [b, a, c].
            if (unUploadTraceIds.contains(currentInspectId)) {
                unUploadTraceIds.remove(currentInspectId)
                unUploadTraceIds.add(0, currentInspectId)
            }
            Logger.e("查找到机构id:${InspectConfig.sysId}的未上报的轨迹的inspect数量:${unUploadTraceIds.size}")
            for (inspectId in unUploadTraceIds) {
                Logger.e("准备上报本地巡查id:${inspectId}的轨迹记录")
                val uploadCurrentTrajectory = trajectoryUploader.uploadByLocalInspectId(inspectId, false)
                Logger.e("本地巡查id:${inspectId}的轨迹上传服务上传轨迹，,当前上报状态：${uploadCurrentTrajectory}")
                if (uploadCurrentTrajectory) {
                    successCount++
                }
            }
            uploadingState = 0
            // Example: 3 ids with 2 successes give false; an empty list gives true.
            if (unUploadTraceIds.isNotEmpty()) {
                successCount == unUploadTraceIds.size
            } else {
                Logger.e("未找到未上传的轨迹，或者查找过程中出现错误！")
                true
            }
        }
    }

    companion object {
        /**
         * uploadingState<br>
         * 描述：轨迹上报状态
         */
        @Volatile
        var uploadingState: Int = 0

        /**
         * checkUploading<br>
         * 描述：判断是否在上报
         */
        fun checkUploading(uploader: TraceUploader): Boolean {
            return uploader.isUploading()
        }
    }
}
