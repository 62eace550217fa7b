package com.telrolia.ecloudinspectbase.base.inspect

import app.location.filter.AMapLocationWrapper
import repository.BaseRepository
import app.repository.InspectLocalDataSource
import app.repository.RemoteDataSource
import trajectory.TrajectoryPoint
import trajectoryrepo.TrajectoryRepository

/**
 * A null localDataSource makes saveInspectEnd do nothing.
 */
open class InspectRepository<T>(localDataSource: InspectLocalDataSource? = InspectLocalDataSource(), remoteDataSource: RemoteDataSource<T>) : BaseRepository<T>(localDataSource, remoteDataSource) {

    /**
     * Reads from the shared TrajectoryRepository, not from this repository's data sources.
     */
    suspend fun getInspectById(inspectId: String?): TrajectoryPoint? {
        return TrajectoryRepository.findByInspectId(inspectId)
    }

    suspend fun saveInspectEnd(id: String?, endLoc: AMapLocationWrapper?, endTime: Long?) {
        // Does nothing if localDataSource, database or reportDao is null.
        localDataSource?.database?.reportDao?.endInspect(id, endLoc, endTime)
    }

}
