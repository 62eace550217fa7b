/*
 * Fetches, through the local database's report DAO, the entries for one inspection id and the
 * report config's type.
 */
package app.cydetro.issue

import app.inspect.api.CydeTroApi
import app.inspect2.InspectConfigProvider
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import entity.InspectIssue
import entity.InspectRecord

/** The problem reports of one patrol (the report form's), newest first. */
class CydeTroIssueListRepository :
    InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {

    suspend fun loadIssues(inspect: InspectRecord): List<InspectIssue> {
        // A missing report config, local source or database each yields an empty list without
        // querying.
        val type = InspectConfigProvider.getReportConfig()?.type ?: return emptyList()
        return localDataSource?.database?.reportDao?.getReportsByType(inspect.id, type) ?: emptyList()
    }
}
