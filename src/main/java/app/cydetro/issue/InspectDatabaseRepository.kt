/*
 * Queries locally stored inspection reports of one issue config type for a given inspection.
 */
package app.cydetro.issue

import entity.InspectIssue
import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType

class InspectDatabaseRepository :
    InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {
    suspend fun findReportsByType(inspectId: String, reportType: IssueConfigType): List<InspectIssue>? {
        // Any null along the chain from localDataSource to reportDao yields null rather than an
        // empty list.
        return localDataSource?.database?.reportDao?.getReportsByType(inspectId, reportType)
    }
}
