package util

import com.telrolia.ecloudinspectbase.database.InspectDatabase
import entity.InspectRecord
import app.location.filter.toJsonObject
import log.Logger
import org.json.JSONObject
import java.io.File

/**
 * How a variant sends a whole patrol to its server: the patrol is started there if it has no
 * server id yet, then its problem reports ([issueUploader]) and its track ([trajectoryUploader]) go up,
 * and the patrol is finished there ([finishInspect], which also removes the local record).
 * [inspectDeleter] deletes a patrol on the server.
 */
abstract class InspectUploadUtil {

    val instance: InspectUploadUtil get() = this

    abstract val inspectDeleter: ApiSource

    abstract val trajectoryUploader: TrajectoryUploader

    abstract val issueUploader: BaseIssueUploader

    /** Told when the upload is slow (the screen that ended the patrol). */
    var uploadSpeedListener: UploadSpeedListener? = null

    fun attachUploadSpeedListener(listener: UploadSpeedListener?) {
        uploadSpeedListener = listener
    }

    /** Starts the patrol on the server; its id there, or null when that failed. */
    open suspend fun fetchInspectId(inspect: InspectRecord, startInspectLocation: JSONObject): String? =
        startInspect(inspect, startInspectLocation)

    /** The same call under the name the river variant gives it. */
    open suspend fun startInspect(inspect: InspectRecord, startInspectLocation: JSONObject?): String? = null

    /** Ends the patrol on the server; true when the server took it. */
    abstract suspend fun finishInspect(inspect: InspectRecord): Boolean

    suspend fun findInspect(localInspectId: String): InspectRecord? =
        InspectDatabase.getInstance().inspectDao.getInspect(localInspectId)

    suspend fun fetchInspect(localInspectId: String): InspectRecord? = findInspect(localInspectId)

    suspend fun queryInspect(localInspectId: String): InspectRecord? = findInspect(localInspectId)

    /**
     * Uploads the patrol: 0 when it is done, 2 when photos or videos of its reports are missing
     * on the phone (and [notCheckAttachment] is false), 1 when a server call failed or the patrol
     * is no longer on the phone. With [temporarySave] the patrol is not finished on the server.
     */
    suspend fun upload(inspect: InspectRecord, notCheckAttachment: Boolean, temporarySave: Boolean = false): Int {
        uploading = true
        try {
            val record = findInspect(inspect.id) ?: return 1
            if (record.inspectId.isNullOrEmpty()) {
                val location = record.beginLoc?.location?.toJsonObject() ?: JSONObject()
                record.inspectId = fetchInspectId(record, location) ?: return 1
                InspectDatabase.getInstance().inspectDao.updateInspect(record)
            }
            if (!notCheckAttachment && attachmentLost(record)) {
                Logger.e("巡查${record.id}的附件缺失")
                return 2
            }
            if (!issueUploader.uploadInspectIssues(record)) return 1
            if (!trajectoryUploader.uploadTrajectory(record)) return 1
            if (!temporarySave && !finishInspect(record)) return 1
            // the patrol's reports, kept marked uploaded while it ran, leave the phone with it
            if (!temporarySave) InspectDatabase.getInstance().reportDao.deleteReports(record.id)
            return 0
        } finally {
            uploading = false
        }
    }

    suspend fun uploadInspect(inspect: InspectRecord, network: Boolean, isHaveCache: Boolean): Int =
        upload(inspect, notCheckAttachment = true)

    private suspend fun attachmentLost(record: InspectRecord): Boolean {
        val database = InspectDatabase.getInstance()
        return database.reportDao.getReports(record.id).any { report ->
            database.attachmentDao.findByRelate(report.id).any { attachment ->
                !attachment.uploaded && !File(attachment.sandboxPath ?: attachment.path ?: "").exists()
            }
        }
    }

    companion object {
        @Volatile
        private var uploading = false

        /** Read by the river variant's background timer before its periodic uploads. */
        var isOpenProperlyToClosed = false

        fun isUploading(): Boolean = uploading
    }
}
