/*
 * Decides on the IO dispatcher what to do with inspect records still open for the config, system
 * and current user. Every open record except the last is ended through
 * saveAndUploadTemporaryInspect. The last one is also ended if it started before the cutoff and
 * resuming is disallowed; otherwise it is compared with the incoming relation by planId. Each
 * check ends in one UploadResultCallback call. Ending a record stores its end time and last
 * trajectory location, and uploads it only when direct upload is allowed.
 */
package util

import com.telrolia.ecloudinspectbase.database.InspectDatabase
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import trajectory.parseWrapper
import trajectory.locationJson
import trajectory.timestamp
import log.Logger
import org.json.JSONObject
import trajectory.TrajectoryRepository
import util.InspectConfig
import java.util.Date

/**
 * 巡查任务暂存检查
 */
class TemporaryInspectUploader {

    /**
     * 检查未完成的巡查记录，做暂存或者上传处理
     * @param configCode 配置编码
     * @param relation 任务关联数据
     * @param allowResumeTodayBefore 是否允许恢复超过暂存时间线的巡查
     * @param allowDirectlyUploadTemporaryInspect 是否允许直接上传暂存巡查
     * @param inspectUploadUtil 巡查上传工具
     * @param inspectStateCheckResultCallback 巡查状态检查结果回调
     */
    suspend fun checkUnfinishedInspects(
        configCode: String, relation: String?, allowResumeTodayBefore: Boolean,
        allowDirectlyUploadTemporaryInspect: Boolean, inspectUploadUtil: InspectUploadUtil,
        inspectStateCheckResultCallback: UploadResultCallback
    ) = withContext(Dispatchers.IO) {
        //查询未结束的巡查
        val unfinishedInspectList = InspectDatabase.getInstance().inspectDao.fetchInspectsByType(
            configCode, InspectConfig.sysId, InspectConfig.currentUserId
        )
        Logger.e("未结束的巡查数量：" + unfinishedInspectList.size)

        //已被暂存的巡查
        val cachedInspectList = ArrayList<InspectRecord>()
        //存在多条记录的情况，暂存倒数第二条及之前的记录
        if (unfinishedInspectList.size > 1) {
            val size = unfinishedInspectList.size
            // With fetched records [A, B, C], A and B are ended and collected here, and C is
            // handled below.
            val subInspectList = unfinishedInspectList.subList(0, size - 1)
            for (inspectRecord in subInspectList) {
                saveAndUploadTemporaryInspect(inspectRecord, allowDirectlyUploadTemporaryInspect, inspectUploadUtil)
                cachedInspectList.add(inspectRecord)
            }
        }

        //没有未结束的巡查的记录
        val unfinishedInspect = unfinishedInspectList.lastOrNull()
        // This is reached only when the fetched list is empty, since a longer list always has a
        // last element.
        if (unfinishedInspect == null) {
            Logger.e("不存在未结束的巡查")
            inspectStateCheckResultCallback.onNoUnfinishedInspect()
            return@withContext
        }
        Logger.e("存在未结束的巡查:" + unfinishedInspect)
        //存在未结束的巡查
        val startTime = unfinishedInspect.startTime
        //获取到开始时间的暂存线，超过该时间的，视为超期的巡查
        val startTimeCutOff = InspectTimeUtil.computeCutoff(InspectTimeUtil.cutoffHour)
        //未结束超期的巡查，暂存或上传
        if (startTime < startTimeCutOff && !allowResumeTodayBefore) {
            //未结束的巡查超过起始时间暂存阈值，暂存，允许时直接上传
            saveAndUploadTemporaryInspect(unfinishedInspect, allowDirectlyUploadTemporaryInspect,inspectUploadUtil)
            // The earlier ended records are reported only on this path. The other branches pass
            // just the last record.
            cachedInspectList.add(unfinishedInspect)
            inspectStateCheckResultCallback.onInspectListCached(cachedInspectList)
            Logger.e("未结束的巡查已被暂存，" + unfinishedInspect)
            return@withContext
        }
        //未结束的巡查未超期，或者虽然超时，但允许恢复暂存巡查

        //检查未结束的巡查和当前传入的任务关联数据是否相同,任务关联只取里面的planId进行比较
        val unfinishedInspectRelationData = unfinishedInspect.relationData
        // parsePlanId gives an empty string, not null, for bad JSON or a missing planId. A record
        // with no relationData gives null here and counts as different.
        val unfinishedInspectPlanId = unfinishedInspectRelationData?.let { parsePlanId(it) }

        //如果传入的任务关联和未结束的巡查关联不相同
        val targetInspectPlanId = relation?.let { parsePlanId(it) }
        // A null or empty relation always counts as the same task. Otherwise both planIds must be
        // non-null and equal; for example, {"planId":"7"} against a record whose relationData
        // holds planId 7 goes to onSameRelationInspect.
        if (!(relation.isNullOrEmpty()) && (unfinishedInspectPlanId == null || targetInspectPlanId == null || unfinishedInspectPlanId != targetInspectPlanId)) {
            Logger.e("未结束的巡查和传入的relation不相同，弹窗提示")
            inspectStateCheckResultCallback.onDifferentRelationInspect(unfinishedInspect)
        } else {
            Logger.e("未结束的巡查和传入的relation相同，不弹窗")
            inspectStateCheckResultCallback.onSameRelationInspect(unfinishedInspect)
        }
    }

