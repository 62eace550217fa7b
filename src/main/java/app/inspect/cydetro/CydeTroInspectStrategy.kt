/*
 * Reports the start and end of a river inspection to one backend endpoint, and supplies the
 * deleter, issue uploader and trajectory uploader that InspectUploadUtil expects. startInspect
 * posts begin time, begin location, project identifiers, a travel mode and isEnd false, then
 * returns the inspect id the server issues. finishInspect posts to the same URL with isEnd true, a
 * distance rebuilt from stored trajectory points and a duration in seconds. Only when the server
 * answers with an inspect id does it mark the record finished and delete it from the local
 * database. Both calls run on Dispatchers.IO.
 */
package app.inspect.cydetro

import app.inspect.api.CydeTroApi
import entity.InspectRecord
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import trajectory.locationToJsonObject
import app.location.filter.parseWrapper
import app.location.filter.toLatLng
import log.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import request.retrofit
import trajectory.TrajectoryRepository
import util.ApiClient
import util.ApiSource
import util.BaseIssueUploader
import util.DateFormats
import util.InspectConfig
import util.InspectUploadUtil
import util.TrajectoryUploader

object CydeTroInspectStrategy : InspectUploadUtil() {
    override val inspectDeleter: ApiSource get() = DeleteInspectTask.instance

    override val issueUploader: BaseIssueUploader get() = ReportUploader.instance

    override val trajectoryUploader: TrajectoryUploader get() = UploadInspectPath

