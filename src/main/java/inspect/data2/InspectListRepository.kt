/*
 * Reads the issues saved locally for one inspection record.
 */
package inspect.data2

import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository
import inspect.InspectApi
import entity.InspectIssue
import entity.InspectRecord

class InspectListRepository :
    InspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {

    /**
     * Returns an empty list when the local source, database or DAO is null.
     */
    suspend fun queryInspectItems(inspect: InspectRecord): List<InspectIssue> {
        return localDataSource?.database?.reportDao?.getReports(inspect.id) ?: listOf()
    }
}
