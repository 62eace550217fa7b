package app.data

import app.repository.InspectLocalDataSource
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import entity.InspectIssue

abstract class SelfDealRepository<T>(
    localDataSource: InspectLocalDataSource = InspectLocalDataSource(),
    remoteDataSource: RemoteDataSource<T>,
) : InspectRepository<T>(localDataSource, remoteDataSource) {

    /**
     * Keeps the report with its fix in the local database, until its upload succeeds. A null
     * report or a null local source does nothing.
     */
    suspend fun reportSelfDeal(report: InspectIssue?) {
        // Copying the property to a local val lets the null check smart-cast it.
        val localDataSource = localDataSource
        if (localDataSource != null && report != null) {
            localDataSource.database.reportDao.updateReport(report)
        }
    }
}
