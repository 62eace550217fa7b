/*
 * Turns one legacy inspection entity into an InspectRecord in the new inspect database.
 * saveInspect looks the id up, and only when no record exists builds one from the old fields. It
 * adds the start point, end point and total distance from TrajectoryDistanceCalculator, a JSON
 * relation string from buildRelationJson and a duration string from formatSyncTime, then writes
 * the record. Errors are logged and not rethrown, so the calling migration loop carries on.
 */
package app.inspect.migration

import app.core.AppConfig
import entity.InspectRecord
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.bean.XgyInspectRelation
import legacy.InspectEntity
import inspect2.InspectConfigProvider
import log.Logger
import util.PermissionBuilder

object InspectMigrator {

    /**
     * With a positive endTime, formats the time from startTime to endTime. Otherwise it formats
     * from startTime to the end point's location time, which falls back to startTime when there is
     * no end point.
     */
    fun formatSyncTime(oldInspect: InspectEntity): String? {
        val startMillis = oldInspect.startTime
        val storedEndMillis = oldInspect.endTime
        if (storedEndMillis > 0) {
            return PermissionBuilder.formatTime(
                startMillis,
                storedEndMillis
            )
        } else {
            val endPoint = TrajectoryDistanceCalculator.findEndPoint(oldInspect.id)
            // With no end point both arguments equal startTime; for example, start 1000 and
            // endTime 0 give formatTime(1000, 1000).
            val endMillis = endPoint?.location?.time ?: oldInspect.startTime
            return PermissionBuilder.formatTime(
                startMillis,
                endMillis
            )
        }
    }

    fun buildRelationJson(villageCode: String, villageName: String, areaCode: String): String {
        val relation = XgyInspectRelation(
            villageCode,
            villageName,
            areaCode
        )
        // The three values are serialized with the shared Gson instance, and the resulting string
        // becomes the record's relation field.
        return AppConfig.gson.toJson(relation)
    }

    suspend fun saveInspect(oldInspect: InspectEntity) {
        try {
            // Check if the inspection record already exists
            val database = InspectDatabase.getDatabase()
            // Checking by the old id makes repeated runs skip inspections that were already copied
            // instead of overwriting them.
            val query = database.inspectDao.getInspect(oldInspect.id)

            // The duration string falls back to "00:00:00" when formatTime returns null. Duration
            // and distance are each computed twice, once for InspectExtendData and once for the
            // record itself, and the distance is narrowed to Float.
            if (query == null) {
                // Build the new inspection record
                val newInspect = InspectRecord(
                    oldInspect.id,
                    oldInspect.orgId,
                    oldInspect.inspectId,
                    InspectConfigProvider.suffix,
                    TrajectoryDistanceCalculator.findStartPoint(oldInspect.id),
                    TrajectoryDistanceCalculator.findEndPoint(oldInspect.id),
                    oldInspect.userId,
                    buildRelationJson(
                        oldInspect.relationCode,
                        oldInspect.relationName,
                        oldInspect.relationAreaCode
                    ),
                    InspectExtendData(
                        oldInspect.relationName,
                        null,
                        null,
                        formatSyncTime(oldInspect) ?: "00:00:00",
                        TrajectoryDistanceCalculator.totalDistance(oldInspect.id).toFloat()
                    ),
                    formatSyncTime(oldInspect) ?: "00:00:00",
                    TrajectoryDistanceCalculator.totalDistance(oldInspect.id).toFloat(),
                    oldInspect.startTime,
                    oldInspect.endTime,
                    oldInspect.isDelete
                )
                Logger.e("插入${newInspect}成功！")
                // The record is written through updateInspect even though it is new; the success
                // message is logged before this call, so it appears even if the write throws.
                database.inspectDao.updateInspect(newInspect)
            } else {
                Logger.e("已经存在这条巡查记录了")
            }
        } catch (e: Exception) {
            // Any exception here, including one from the trajectory calculations, is swallowed
            // after logging the old id.
            Logger.e("准换巡查${oldInspect.id}时出现错误，${e.message}")
        }
    }
}