    /**
     * 开始巡检
     * @param inspect 巡查任务
     * @param startInspectLocation 巡查开始的位置信息，巡查任务中没有开始位置时使用
     * @return 巡查id，请求失败时为null
     */
    override suspend fun startInspect(
        inspect: InspectRecord,
        startInspectLocation: JSONObject?
    ): String? = withContext(Dispatchers.IO) {
        // Assigned only inside the success callback, so null is returned unless that callback ran
        // before the return below.
        var resId: String? = null  //巡查id
        //上传巡查数据
        val jsonObject = JSONObject()
        try {
            jsonObject.put("beginTime", inspect.beginTime)
            // The record's own begin location wins; startInspectLocation is used only when
            // beginLocation is null.
            inspect.beginLocation?.let {
                jsonObject.put("beginLoc", locationToJsonObject(it.location))
            } ?: startInspectLocation?.let {
                jsonObject.put("beginLoc", it)
            }

            jsonObject.put("project", buildProjectJson(inspect))
            // Unknown vehicle codes fall back to "walking", the same string as the walk code.
            jsonObject.put("inspectType", vehicleTypeName(inspect.inspectSetting.inspectVehicleCode))
            jsonObject.put("isEnd", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody =
            jsonObject.toString().toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )

        Logger.log("开始巡查接口请求开始")
        val url = InspectConfig.baseUrl + "/api/v1/river/inspect/info"
        retrofit(
            {
                ApiClient.instance.createService(CydeTroApi::class.java).postStartInspect(
                    url,
                    requestBody
                )
            },
            {
                this.setOnSuccess {
                    Logger.log("获取巡查id成功:${it.inspectId}")
                    // A response without inspectId leaves resId null, which the caller sees the
                    // same way as a failed request.
                    resId = it.inspectId?.toString()
                }
                this.setOnFailure { e, msg, _ ->
                    Logger.log("请求开始巡查id失败:${e?.message}" + ",,," + msg)
                    e?.printStackTrace()
                }
            }
        )
        return@withContext resId  //请求失败时为null
    }

    /**
     * 结束河道巡检
     *
     * @return true表示结束巡查接口请求成功，false表示结束巡查接口请求失败
     */
    override suspend fun finishInspect(inspect: InspectRecord): Boolean =
        withContext(Dispatchers.IO) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("patrolId", inspect.patrolId)
                jsonObject.put("project", buildProjectJson(inspect))
                jsonObject.put("isEnd", true)
                // Distance is rebuilt from the stored trajectory at finish time instead of being
                // taken from the record.
                jsonObject.put("distance", recalculateDistance(inspect.id))  //重新计算距离
                val duration = DateFormats.parseDuration(getDurationOrDefault(inspect))
                // parseDuration yields milliseconds or null; null becomes 0, so for example 90500
                // ms is sent as 90 seconds after integer division.
                jsonObject.put("duration", (duration ?: 0L) / 1000)  //单位是秒
                // An endTime of exactly 0 is left out of the body.
                if (inspect.endTime == null || inspect.endTime != 0L)
                    jsonObject.put("endTime", inspect.endTime)

                // endLoc is added only when the record holds an end location.
                if (inspect.endLocation != null) {  //最后面的位置存在，则不为空
                    jsonObject.put(
                        "endLoc",
                        inspect.endLocation?.location?.let { location -> locationToJsonObject(location) }
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val requestBody =
                jsonObject.toString().toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )

            var result = false
            val url = InspectConfig.baseUrl + "/api/v1/river/inspect/info"
            retrofit(
                {
                    ApiClient.instance.createService(CydeTroApi::class.java).postFinishInspect(
                        url,
                        requestBody
                    )
                },
                {
                    this.setOnSuccess {
                        // A success response without inspectId still counts as failure: the record
                        // stays unfinished and result stays false.
                        if (it.inspectId != null) {
                            inspect.finished = true
                            result = true
                        }
                    }
                    this.setOnFailure { e, _, _ ->
                        Logger.logError("结束巡查接口失败:${e?.message}")
                        e?.printStackTrace()
                    }
                }
            )

            // The local record is deleted only after a confirmed finish, so a failed finish leaves
            // it in the database.
            if (result) {
                InspectDatabase.getInstance().inspectDao.deleteInspect(inspect.id)
            }
            return@withContext result
        }

    /**
     * 重新计算本次巡查的总长度
     *
     * @param inspectId 巡查id
     * @return 重新计算的巡查总长度
     */
    private suspend fun recalculateDistance(inspectId: String): Float {
        val pointList = mutableListOf<LatLng>()
        val list = TrajectoryRepository.instance.getTrajectories(inspectId)
        Logger.log("结束巡查时，重新计算距离时轨迹数量:${list.size}")
        list.forEach {
            // Trajectory entries whose point cannot be parsed are dropped, so the distance joins
            // their neighbours with a straight segment.
            it.point.parseWrapper()?.location?.toLatLng()?.let { location ->
                pointList.add(location)
            }
        }

        var distance = 0f
        val pointSize = pointList.size
        // Zero or one usable point gives 0; points A, B and C spaced 100 m apart give 100 + 100 =
        // 200 m, since calculateLineDistance returns metres.
        if (pointSize > 1) {
            for (i in 1 until pointSize) {
                distance += AMapUtils.calculateLineDistance(pointList[i - 1], pointList[i])
            }
        }
        Logger.log("重新计算的距离:$distance${",,,"}${pointList.size}")
        return distance
    }

    private fun getDurationOrDefault(inspect: InspectRecord) =
        inspect.inspectSetting.inspectDuration.let {
            // The setting value "deprecate" means the setting's duration is not used and the
            // record's own duration is parsed instead.
            if (it == "deprecate") {
                inspect.duration
            } else {
                it
            }
        }

    private fun vehicleTypeName(inspectVehicleCode: Int): String {
        // Each known vehicle code maps to the travel-mode string the server expects.
        return if (inspectVehicleCode == InspectVehicle.INSPECT_BY_WALK.code) {
            "walking"
        } else if (inspectVehicleCode == InspectVehicle.INSPECT_BY_MOTO.code) {
            "cycling"
        } else if (inspectVehicleCode == InspectVehicle.INSPECT_BY_CAR.code) {
            "driving"
        } else {
            "walking"
        }
    }

    private fun buildProjectJson(inspect: InspectRecord): JSONObject {
        val projectJson = inspect.relationJson
        // A null relationJson is parsed as an empty string; if parsing yields null, an empty
        // project object is sent without id or areacode.
        val relation = CydeTroInspectRelation.parseToRiverInspectRelation(projectJson ?: "")
        val jsonObject = JSONObject()
        if (relation != null) {
            jsonObject.put("id", relation.reachId)
            jsonObject.put("areacode", relation.areaCode)
        }
        return jsonObject
    }
}
