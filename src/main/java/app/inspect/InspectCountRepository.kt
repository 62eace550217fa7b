/*
 * Counts and lists inspection records from the local database inherited from InspectRepository,
 * walking localDataSource, database and the DAO with null-safe calls at each step.
 */
package app.inspect

import inspect.InspectApi
import entity.InspectRecord
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository
import app.repository.RemoteDataSource
import util.InspectConfig

/**
 * 提供巡检记录统计相关的本地查询能力。
 */
class InspectCountRepository :
        InspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {

    /**
     * The count is the size of the reports stored under the record's id; if any link in the chain
     * is null the result is 0, not an error.
     */
    suspend fun countRecords(inspect: InspectRecord): Int {
        return localDataSource?.database?.reportDao?.getReports(inspect.id)?.size ?: 0
    }

    /**
     * Results are scoped to InspectConfig's sysId and currentUserId plus the given type; a null
     * anywhere in the chain yields null rather than an empty list.
     */
    suspend fun findRecordsByType(inspectType: String): List<InspectRecord>? {
        return localDataSource?.database?.inspectDao?.fetchInspects(
                InspectConfig.sysId,
                InspectConfig.currentUserId,
                inspectType
        )
    }
}
