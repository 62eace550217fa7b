/*
 * Reports an inspection to the remote river-inspection service in two steps and returns what the
 * server sends back. fetchInspectId posts the begin time, the login phone and the village code,
 * then returns the inspect id from the reply. finishInspect posts the record's remoteId, a
 * distance rebuilt from the stored trajectory, the end time and the start and end coordinates.
 * When that reply carries an id, finishInspect deletes the local record. Both methods run on the
 * IO dispatcher and read a local variable after RequestExecutor.execute returns, so their result
 * depends on the success callback having run by then.
 */
package app.inspect.remote

import app.location.filter.parseWrapper
import app.location.filter.toLatLng
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.api.bean.XgyInspectResponse
import com.telrolia.inspect_for_xgy.bean.XgyInspectRelation
import trajectory.TrajectoryRepository
import entity.InspectRecord
import request.RequestExecutor
import inspect.InspectApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import log.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import util.ApiClient
import util.DateFormats
import util.InspectConfig
import util.InspectUploadUtil
import util.TrajectoryUploader

object InspectRecordUploader : InspectUploadUtil() {
    /**
     * Collaborators that the InspectUploadUtil base class declares.
     */
    override val inspectDeleter = InspectDeleter.instance
    override val trajectoryUploader: TrajectoryUploader = TrackReporter.instance
    override val issueUploader = IssueReporter

    override suspend fun fetchInspectId(
        inspect: InspectRecord,
        startInspectLocation: JSONObject
    ): String? = withContext(Dispatchers.IO) {
        // Stays null unless the success callback sets it, so a failed request or a null inspectId
        // returns null.
        var remoteId: String? = null
        val jsonObject = JSONObject()
        // A null relation is parsed as an empty string; if parsing yields null, putting a null
        // value drops activity_id from the JSON.
        val xgyInspectRelation = XgyInspectRelation.parseToXgyInspectRelation(inspect.relation?:"")
        // Errors while filling fields are only printed, and the request is still sent with
        // whatever fields were added.
        try {
            jsonObject.put(
                "begin_time",
                DateFormats.dateTimeFormat().format(inspect.startTime)
            )
            jsonObject.put("username", InspectConfig.loginPhone)
            jsonObject.put("activity_id", xgyInspectRelation?.villageCode)
            jsonObject.put("is_locale", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestStr = jsonObject.toString()
        val requestBody = requestStr.toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
        Logger.e("开始巡查接口请求开始")
        val url = ("${InspectConfig.baseUrl}api/river/inspect/info")
        RequestExecutor.execute<XgyInspectResponse>(
            {
                val inspectApi = ApiClient.instance.createService(InspectApi::class.java)
                inspectApi.queryInspectInfo(url, requestBody)
            }
        ) {
            this.setOnSuccess {
                Logger.e("获取巡查id成功:${it.inspectId}")
                remoteId = it.inspectId?.toString()
            }
            this.setOnFailure { ex, code, _ ->
                Logger.e("请求开始巡查id失败:${ex?.message},,,${code}")
                ex?.printStackTrace()
            }
        }
        remoteId
    }

    override suspend fun finishInspect(inspect: InspectRecord) = withContext(Dispatchers.IO) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "inspect_id",
                inspect.remoteId
            )
            jsonObject.put("username", InspectConfig.loginPhone)
            // The distance is computed again from the trajectory points saved under the local id.
            val computeTrajectoryDistance = InspectRecordUploader.computeDistance(inspectId =  inspect.id)
            jsonObject.put("distance", computeTrajectoryDistance)
            // An endTime of 0 means no end time, so end_time is left out.
            if(inspect.endTime!=0L){
                jsonObject.put("end_time",DateFormats.dateTimeFormat().format(inspect.endTime))
            }
            // Null coordinates make put drop the key instead of sending null.
            jsonObject.put("begin_lat", inspect.startLocation?.location?.latitude)
            jsonObject.put("begin_lng", inspect.startLocation?.location?.longitude)
            if (inspect.endLocation != null) {
                jsonObject.put("end_lat", inspect.endLocation?.location?.latitude)
                jsonObject.put("end_lng", inspect.endLocation?.location?.longitude)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestStr = jsonObject.toString()
        val requestBody = requestStr.toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
        // Only a success reply with a non-null inspectId sets this to true.
        var result = false
        RequestExecutor.execute<XgyInspectResponse>({
            val inspectApi = ApiClient.instance.createService(InspectApi::class.java)
            inspectApi.stopInspect(requestBody = requestBody)
        }) {
            setOnSuccess {
                result = it.inspectId != null
            }
            setOnFailure { ex, _, _ ->
                ex?.printStackTrace()
            }
        }
        if(result){
            // The local record is deleted only after the server confirms; on failure it stays in
            // the database.
            InspectDatabase.getInstance().inspectDao.deleteInspect(inspect.id)
        }
        result
    }

    /**
     * Sums the straight-line distances in metres between consecutive trajectory points, in the
     * order the repository returns them. Points that fail to parse are skipped, so their
     * neighbours are joined directly. For example, points A, B and C that are 100 m and then 50 m
     * apart give 150. Fewer than two usable points give 0.
     */
    private suspend fun computeDistance(inspectId: String): Float {
        val splitLatLng = mutableListOf<LatLng>()
        var distance = 0f
        val findByInspectId = TrajectoryRepository.instance.findByInspectId(inspectId)
        Logger.e("结束巡查时，重新计算距离时轨迹数量:${findByInspectId.size}")
        findByInspectId.forEach { record ->
            val parseWrapper = record.point.parseWrapper()
            val latLng = parseWrapper?.location?.toLatLng()
            if (latLng != null)
                splitLatLng.add(latLng)
        }
        // One point or none has no segment to measure.
        if (splitLatLng.size > 1) {
            for (index in 1 until splitLatLng.size) {
                distance += AMapUtils.calculateLineDistance(
                    splitLatLng[index - 1],
                    splitLatLng[index]
                )
            }
        }
        Logger.e("重新计算的距离:${distance},,,${splitLatLng.size}")
        return distance
    }
}
