/*
 * Declares the storage contract for inspection records. Suspend calls fetch, save, update,
 * complete, end, delete and mark records as uploaded, and LiveData streams carry a record's
 * duration and distance. The two extension functions at the end only forward to the observe
 * methods, so either name returns the same stream.
 */
package app.inspect.dao

import androidx.lifecycle.LiveData
import app.location.filter.AMapLocationWrapper
import entity.InspectRecord
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData

interface InspectRepository {

    suspend fun fetchInspects(orgId: String, userInfo: String, inspectType: String): List<InspectRecord>
    suspend fun attachInspect(id: String, inspectId: String)
    suspend fun saveInspect(inspect: InspectRecord)
    suspend fun completeInspect(id: String, distance: Float, extend: InspectExtendData)
    suspend fun updateInspect(inspect: InspectRecord)
    suspend fun deleteInspect(id: String)
    suspend fun getInspect(id: String): InspectRecord?
    suspend fun updateExtend(id: String, extend: InspectExtendData)
    suspend fun fetchInspectsByType(inspectType: String, orgId: String, userInfo: String): List<InspectRecord>
    /**
     * All three arguments are nullable here, unlike the other update calls.
     */
    suspend fun endInspect(id: String?, endLoc: AMapLocationWrapper?, endTime: Long?)
    fun observeDuration(inspectId: String): LiveData<String>
    suspend fun updateDuration(id: String, duration: String, extend: InspectExtendData)
    fun observeDistance(inspectId: String): LiveData<Float>
    suspend fun markUploaded(id: String)
}

fun InspectRepository.queryDuration(inspectId: String): LiveData<String> = observeDuration(inspectId)

fun InspectRepository.queryDistance(inspectId: String): LiveData<Float> = observeDistance(inspectId)
