/*
 * Fetches river-inspection data from the remote API and the local database: grouped river tasks
 * near a location, user info, weather, the count of not-yet-uploaded inspects, and river
 * trajectories. Each remote call goes through RequestExecutor, whose onSuccess block fills a local
 * result that is returned after execute finishes. On failure the stack trace is printed and the
 * caller gets an empty list or null. A fetched trajectory flows through fetchTrajectory,
 * saveTrajectories and parseTrajectories: its JSON is turned into converted map points, stored as
 * a new RiverTrajectory row, and returned.
 */
package app.cydetro.river

import app.core.AppProvider
import app.inspect.api.CydeTroApi
import app.inspect2.InspectConfigProvider
import log.Logger
import request.RequestExecutor
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import app.river.RiverTrajectory
import com.amap.api.location.AMapLocation
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverTrajectoryResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroSingleHomeTaskResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroWeatherResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroSingleHomeTaskWrapper
import com.telrolia.inspect_for_river.database.CydeTroRiverInspectDatabase
import org.json.JSONArray
import util.InspectConfig
import java.util.Locale
import java.util.UUID

class CydeTroRiverRepository2 :
    InspectRepository<CydeTroApi>(null, RemoteDataSource(CydeTroApi::class.java)) {

    /**
     * Counts stored inspects for the current sysId, user and suffix; if the local data source,
     * database or DAO is null, the safe-call chain ends in null and the result is 0.
     */
    suspend fun fetchUnuploadedInspectCount(): Int {
        return localDataSource?.database?.inspectDao?.fetchInspects(
            InspectConfig.sysId,
            InspectConfig.currentUserId,
            InspectConfigProvider.suffix
        )?.size
            ?: 0
    }

    /**
     * Returns exactly two lists: index 0 holds non-nearby tasks and index 1 holds tasks whose type
     * is "附近". Both stay empty when remoteDataSource is null or the request fails.
     */
    suspend fun fetchRiverGroups(currentLocationPoint: AMapLocation): List<List<CydeTroSingleHomeTaskWrapper>> {
        // 指派河流
        val singleHomeTaskList = arrayListOf<CydeTroSingleHomeTaskWrapper>()
        // 附近河段
        val nearbyTasks = arrayListOf<CydeTroSingleHomeTaskWrapper>()
        remoteDataSource?.let {
            RequestExecutor.execute({
                val url =
                    InspectConfig.baseUrl + "/api/v1/river/person/group/rivers"
                it.service.getSingleHomeTasks(
                    url,
                    currentLocationPoint.longitude,
                    currentLocationPoint.latitude
                )
            }) {
                // An item with a null id gets its position as its id, so the third item becomes
                // "2". A status of "1" sets the last wrapper flag.
                onSuccess { groupTasks ->
                    groupTasks.forEachIndexed { index, groupTask ->
                        if (groupTask.type == "附近") {
                            // Nearby entries always pass false for the fifth argument; the other
                            // branch passes true only when the type is "指派河流".
                            nearbyTasks.add(
                                CydeTroSingleHomeTaskWrapper(
                                    groupTask.id ?: "${index}",
                                    groupTask.areacode ?: "350603",
                                    buildTaskName(groupTask),
                                    groupTask.respShapes ?: emptyList(),
                                    false,
                                    groupTask.status == "1"
                                )
                            )
                        } else {
                            singleHomeTaskList.add(
                                CydeTroSingleHomeTaskWrapper(
                                    groupTask.id ?: "${index}",
                                    groupTask.areacode ?: "350603",
                                    buildTaskName(groupTask),
                                    groupTask.respShapes ?: emptyList(),
                                    groupTask.type == "指派河流",
                                    groupTask.status == "1"
                                )
                            )
                        }
                    }
                }

                onFailure { throwable, _, _ ->
                    throwable?.printStackTrace()
                }
            }
        }
        return listOf(singleHomeTaskList, nearbyTasks)
    }

    /**
     * Joins area and name with a dash: areaname "B" and name "A" give "B-A". An empty area gives
     * just "A", and an empty or null name gives "-".
     */
    private fun buildTaskName(reachData: CydeTroSingleHomeTaskResponse): String {
        var taskName = "-"
        if (!(reachData.name.isNullOrEmpty())) {
            taskName = if (reachData.areaname.isNullOrEmpty()) {
                reachData.name!!
            } else {
                "${reachData.areaname}-${reachData.name}"
            }
        }
        return taskName
    }

    private suspend fun saveTrajectories(
        reachData: CydeTroSingleHomeTaskWrapper,
        reachTrajectoryResponse: CydeTroRiverTrajectoryResponse?
    ): List<List<LatLng>> {
        // A missing response is neither parsed nor stored.
        if (reachTrajectoryResponse == null) return emptyList()
        val allTrajectoryPoints = parseTrajectories(reachTrajectoryResponse)
        // Each call inserts a fresh row with a random lowercase UUID, even when parsing produced
        // no segments.
        var reachTrajectoryEntity =
            RiverTrajectory(
                UUID.randomUUID().toString().lowercase(Locale.ROOT),
                InspectConfig.sysId,
                InspectConfig.currentUserId,
                reachData.id,
                allTrajectoryPoints
            )
        CydeTroRiverInspectDatabase.getDatabase().getTrajectoryDao().insert(reachTrajectoryEntity)

        return allTrajectoryPoints
    }

    /**
     * Expects data to be a JSON array of segments, each an array of [lng, lat] string pairs with
     * longitude first. For example, [[["119.6","24.5"]]] yields one segment holding LatLng(24.5,
     * 119.6) after conversion. Malformed parts are skipped rather than thrown.
     */
    private fun parseTrajectories(reachTrajectoryResponse: CydeTroRiverTrajectoryResponse): List<List<LatLng>> {
        val allTrajectoryPoints: MutableList<List<LatLng>> = mutableListOf()
        //将多个数组拆分开
        val coordinateConverter: CoordinateConverter = CoordinateConverter(AppProvider.app)
        // The converter is set up once with GPS as the source type and then reused for every
        // point. For each point, coord must be called before convert.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        runCatching { JSONArray(reachTrajectoryResponse.data) }.getOrNull()?.let { data ->
            for (i in 0..<data.length()) {
                runCatching {
                    data.optJSONArray(i)
                }.getOrNull()?.let { segment ->
                    val trajectoryPoints: MutableList<LatLng> = mutableListOf()
                    for (j in 0..<segment.length()) {
                        runCatching {
                            segment.optJSONArray(j)
                        }.getOrNull()?.let { pair ->
                            if (pair.length() != 2) return@let
                            val tempLng = pair.optString(0)
                            val tempLat = pair.optString(1)
                            runCatching {
                                LatLng(tempLat.toDouble(), tempLng.toDouble())
                            }.getOrNull()?.let { tempPoint ->
                                coordinateConverter.coord(tempPoint)
                                val desLatLng: LatLng? = coordinateConverter.convert()
                                desLatLng?.let { trajectoryPoints.add(it) }
                            }
                        }
                    }
                    // Segments with no valid point are left out of the result.
                    if (trajectoryPoints.isEmpty()) return@let
                    allTrajectoryPoints.add(trajectoryPoints)
                }
            }
        }
        return allTrajectoryPoints
    }

    /**
     * Returns null if the request fails or no remote data source exists.
     */
    suspend fun fetchUserInfo(): CydeTroUserInfoResponse? {
        var result: CydeTroUserInfoResponse? = null
        remoteDataSource?.let {
            RequestExecutor.execute({
                val url = InspectConfig.baseUrl + "/api/v1/river/app/user/info"
                it.service.getUserInfo(url)
            }) {
                onSuccess {
                    result = it
                }
                onFailure { throwable, _, _ ->
                    throwable?.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * Returns null if the request fails or no remote data source exists.
     */
    suspend fun fetchWeather(): CydeTroWeatherResponse? {
        var result: CydeTroWeatherResponse? = null
        remoteDataSource?.let {
            RequestExecutor.execute({
                val url = InspectConfig.baseUrl + "/api/v1/river/app/weather"
                it.service.getWeather(url)
            }) {
                onSuccess {
                    result = it
                }
                onFailure { throwable, _, _ ->
                    throwable?.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * The trajectory is requested by wrapper.id, and only the first response item is used. It is
     * saved before its points are added to the result, and the result stays empty if the response
     * list is empty.
     */
    suspend fun fetchTrajectory(wrapper: CydeTroSingleHomeTaskWrapper): List<List<LatLng>> {
        val result = arrayListOf<List<LatLng>>()
        remoteDataSource?.let {
            RequestExecutor.execute({
                val url =
                    InspectConfig.baseUrl + "/api/v1/basic/data"
                it.service.getRiverTrajectory(
                    url,
                    wrapper.id
                )
            }) {
                onSuccess { trajectories ->
                    val firstOrNull = trajectories.firstOrNull()
                    val trajectoryList = saveTrajectories(wrapper, firstOrNull)
                    result.addAll(trajectoryList)
                    Logger.e("新版本首页获取河流轨迹数据完成！")
                }
                onFailure { throwable, _, _ ->
                    throwable?.printStackTrace()
                }
            }
        }
        return result
    }
}
