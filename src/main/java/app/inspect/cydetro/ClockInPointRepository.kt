/*
 * Loads the clock-in points of an inspection record on the IO dispatcher and converts them into
 * map points, each paired with its matching clock-in report if there is one. Points are first
 * parsed from JSON in the record's extend data. Only when that yields nothing is the point API
 * called, and its result is stored back into the extend data and the database. A shared set of
 * record ids makes later calls return an empty list for records whose API response was empty.
 */
package app.inspect.cydetro

import com.amap.api.maps.model.LatLng
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import app.inspect.api.CydeTroApi
import app.inspect2.InspectConfigProvider
import entity.InspectRecord
import log.Logger
import util.ApiClient
import app.core.AppConfig
import request.RequestExecutor
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ClockInPointRepository {

    /**
     * One list type is used both to parse and to serialize, so the JSON written at the save step
     * can be read back by the parse step on a later call.
     */
    private val listType: Type = object : TypeToken<List<CydeTroClockInPointResponse>>() {}.type
    /**
     * Ids of records for which the API returned no points. Later calls for those records return
     * an empty list until the process restarts. A failed request does not add the record.
     */
    private val noPointsRecordIds: MutableSet<Any?> = java.util.Collections.synchronizedSet(HashSet<Any?>())

    suspend fun fetchClockInPoints(inspect: InspectRecord): List<CydeTroClockInPoint> {
        return withContext(Dispatchers.IO) {
            // This check runs before the extend data is read, so a marked record returns an empty
            // list even if points were stored for it since.
            if (noPointsRecordIds.contains(inspect.id)) {
                Logger.e("打卡点列表为空！")
                return@withContext arrayListOf()
            }
            val clockInPoints = arrayListOf<CydeTroClockInPoint>()
            val relation = inspect.relationInfo?.let { CydeTroInspectRelation.parseToRiverInspectRelation(it) }
            // 打卡点从extend里解析
            var mRemoteClockInPoints: List<CydeTroClockInPointResponse>? =
                inspect.extendData.taskItem?.takeIf { it.isNotEmpty() }?.let {
                    // Malformed JSON gives null instead of throwing, and the code then falls
                    // through to the API request.
                    runCatching {
                        AppConfig.gson.fromJson<List<CydeTroClockInPointResponse>>(it, listType)
                    }.getOrNull().also { parsed ->
                        Logger.e("解析extend的打卡点列表数据:${parsed?.size}")
                    }
                }

            // 如果没有解析到，调用接口获取
            if (mRemoteClockInPoints.isNullOrEmpty()) {
                val url = util.InspectConfig.baseUrl + "/api/v1/river/point"
                // An empty reach id is sent when the record has no relation info.
                RequestExecutor.execute({ ApiClient.createService(CydeTroApi::class.java).getClockInPoints(url, relation?.reachId.orEmpty()) }) {
                    setOnSuccess { points ->
                        if (points.isEmpty()) {
                            Logger.e("接口获取的打卡点为空！")
                            // The empty list is still serialized and saved below. The marker is
                            // what stops further requests for this record.
                            noPointsRecordIds.add(inspect.id)
                        }
                        inspect.extendData.taskItem = AppConfig.gson.toJson(points, listType)

                        withContext(Dispatchers.IO) {
                            InspectDatabase.getInstance().inspectDao.updateExtend(inspect.id, inspect.extendData)
                            Logger.e("接口获取的打卡点列表保存到extend完成")
                        }
                        Logger.e("接口获取的打卡点列表")
                        mRemoteClockInPoints = points
                    }
                    // Failure only logs. The points stay null, so an empty list is returned, and
                    // the record is not marked, which lets the next call try again.
                    setOnFailure { e, message, code ->
                        e?.printStackTrace()
                        Logger.e("clock-in point request failed: $code $message")
                    }
                }
            }

            val remoteClockInPoints = mRemoteClockInPoints
            if (remoteClockInPoints.isNullOrEmpty()) {
                Logger.e("打卡点为空，无法转换")
                return@withContext clockInPoints
            }

            val clockInConfig = InspectConfigProvider.getClockInConfig()
            // 打卡记录
            val records = clockInConfig?.type?.let {
                // With no clock-in config or type, no reports are matched and every point gets a
                // null record.
                InspectDatabase.getInstance().reportDao.getReportsByType(inspect.id, it)
            } ?: emptyList()

            // taskItem->local
            remoteClockInPoints.forEachIndexed { index, point ->
                if (point.lat != null && point.lng != null) {
                    // A report matches when its task item id equals the point's shape id. Points
                    // without a shape id never match, because the null comparison is not true.
                    val record = records.find { report ->
                        point.shapeId?.let { shapeId ->
                            shapeId == report.extendData?.taskItemTaskId
                        } == true
                    }
                    // A missing shape id falls back to the list index, so the third point gets
                    // "2". A missing radius becomes 0f.
                    clockInPoints.add(
                        CydeTroClockInPoint(
                            point.shapeId ?: index.toString(),
                            point.pointName ?: "",
                            LatLng(point.lat, point.lng),
                            point.pointRadius?.toFloat() ?: 0f,
                            record,
                            false
                        )
                    )
                }
            }
            // This counts only the points that were built. Points missing a latitude or longitude
            // were skipped.
            Logger.e("找到的打卡记录数量:${clockInPoints.size}")

            return@withContext clockInPoints
        }
    }
}
