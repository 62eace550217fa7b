/*
 * Measures and locates GPS trajectory points for one inspection, reading two stores: old
 * trajectories loaded through TrajectoryHelper and new points read from TrajectoryRepository. The
 * total distance sums each store on its own, so no segment is counted between the last old point
 * and the first new one. The start point looks in the old store first, and the end point looks in
 * the new store first, so each falls back to the other store when its preferred one has no point
 * that parses.
 */
package app.inspect.migration

import app.filedb.TrajectoryHelper
import entity.TrajectoryPoint
import trajectory.TrajectoryRepository
import app.location.filter.AMapLocationWrapper
import app.location.filter.parseWrapper
import app.location.filter.toLatLng
import com.amap.api.maps.AMapUtils

object TrajectoryDistanceCalculator {

    // 得到旧巡察和新巡察的所有轨迹的总距离
    fun totalDistance(localInspectId: String): Double {
        val oldTrajectories = TrajectoryHelper.loadTrajectories(localInspectId)
        // A null result from the old store becomes an empty list, which adds 0.0 to the total.
        val oldPoints = oldTrajectories?.map { TrajectoryHelper.toTrajectoryPoint(it) } ?: emptyList()
        var totalDistance = 0.0
        val oldDistance = calculateDistance(oldPoints)
        totalDistance += oldDistance
        val points = TrajectoryRepository.getTrajectories(localInspectId)
        val newDistance = calculateDistance(points)
        totalDistance += newDistance
        return totalDistance
    }

    // 找到所有轨迹的第一个点
    fun findStartPoint(localInspectId: String): AMapLocationWrapper? {
        val oldTrajectories = TrajectoryHelper.loadTrajectories(localInspectId)
        val firstOldPoint = oldTrajectories.firstOrNull()?.location?.parseWrapper()
        if (firstOldPoint != null) return firstOldPoint
        val points = TrajectoryRepository.getTrajectories(localInspectId)
        return points?.firstOrNull()?.point?.parseWrapper()
    }

    // 找到所有轨迹的最后一个点
    fun findEndPoint(localInspectId: String): AMapLocationWrapper? {
        val points = TrajectoryRepository.getTrajectories(localInspectId)
        val lastPoint = points?.lastOrNull()?.point
        val newPoint = lastPoint?.parseWrapper()
        if (newPoint != null) return newPoint
        val oldTrajectories = TrajectoryHelper.loadTrajectories(localInspectId)
        return oldTrajectories.lastOrNull()?.location?.parseWrapper()
    }

    // 计算轨迹点集合的总距离
    fun calculateDistance(trajectoryList: List<TrajectoryPoint>?): Double {
        // Both null and single-point lists return 0.0, because a distance needs at least one pair
        // of points.
        if (trajectoryList.isNullOrEmpty() || trajectoryList.size < 2) {
            return 0.0
        }
        var totalDistance = 0.0
        // Each index pairs a point with the one before it, so 3 points give the segments 0–1 and
        // 1–2.
        for (i in 1 until trajectoryList.size) {
            val lastWrapper = trajectoryList[i - 1].point.parseWrapper()
            val currentWrapper = trajectoryList[i].point.parseWrapper()
            // If a point fails to parse, both segments that touch it are dropped and not bridged.
            // For points A, bad B and C, neither A–B nor B–C is counted, and A–C is never
            // measured.
            if (lastWrapper != null && currentWrapper != null) {
                // This adds the straight-line distance between the two coordinates, which ignores
                // the path actually travelled between samples.
                val distance = AMapUtils.calculateLineDistance(
                    lastWrapper.location.toLatLng(),
                    currentWrapper.location.toLatLng()
                )
                totalDistance += distance
            }
        }
        return totalDistance
    }
}
