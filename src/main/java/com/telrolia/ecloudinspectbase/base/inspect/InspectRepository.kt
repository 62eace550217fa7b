/*
 * Adds two inspect operations to the base repository. One reads the newest trajectory point of an
 * inspect from TrajectoryRepository. The other records an inspect's end location and time through
 * the local data source's inspect DAO. Both are suspend functions and must be called from a
 * coroutine.
 */
package com.telrolia.ecloudinspectbase.base.inspect

import app.location.filter.AMapLocationWrapper
import app.repository.InspectRepository as BaseRepository
import app.repository.InspectLocalDataSource
import app.repository.RemoteDataSource
import entity.TrajectoryPoint
import trajectory.TrajectoryRepository

/**
 * The local data source defaults to a new InspectLocalDataSource; passing null turns
 * saveInspectEnd into a no-op.
 */
open class InspectRepository<T>(localDataSource: InspectLocalDataSource? = InspectLocalDataSource(), remoteDataSource: RemoteDataSource<T>) : BaseRepository<T>(localDataSource, remoteDataSource) {

    suspend fun getLatestTrajectoryPoint(inspectId: String?): TrajectoryPoint? {
        return TrajectoryRepository.findLatest(inspectId)
    }

    suspend fun saveInspectEnd(id: String?, endLoc: AMapLocationWrapper?, endTime: Long?) {
        // Does nothing if localDataSource, database or inspectDao is null.
        localDataSource?.database?.inspectDao?.endInspect(id, endLoc, endTime)
    }

}
