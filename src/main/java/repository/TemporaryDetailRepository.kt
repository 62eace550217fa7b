package repository

import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import entity.InspectIssue
import trajectory.TrajectoryRepository
import app.location.filter.toLatLngList

/** A saved patrol's reports of one form (all without a form) and its track. */
class TemporaryDetailRepository :
    InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {

    suspend fun fetchIssues(inspectId: String, type: IssueConfigType?): List<InspectIssue> {
        val dao = localDataSource?.database?.reportDao ?: return emptyList()
        return if (type == null) dao.getReports(inspectId) else dao.getReportsByType(inspectId, type)
    }

    /** The track of the patrol, point by point. */
    suspend fun fetchTrajectory(inspectId: String): List<LatLng> =
        TrajectoryRepository.getTrajectories(inspectId).toLatLngList()
}
