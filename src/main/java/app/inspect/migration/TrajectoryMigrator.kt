/*
 * Copies one legacy trajectory into the repository as a TrajectoryPoint that keeps the old id, and
 * skips it when that id already exists; exceptions are logged, not rethrown.
 */
package app.inspect.migration

import app.filedb.TrajectoryHelper
import legacy.OldTrajectory
import entity.TrajectoryPoint
import trajectory.TrajectoryRepository
import log.Logger

/**
 * 轨迹迁移器
 */
object TrajectoryMigrator {

    suspend fun migrateTrajectory(oldTrajectory: OldTrajectory) {
        try {
            val point = TrajectoryHelper.toTrajectoryPoint(oldTrajectory)
            // The legacy id is assigned before the lookup and insert, so reruns find the stored
            // point.
            point.id = oldTrajectory.id
            val trajectory = TrajectoryRepository.getTrajectory(oldTrajectory.id)
            if (trajectory == null) {
                TrajectoryRepository.insertTrajectory(point)
                Logger.e(
                   "插入轨迹" + point
                )
            } else {
                Logger.e(
                    "旧轨迹已经存在"
                )
            }
        } catch (e: Exception) {
            Logger.e(
                "轨迹迁移出现问题，" + e.message
            )
        }
    }
}
