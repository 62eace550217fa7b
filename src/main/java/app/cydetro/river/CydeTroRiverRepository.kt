/*
 * Fetches river lists, reach trajectories, user info and vehicle speed limits from the inspection
 * API, each URL built from InspectConfig.baseUrl. The river list, user info and speed limits are
 * cached on success and read back from that cache when a request fails. Trajectories take a
 * separate path: fetchReachTrajectories hands the first response to saveTrajectory. saveTrajectory
 * uses parseTrajectory to turn nested JSON coordinate arrays into AMap coordinates and stores them
 * in the local trajectory table, where loadCachedTrajectories reads them by reach id.
 */
package app.cydetro.river

import app.core.AppProvider
import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import app.river.RiverTrajectory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverListResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverTrajectoryResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroVehicleSpeedLimitResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData
import com.telrolia.inspect_for_river.database.CydeTroRiverInspectDatabase
import log.Logger
import request.retrofit
import org.json.JSONArray
import util.CacheHelper
import util.InspectConfig
import java.util.UUID

/**
 * 南平河长制数据仓库
 */
class CydeTroRiverRepository : InspectRepository<CydeTroApi>(
    remoteDataSource = RemoteDataSource(CydeTroApi::class.java)
) {

    /**
     * 从数据库加载缓存的轨迹数据
     */
    suspend fun loadCachedTrajectories(reachData: CydeTroRiverItemData): List<List<LatLng>>? {
        // Returns null when no stored row exists for this reach id; rows are written by
        // saveTrajectory.
        return CydeTroRiverInspectDatabase.getDatabase().getTrajectoryDao()
            .findByReachId(reachData.id)?.trajectoryData
    }

    /**
     * 请求河流列表，失败时读取缓存
     */
    suspend fun fetchRiversNear(latLng: LatLng): List<CydeTroRiverListResponse> {
        // Filled by the request callbacks; with no remote data source the empty list is returned
        // at once.
        val result = mutableListOf<CydeTroRiverListResponse>()
        val dataSource = remoteDataSource ?: return result
        val domain = InspectConfig.baseUrl
        val url = "$domain/api/v1/river/person/group/rivers"
        retrofit({
            dataSource.service.getRiverList(
                url,
                lgtd = latLng.longitude.toString(),
                lttd = latLng.latitude.toString(),
                mobile = InspectConfig.loginPhone
            )
        }) {
            // Overwrites the previous cache entry under this key, so a later failure reads back
            // the last successful list.
            onSuccess = {
                Logger.log("获取到的河流列表")
                CacheHelper.put("cydeTroRiverList", it)
                result.addAll(it)
            }
            // If nothing was ever cached, the fallback is an empty list.
            onFailure = { throwable, _, _ ->
                throwable?.printStackTrace()
                result.addAll(CacheHelper.get("cydeTroRiverList", emptyList<CydeTroRiverListResponse>()))
            }
        }
        return result
    }

    /**
     * 请求河段轨迹数据
     */
    suspend fun fetchReachTrajectories(reachData: CydeTroRiverItemData): List<List<LatLng>>? {
        // The return type allows null, but every shown path returns this list, which is empty with
        // no data source, on failure, or when the response has no first element.
        val trajectories = mutableListOf<List<LatLng>>()
        val dataSource = remoteDataSource ?: return trajectories
        val domain = InspectConfig.baseUrl
        val url = "$domain/api/v1/basic/data"
        retrofit({
            dataSource.service.getRiverTrajectory(url, id = reachData.id)
        }) {
            // Only the first response element is parsed and saved; any further elements are
            // ignored.
            onSuccess = {
                trajectories.addAll(saveTrajectory(reachData, it.firstOrNull()))
                Logger.log("获取河流轨迹数据完成！")
            }
            // There is no cached fallback here, so a failure leaves the list empty.
            onFailure = { throwable, _, _ ->
                throwable?.printStackTrace()
            }
        }
        return trajectories
    }

    /**
     * 请求用户信息
     */
    suspend fun fetchUserInfo(): CydeTroUserInfoResponse? {
        // Stays null with no remote data source, or when the request fails and nothing was cached
        // under the key.
        var result: CydeTroUserInfoResponse? = null
        remoteDataSource?.let { remoteDataSource ->
            val domain = InspectConfig.baseUrl
            val url = "$domain/api/v1/river/app/user/info"
            retrofit({
                remoteDataSource.service.getUserInfo(url)
            }) {
                onSuccess = {
                    CacheHelper.put("cydeTroCompletionStatus", it)
                    result = it
                }
                onFailure = { throwable, _, _ ->
                    throwable?.printStackTrace()
                    result = CacheHelper.get<CydeTroUserInfoResponse?>("cydeTroCompletionStatus", null)
                }
            }
        }
        return result
    }

    /**
     * 请求车辆限速
     */
    suspend fun fetchSpeedLimits(): List<CydeTroVehicleSpeedLimitResponse> {
        val result = mutableListOf<CydeTroVehicleSpeedLimitResponse>()
        val dataSource = remoteDataSource ?: return result
        val domain = InspectConfig.baseUrl
        val url = "$domain/api/v1/river/inspect/type"
        retrofit({
            dataSource.service.getVehicleSpeedLimits(url)
        }) {
            onSuccess = {
                CacheHelper.put("cydeTroSpeedLimit", it)
                result.addAll(it)
            }
            // Same fallback as the river list: the last cached speed limits, or an empty list.
            onFailure = { throwable, _, _ ->
                throwable?.printStackTrace()
                result.addAll(
                    CacheHelper.get("cydeTroSpeedLimit", emptyList<CydeTroVehicleSpeedLimitResponse>())
                )
            }
        }
        return result
    }

    /**
     * 解析轨迹数据并存入数据库
     */
    suspend fun saveTrajectory(
        reachData: CydeTroRiverItemData,
        reachTrajectoryResponse: CydeTroRiverTrajectoryResponse?
    ): List<List<LatLng>> {
        // A non-null response is parsed and stored even when parsing yields no groups, so an empty
        // trajectory row can be written. A null response saves nothing.
        val trajectory = if (reachTrajectoryResponse != null) {
            parseTrajectory(reachTrajectoryResponse).also {
                // Each insert gets a fresh random lowercase UUID and is tagged with the current
                // system id, user id and reach id.
                CydeTroRiverInspectDatabase.getDatabase().getTrajectoryDao().insert(
                    RiverTrajectory(
                        UUID.randomUUID().toString().lowercase(),
                        InspectConfig.sysId,
                        InspectConfig.currentUserId,
                        reachData.id,
                        it
                    )
                )
            }
        } else {
            emptyList()
        }
        return trajectory
    }

    /**
     * 解析轨迹数据，并将 GPS 坐标转为高德坐标系，生成新的轨迹点数组
     */
    fun parseTrajectory(reachTrajectoryResponse: CydeTroRiverTrajectoryResponse): List<List<LatLng>> {
        // One converter serves every point: the source type is set once, then coord and convert
        // run per point in that order.
        val converter = CoordinateConverter(AppProvider.app)
        converter.from(CoordinateConverter.CoordType.GPS)
        // The data is expected as a JSON string of groups of [longitude, latitude] pairs;
        // unparseable data yields an empty list.
        val outerArray = runCatching { JSONArray(reachTrajectoryResponse.data) }.getOrNull()
        val trajectoryGroups = mutableListOf<List<LatLng>>()

        if (outerArray != null) {
            for (outerIndex in 0 until outerArray.length()) {
                // optJSONArray gives null for a non-array element, so that group is skipped.
                val midArray = runCatching {
                    outerArray.optJSONArray(outerIndex)
                }.getOrNull() ?: continue

                val points = mutableListOf<LatLng>()

                for (innerIndex in 0 until midArray.length()) {
                    val innerArray = runCatching {
                        midArray.optJSONArray(innerIndex)
                    }.getOrNull() ?: continue

                    // Entries with more or fewer than two values are dropped.
                    if (innerArray.length() != 2) continue

                    val lnString = innerArray.optString(0)
                    val latString = innerArray.optString(1)
                    // Pairs hold longitude first while LatLng takes latitude first, so
                    // ["118.1","26.6"] becomes LatLng(26.6, 118.1). A value that is not a number
                    // skips the point.
                    val gpsLatLng = runCatching {
                        LatLng(latString.toDouble(), lnString.toDouble())
                    }.getOrNull() ?: continue

                    converter.coord(gpsLatLng)
                    val amapLatLng = converter.convert()

                    if (amapLatLng != null) {
                        points.add(amapLatLng)
                    }
                }

                // Groups with no valid points are dropped, so the result can hold fewer groups
                // than the JSON.
                if (points.isNotEmpty()) {
                    trajectoryGroups.add(points)
                }
            }
        }

        return trajectoryGroups
    }
}