    /**
     * 回调
     */
    interface UploadResultCallback {

        /**
         * 巡查暂存或者上传之后触发
         */
        fun onInspectListCached(inspectList:List<InspectRecord>)

        /**
         * Called only when no open record was found at all.
         */
        fun onNoUnfinishedInspect()
        //当前查询到的未完成任务，和当前传入的任务相同
        fun onSameRelationInspect(unfinishedInspect: InspectRecord)

        //查询到的未完成任务，和当前传入的任务不相同
        fun onDifferentRelationInspect(unfinishedInspect: InspectRecord)
    }


    /**
     * 解析任务Id
     */
    fun parsePlanId(relationDataJson: String): String {
        // optString returns a non-string planId value as its text. An unparsable string or a
        // missing key yields an empty string.
        try {
            val jsonObject = JSONObject(relationDataJson)
            if (jsonObject.has("planId")) {
                return jsonObject.optString("planId")
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    /**
     * 处理用户未结束的任务
     */
    suspend fun saveAndUploadTemporaryInspect(
        unfinishedInspect: InspectRecord,
        allowDirectlyUploadTemporaryInspect: Boolean, inspectUploadUtil: InspectUploadUtil,
    ) {
        //最后一个轨迹点
        val point = TrajectoryRepository.instance.findLatest(unfinishedInspect.id)
        val endTime = if (allowDirectlyUploadTemporaryInspect) { //允许直接上传暂存巡查时，结束时间取开始当天的结束时间
            InspectTimeUtil.dayEndMillis(Date(unfinishedInspect.startTime))
        } else { //取最后一个轨迹点的时间作为结束时间，没有轨迹点时取当前时间
            point?.timestamp ?: InspectTimeUtil.nowMillis()
        }
        // The record object is changed in place as well as in the database, so its new end values
        // also go into the upload below.
        unfinishedInspect.endTime = endTime
        // When no trajectory point exists, endLocation becomes null.
        unfinishedInspect.endLocation = point?.locationJson?.let { parseWrapper(it) }
        InspectDatabase.getInstance().inspectDao.endInspect(
            unfinishedInspect.id,
            unfinishedInspect.endLocation,
            unfinishedInspect.endTime
        )

        // Without direct upload the record is only ended locally.
        if (!allowDirectlyUploadTemporaryInspect) return
        //超过当前自动暂存的巡查，直接上传
        val endTimeUploadResult = inspectUploadUtil.uploadInspect(unfinishedInspect, network = true,isHaveCache = true)
        // The upload result is only logged and not returned to the caller.
        Logger.e("超过当前自动暂存的巡查上报结果:$endTimeUploadResult")
    }
}
