/*
 * Gathers data for one inspection id from two sources: reported issues from the inherited local
 * database, and map coordinates from the shared TrajectoryRepository instance.
 */
package app.inspect

import com.amap.api.maps.model.LatLng
import inspect.InspectApi
import app.location.filter.toLatLngList
import entity.InspectIssue
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository
import app.repository.RemoteDataSource
import trajectory.TrajectoryRepository

/**
 * 从本地数据源中提取巡检点位的辅助仓库。
 */
class InspectPointRepository :
        InspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {

    /**
     * Falls back to an empty list when the local data source, database or DAO is missing, so
     * callers never receive null.
     */
    suspend fun findPointsByInspectId(inspectId: String): List<InspectIssue> {
        return localDataSource?.database?.reportDao?.getReports(inspectId) ?: emptyList()
    }

    /**
     * Does not touch the local data source; trajectory entries for the id are converted to LatLng
     * points through toLatLngList.
     */
    fun findLatLngs(inspectId: String): List<LatLng> {
        return TrajectoryRepository.instance.findByInspectId(inspectId).toLatLngList()
    }
}
