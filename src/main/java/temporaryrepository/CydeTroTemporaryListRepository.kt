/*
 * Reads the user's saved patrols and counts their reports by type from the local database. The
 * list is filtered by InspectConfig's system and user ids and by the given config code.
 */
package temporaryrepository

import app.inspect.api.CydeTroApi
import app.inspect2.InspectConfigProvider
import app.repository.InspectRepository
import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import entity.InspectRecord
import util.InspectConfig

/** The saved (ended, not uploaded) patrols of the user, with the counts of their reports and clock-ins. */
class CydeTroTemporaryListRepository :
    InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {

    /**
     * Null, not empty, when the local data source or its database is missing.
     */
    suspend fun getTemporaryRecords(configCode: String): List<InspectRecord>? =
        localDataSource?.database?.inspectDao?.fetchInspects(InspectConfig.sysId, InspectConfig.currentUserId, configCode)

    suspend fun getIssueCount(inspect: InspectRecord): Int = count(inspect, InspectConfigProvider.getReportConfig()?.type)

    suspend fun getClockInCount(inspect: InspectRecord): Int = count(inspect, InspectConfigProvider.getClockInConfig()?.type)

    /**
     * Each count is the size of the report list for the patrol's local id and the config type. A
     * missing config type, data source or database gives 0, so with no clock-in config
     * getClockInCount returns 0.
     */
    private suspend fun count(inspect: InspectRecord, type: IssueConfigType?): Int =
        type?.let { localDataSource?.database?.reportDao?.getReportsByType(inspect.id, it)?.size } ?: 0
}
