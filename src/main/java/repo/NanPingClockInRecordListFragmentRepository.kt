package repo

import app.inspect.api.CydeTroApi
import app.inspect2.InspectConfigProvider
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord

/**
 * The photo and clock-in records of a patrol: its clock-ins (the clock-in form's reports, the
 * start and finish selfies among them), its quick snapshots, and the photos of one record.
 */
class NanPingClockInRecordListFragmentRepository :
    InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {

    suspend fun getIssueList(inspect: InspectRecord): List<InspectIssue> = reports(inspect, InspectConfigProvider.getClockInConfig()?.type)

    suspend fun getExtraIssueList(inspect: InspectRecord): List<InspectIssue> = reports(inspect, InspectConfigProvider.getSnapshotConfig()?.type)

    suspend fun getIssueMediaList(record: InspectIssue): List<Attachment> =
        localDataSource?.database?.attachmentDao?.findByRelate(record.id) ?: emptyList()

    private suspend fun reports(inspect: InspectRecord, type: com.telrolia.ecloudinspectbase.bean.common.IssueConfigType?): List<InspectIssue> =
        type?.let { localDataSource?.database?.reportDao?.getReportsByType(inspect.id, it) } ?: emptyList()
}
