/*
 * Declares the storage contract for the issues reported during an inspection, grouped by
 * inspection id. It has a LiveData list for observers and suspend calls for reads and writes, and
 * queryIssueList only forwards to observeReports.
 */
package app.inspect.dao

import androidx.lifecycle.LiveData
import entity.InspectIssue
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType

interface ReportRepository {

    fun observeReports(inspectId: String): LiveData<List<InspectIssue>>
    suspend fun getReport(id: String): InspectIssue?
    suspend fun updateReport(report: InspectIssue)
    suspend fun deleteReports(inspectId: String)
    suspend fun getReportsByType(inspectId: String, reportType: IssueConfigType): List<InspectIssue>
    suspend fun getReports(inspectId: String):List<InspectIssue>
    suspend fun deleteReport(report: InspectIssue)
    suspend fun saveReport(report: InspectIssue)
}

fun ReportRepository.queryIssueList(inspectId: String): LiveData<List<InspectIssue>> = observeReports(inspectId)
