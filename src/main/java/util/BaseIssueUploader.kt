package util

import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.telrolia.ecloudinspectbase.bean.state.AttachmentUploadProgress
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import entity.InspectIssue
import entity.InspectRecord
import org.json.JSONArray
import s9.C_2
import s9.x_2

/**
 * BaseIssueUploader<br>
 * 描述：问题上报抽象实现
 */
abstract class BaseIssueUploader {

    /**
     * Chooses in uploadProblemsFor between one combined request (uploadIssuesFor) and one request
     * per issue.
     */
    protected abstract fun isBatchUploadEnabled(): Boolean

    protected abstract fun getMutableProgress(): MutableLiveData<AttachmentUploadProgress?>

    protected abstract fun getIssueFetcher(): suspend (String) -> InspectRecord?

    protected abstract fun buildIssueJson(
        issue: InspectIssue,
        firstResponseContent: String
    ): org.json.JSONObject

    protected abstract fun buildIssueRequest(report: InspectRecord, issue: InspectIssue): String

    protected abstract suspend fun submitRequest(requestBody: C_2): Boolean

    protected abstract suspend fun uploadAttachments(issue: InspectIssue): Boolean

    protected abstract suspend fun uploadIssueReport(issue: InspectIssue): Boolean

    protected abstract var handler: Handler?

    /**
     * uploadProblemsFor<br>
     * 描述：根据配置上报问题
     */
    protected open suspend fun uploadProblemsFor(
        report: InspectRecord,
        problems: List<InspectIssue>
    ): Boolean = withContext(Dispatchers.IO) {
        // No issues counts as success, and the shared state is still reset to 0.
        if (problems.isEmpty()) {
            realtimeUploadState = 0
            return@withContext true
        }
        // Stays 1 for the whole upload and is set back to 0 on every return path of this method.
        realtimeUploadState = 1
        if (isBatchUploadEnabled()) {
            uploadIssuesFor(report, problems).also {
                realtimeUploadState = 0
            }
        } else {
            // Issues already uploaded count as successes. The loop stops at the first failure, so
            // later issues wait for the next run. For example, with 5 issues where the third
            // fails, the count is 2 and the result is false.
            var successCount = 0
            for (problem in problems) {
                if (problem.isUploaded()) {
                    successCount += 1
                    continue
                }
                val uploaded = uploadIssueReport(problem)
                if (!uploaded) {
                    break
                }
                successCount += 1
            }
            val allUploaded = successCount == problems.size
            realtimeUploadState = 0
            allUploaded
        }
    }

    /**
     * uploadIssuesFor<br>
     * 描述：联合上报问题
     */
    protected open suspend fun uploadIssuesFor(
        report: InspectRecord,
        problems: List<InspectIssue>
    ): Boolean = withContext(Dispatchers.IO) {
        val pendingProblems = problems.filterNot { it.isUploaded() }
        if (pendingProblems.isEmpty()) {
            handler = null
            return@withContext true
        }
        Logger.e("联合上报问题，未上报的问题数量:${pendingProblems.size},当前巡查:${report}")
        // The report is fetched again by its inspect id and must have a non-empty upload key. This
        // fetched report, not the passed-in one, feeds buildIssueRequest.
        val latestReport = getIssueFetcher().invoke(report.getInspectId())
        if (latestReport == null || TextUtils.isEmpty(latestReport.getUploadKey())) {
            handler = null
            return@withContext false
        }
        // currentUploadIndex is 1-based, so the second pending issue posts 2 of N.
        val progress = AttachmentUploadProgress(0, pendingProblems.size)
        var attachmentUploadSuccess = 0
        // 任一问题附件上报失败即停止后续附件上报
        run uploadLoop@{
            pendingProblems.forEachIndexed { index, problem ->
                if (!problem.isUploaded()) {
                    Logger.e("准备上报问题:${problem}的附件")
                    progress.currentUploadIndex = index + 1
                    getMutableProgress().postValue(progress)
                    TrafficMonitor.markTxBytes()
                    // Message 2 fires only if this attachment upload takes longer than 5000 ms,
                    // because it is removed as soon as the upload returns.
                    handler?.sendEmptyMessageDelayed(2, 5000)
                    val uploadState = uploadAttachments(problem)
                    handler?.removeMessages(2)
                    Logger.e("问题:${problem}的附件上报状态:${uploadState}")
                    if (uploadState) {
                        attachmentUploadSuccess += 1
                    } else {
                        return@uploadLoop
                    }
                }
            }
        }
        // Null clears the progress once the attachment phase ends, whether it finished or stopped
        // early.
        getMutableProgress().postValue(null)
        Logger.e("附件上报结束后，准备上报问题，检查附件是否全部上报完成:${attachmentUploadSuccess == pendingProblems.size},,," +
                "${attachmentUploadSuccess},,,${pendingProblems.size}")
        // Issues are submitted only if the attachments of every pending issue succeeded; otherwise
        // nothing is sent and the result is false.
        val uploaded = if (attachmentUploadSuccess == pendingProblems.size) {
            val issueJsonArray = JSONArray()
            pendingProblems.forEach { problem ->
                issueJsonArray.put(
                    buildIssueJson(problem, buildIssueRequest(latestReport, problem))
                )
            }
            if (issueJsonArray.length() > 0) {
                val requestBody = C_2.a.c(
                    issueJsonArray.toString(),
                    x_2.e.b("application/json; charset=utf-8")
                )
                TrafficMonitor.markTxBytes()
                handler?.sendEmptyMessageDelayed(3, 5000)
                val success = submitRequest(requestBody)
                handler?.removeMessages(3)
                success
            } else {
                true
            }
        } else {
            false
        }
        // Issues are marked uploaded and deleted locally only after the combined request succeeds.
        if (uploaded) {
            pendingProblems.forEach { problem ->
                problem.setUploaded(true)
                InspectDatabase.getInstance().getInspectDao()
                    .deleteReport(problem)
            }
        }
        // handler is set to null on every exit of this method.
        handler = null
        uploaded
    }

    protected suspend fun uploadInspectById(inspectId: String): Boolean = withContext(Dispatchers.IO) {
        val inspectReport = InspectDatabase.getInstance().getReportDao()
            .getInspect(inspectId)
        if (inspectReport != null) {
            uploadTimedIssues(inspectReport)
        } else {
            false
        }
    }

    protected abstract suspend fun uploadTimedIssues(report: InspectRecord): Boolean

    /**
     * 1 while uploadProblemsFor runs and 0 otherwise, shared by all instances.
     */
    companion object {
        /**
         * realtimeUploadState<br>
         * 描述：问题上报状态
         */
        var realtimeUploadState: Int = 0
    }
}
