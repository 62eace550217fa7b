/*
 * Uploads inspection issue reports and their media attachments, and coordinates the timed,
 * realtime and end-of-inspection upload runs. uploadTimedIssues, uploadInspectById and
 * uploadInspectIssues read pending reports from InspectDatabase. They then go through
 * uploadIssueBatch or report by report through uploadIssueReport, and both paths upload
 * attachments through uploadAttachments before the subclass submits the report in
 * shouldUploadIssue. Three volatile flags in the companion, partly guarded by uploadStateLock, let
 * the runs defer to one another: a timed run backs off while an inspect run is active, and an
 * inspect run polls until the timed and realtime flags clear. Each attachment's uploaded flag and
 * server id, and the ids written into reportJson, are saved after each success, so a retry skips
 * files already sent.
 */
package util

import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.state.AttachmentUploadProgress
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfDealWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfMediaPartWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.MediaAttachmentPartWrapper
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import app.common.FileReader2
import app.core.AppConfig
import app.core.AppProvider
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import app.dialog.IssueItemHelper
import log.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import storage.FileDescriptorProvider
import java.io.FileReader
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * BaseIssueUploader<br>
 * 描述：问题上报抽象实现
 */
abstract class BaseIssueUploader {

    /**
     * Each flag is 0 when idle and 1 while that kind of run is active; living in the companion,
     * they are shared by every uploader instance in the process, whatever the subclass.
     */
    companion object {
        // 定时问题上报状态
        @Volatile
        private var timedUploadState = 0

        // 实时问题上报状态
        @Volatile
        private var realtimeUploadState = 0

        // 巡查问题上报状态
        @Volatile
        private var inspectUploadState = 0

        /**
         * Guards the check of inspectUploadState and the raise of timedUploadState in
         * uploadTimedIssues as one step, against the raise of inspectUploadState in
         * uploadInspectIssues.
         */
        private val uploadStateLock = Any()
    }

    /**
     * Hook applied only by uploadTimedIssues before batching; uploadInspectIssues hands the
     * unfiltered list to uploadIssueBatch.
     */
    open fun filterIssueList(issueList: List<InspectIssue>): List<InspectIssue> {
        return issueList
    }

    /**
     * 一次性上传所有待上传的问题
     */
    suspend fun uploadIssueBatch(
        unUploadList: List<InspectIssue>,
        inspect: InspectRecord
    ): Boolean {
        // Reports are handled one after another on the IO dispatcher; sendCount adds reports
        // already flagged uploaded and those whose attachments and submission both succeeded.
        return withContext(Dispatchers.IO) {
            var sendCount = 0
            unUploadList.forEach { report ->
                if (!report.uploaded) {
                    //上传单个问题的所有附件
                    if (uploadAttachments(report)) {
                        // A report whose attachments fail is not submitted, and the loop goes on
                        // to the next report instead of stopping.
                        if (shouldUploadIssue(report, inspect)) {
                            sendCount++
                            report.uploaded = true
                        }
                    }
                } else {
                    sendCount++
                }
            }
            // The reports are kept marked uploaded (the patrol's clock-in records and lists read
            // them on the phone until the patrol leaves it) only when every report counted. For
            // example, 3 reports with 1 already uploaded and 2 submitted gives 3 == 3.
            val isSuccess = sendCount == unUploadList.size
            // When any report fails, updateReport is not called here at all, even for reports
            // whose in-memory uploaded flag was just set to true.
            if (isSuccess) {
                unUploadList.forEach {
                    InspectDatabase.getInstance().reportDao.updateReport(it)
                }
            }
            isSuccess
        }
    }

    /**
     * 开始定时上报所有未成功上报的问题
     */
    suspend fun uploadTimedIssues(inspect: InspectRecord): Boolean {
        return withContext(Dispatchers.IO) {
            // Returns true when an inspect run is active; otherwise the timed flag is raised
            // inside the same lock, so an inspect run cannot start between the check and the
            // raise.
            val inspectRunning = synchronized(uploadStateLock) {
                if (inspectUploadState == 1) {
                    true
                } else {
                    timedUploadState = 1
                    false
                }
            }
            // Backing off is reported as success, so callers treat the deferred run as finished
            // although nothing was sent.
            if (inspectRunning) {
                Logger.e("当前处于结束巡查问题上报状态，结束本次定时上报！")
                true
            } else {
                Logger.e("当前结束巡查问题未在上报！")
                // The timed flag is set together with the inspect check, before waiting for any
                // realtime upload. It is cleared once the batch result is known or the batch fails.
                var success = false
                try {
                    // Blocks the IO thread in 100 ms polls until realtimeUploadState is back to 0.
                    waitForRealtimeUpload()
                    //开始上报未上报的问题
                    val unUploadList =
                        InspectDatabase.getInstance().reportDao.getReports(inspect.id)
                    // No pending reports for this inspect counts as success without any network
                    // call.
                    if (unUploadList.isEmpty()) {
                        success = true
                    } else {
                        success = uploadIssueBatch(
                            filterIssueList(unUploadList),
                            inspect
                        )
                    }
                } finally {
                    // waitForTimedUpload polls this flag, so leaving it at 1 would hold a waiting
                    // inspect run until its coroutine is cancelled.
                    timedUploadState = 0
                }
                success
            }
        }
    }

    /**
     * Looks up the local inspect record by id; a missing record gives false, and a found one goes
     * through uploadTimedIssues with its back-off rules.
     */
    suspend fun uploadInspectById(localInspectId: String): Boolean = withContext(Dispatchers.IO) {
        val inspectReport = InspectDatabase.getInstance().inspectDao
            .getInspect(localInspectId)
        if (inspectReport != null) {
            uploadTimedIssues(inspectReport)
        } else {
            false
        }
    }

    /**
     * Stores the subclass's id payload under the given key in the report's JSON and saves the
     * report; when reportJson is null, nothing is written or saved.
     */
    suspend fun saveAttachmentIdsToKey(
        report: InspectIssue,
        attachmentIdList: List<String>,
        key: String
    ) {
        val finalAttachmentIdList = buildAttachmentIdJson(attachmentIdList)
        report.reportJson?.let {
            // Malformed reportJson makes JSONObject throw a JSONException, which leaves this
            // method.
            val reportJsonObject = JSONObject(it)
            reportJsonObject.put(key, finalAttachmentIdList)
            Logger.e("问题附件上报后，更新附件id:${reportJsonObject.toString()}")
            report.reportJson = reportJsonObject.toString()
            InspectDatabase.getInstance().reportDao.updateReport(report)
        }
    }

    /**
     * Same write as saveAttachmentIdsToKey, except that the key is the first media control found
     * in the report's item config.
     */
    suspend fun saveAttachmentIds(
        report: InspectIssue,
        attachmentIdList: List<String>
    ) {
        val key = IssueItemHelper
            .collectKeysByLine(
                report.extendData?.itemConfig,
                IssueItemViewType.TYPE_MEDIA.type
            )
            .firstOrNull()
        // With no media control configured, the ids are not stored in the report.
        if (key != null) {
            val finalAttachmentIdList = buildAttachmentIdJson(attachmentIdList)
            report.reportJson?.let {
                val reportJsonObject = JSONObject(it)
                reportJsonObject.put(key, finalAttachmentIdList)
                Logger.e("问题单个附件上报后，更新附件id:${reportJsonObject.toString()}")
                report.reportJson = reportJsonObject.toString()
                InspectDatabase.getInstance().reportDao.updateReport(report)
            }
        }
    }

    suspend fun uploadInspectIssues(inspect: InspectRecord): Boolean {
        return withContext(Dispatchers.IO) {
            var success = false
            // The flag is set first, so uploadTimedIssues backs off and returns true without
            // uploading. Then the timed wait runs, then the realtime wait.
            synchronized(uploadStateLock) {
                inspectUploadState = 1
            }
            try {
                waitForTimedUpload()
                waitForRealtimeUpload()
                var uploadSuccessCount = 0
                //开始上报未上报的问题
                val unUploadReports =
                    InspectDatabase.getInstance().reportDao.getReports(inspect.id)
                if (unUploadReports.isEmpty()) {
                    success = true
                } else {
                    //开启了批量上报
                    if (isBatchUploadEnabled()) {
                        // Each report's attachments go first, then the report itself.
                        success = uploadIssueBatch(
                            unUploadList = unUploadReports,
                            inspect = inspect
                        )
                    } else {
                        //单个上报所有未上报的问题
                        val uploadProgress = AttachmentUploadProgress(0, unUploadReports.size)
                        // uploadProgress counts every fetched report, including ones already
                        // uploaded, so for 4 reports the second pending one at index 1 posts 2 of
                        // 4.
                        for ((index, issue) in unUploadReports.withIndex()) {
                            if (!issue.uploaded) {
                                uploadProgress.currentUploadIndex = index + 1
                                // The same object is posted each time, and LiveData may deliver
                                // only the latest of several posts made before the main thread
                                // runs.
                                mutableProgress.postValue(uploadProgress)
                                val singleUploadSuccess = uploadIssueReport(
                                    issue
                                )
                                if (!singleUploadSuccess) {
                                    // The first failure ends the loop, so later reports are not
                                    // attempted in this run.
                                    break
                                }
                            }
                            // Reports already flagged uploaded also count; for example, 3 reports
                            // where the first is uploaded and the second fails give a count of 1,
                            // a break, and 1 != 3, so false.
                            uploadSuccessCount++
                        }
                        // Posting null clears the progress value once the loop is done.
                        mutableProgress.postValue(
                            null
                        )
                        success = uploadSuccessCount == unUploadReports.size
                    }
                }
            } finally {
                // Cleared in finally, so a later timed run stops backing off even when this run
                // threw.
                inspectUploadState = 0
            }
            success
        }
    }

    /**
     * 上传问题附件
     */
    open suspend fun uploadAttachments(report: InspectIssue): Boolean {
        // The attachment path depends on how many media controls the report's item config
        // declares; the self-deal step runs last.
        return withContext(Dispatchers.IO) {
            val mediaItemKeys = IssueItemHelper
                .collectKeysByLine(
                    report.extendData?.itemConfig,
                    IssueItemViewType.TYPE_MEDIA.type
                )
            Logger.e("是否配置了多媒体控件:${mediaItemKeys.size > 1},,${mediaItemKeys.size}")
            var uploadEveryMediaSuccess = false
            // Zero or one media control: every attachment related to the issue is fetched without
            // a key, and the ids go to the first media key, if any.
            if (mediaItemKeys.size <= 1) {
                //原有流程，仅支持一个多媒体控件的情况
                val attachmentList: List<Attachment>? =
                    InspectDatabase.getInstance().attachmentDao.findByRelate(report.issueId)
                // An issue without attachments counts as uploaded.
                uploadEveryMediaSuccess = if (attachmentList.isNullOrEmpty()) {
                    true
                } else {
                    uploadReportAttachments(report, attachmentList)
                }
            } else {
                //支持多个多媒体控件的情况
                Logger.e("获取的媒体key列表:${mediaItemKeys}")
                // Several media controls: each key's attachments are uploaded on their own and
                // their ids are written under that key.
                var uploadSuccessCount = 0
                mediaItemKeys.forEach { key ->
                    val attachmentList: List<Attachment>? =
                        InspectDatabase.getInstance()
                            .attachmentDao
                            .findByRelateAndKey(report.issueId, key)
                    // A key with no attachments counts as a success.
                    val singleSuccess = if (attachmentList.isNullOrEmpty()) {
                        true
                    } else {
                        uploadReportAttachments(report, attachmentList, key)
                    }
                    if (singleSuccess) {
                        uploadSuccessCount++
                    }
                }
                // Every key is attempted even after a failure; for example, 3 keys with one
                // failing give 2 != 3, so false.
                uploadEveryMediaSuccess = (uploadSuccessCount == mediaItemKeys.size)
            }
            // For uploadType 2 (handled by the reporter), the self-deal media upload runs only after
            // all attachment uploads succeed, and its result becomes the return value.
            return@withContext if (uploadEveryMediaSuccess) {
                if (report.uploadType == 2) {
                    uploadSelfDealReport(report)
                } else {
                    uploadEveryMediaSuccess
                }
            } else {
                uploadEveryMediaSuccess
            }
        }
    }

    /**
     * 上传一个问题关联的所有附件
     */
    suspend fun uploadReportAttachments(
        report: InspectIssue,
        attachmentList: List<Attachment>,
        key: String? = null
    ): Boolean {
        Logger.e("是否允许同时上传多个附件:${isMultiUploadAllowed()}")
        // One branch sends all parts in one request through uploadPartList; the other sends each
        // part through uploadMediaPart.
        if (isMultiUploadAllowed()) {
            val mediaAttachmentPartWrapper = buildMultipleAttachmentParts(
                attachmentList
            )
            // Parts can be fewer than attachments because attachments already uploaded are skipped
            // and files that cannot be opened are dropped; the mismatch is only logged.
            if (
                mediaAttachmentPartWrapper.isNotEmpty() &&
                mediaAttachmentPartWrapper.size != attachmentList.size
            ) {
                Logger.e("本地图片转换成part索引不对应，本地媒体文件可能丢失")
            }
            // An empty part list returns true, so the report can go on to submission.
            if (mediaAttachmentPartWrapper.isEmpty()) {
                Logger.e("需要上传的partList为空,附件可能已完成上报！")
                return true
            }
            val attachmentIdList: List<String>? =
                uploadPartList(toPartList(mediaAttachmentPartWrapper))
            // Ids are paired with wrappers by position, so counts must match; for example, 3 parts
            // and 2 ids return false and no attachment is marked uploaded.
            if (!attachmentIdList.isNullOrEmpty() && attachmentIdList.size == mediaAttachmentPartWrapper.size) {
                mediaAttachmentPartWrapper.forEachIndexed { index, wrapper ->
                    wrapper.attachment.uploaded = true
                    wrapper.attachment.attachmentId = attachmentIdList.getOrNull(index)
                    InspectDatabase.getInstance().attachmentDao.saveAttachment(wrapper.attachment)
                }
                // Only the ids returned by this request are written, without the ids of
                // attachments uploaded earlier.
                if (!key.isNullOrEmpty()) {
                    saveAttachmentIdsToKey(report, attachmentIdList, key)
                } else {
                    saveAttachmentIds(report, attachmentIdList)
                }
            } else {
                Logger.e("接口返回附件id有误")
                return false
            }
            return true
        } else {
            //单独接口逐一上传附件接口
            val mediaAttachmentPartWrapper = buildAttachmentParts(attachmentList)
            if (
                mediaAttachmentPartWrapper.isNotEmpty() &&
                mediaAttachmentPartWrapper.size != attachmentList.size
            ) {
                Logger.e("本地图片转换成part索引不对应，本地媒体文件可能丢失或者上次上传时部分附件未上报成功！")
            }
            if (mediaAttachmentPartWrapper.isEmpty()) {
                Logger.e("需要上传的partList为空,附件可能已完成上报！")
                return true
            }
            var uploadAttachmentSuccessCount = 0
            // Collected before the loop, so it holds only attachments already uploaded on entry,
            // and the ids from this run are not listed twice.
            val earlierAttachmentIds = attachmentList.filter { it.uploaded }.mapNotNull { it.attachmentId }
            val allAttachmentIds = arrayListOf<String>()
            mediaAttachmentPartWrapper.forEach { mediaWrapper ->
                val attIds: List<String>? = uploadMediaPart(mediaWrapper)
                if (!attIds.isNullOrEmpty()) {
                    mediaWrapper.attachment.uploaded = true
                    // Only the first returned id is kept on the attachment, but every returned id
                    // is added to the list written into the report.
                    mediaWrapper.attachment.attachmentId = attIds.first()
                    InspectDatabase.getInstance().attachmentDao.saveAttachment(mediaWrapper.attachment)
                    allAttachmentIds.addAll(attIds)
                    uploadAttachmentSuccessCount++
                } else {
                    Logger.e("接口返回附件id有误")
                }
            }
            // Ids are written even on partial success, together with ids from attachments
            // uploaded earlier.
            if (allAttachmentIds.isNotEmpty()) {
                if (!key.isNullOrEmpty()) {
                    saveAttachmentIdsToKey(report, earlierAttachmentIds + allAttachmentIds, key)
                } else {
                    saveAttachmentIds(report, earlierAttachmentIds + allAttachmentIds)
                }
            }
            // Example: 3 parts with 2 successes save those 2 ids plus the earlier ones and return
            // false; the next attempt skips the 2 attachments now flagged uploaded.
            return uploadAttachmentSuccessCount == mediaAttachmentPartWrapper.size
        }
    }

    /**
     * 上传自行处理问题数据
     */
    open suspend fun uploadSelfDealReport(
        report: InspectIssue
    ): Boolean {
        // Gson yields null when selfDealJson is null or empty, and that case has nothing to
        // upload, so the result is true.
        val selfDealWrapper = AppConfig.gson.fromJson(
            report.selfDealJson,
            BaseSelfDealWrapper::class.java
        ) ?: return true

        val mediaList = selfDealWrapper.mediaList
        val partList = getSelfMediaParts(mediaList)
        Logger.e("需要上报的自行处理的附件partList数量:${partList.size}")
        if (partList.isEmpty()) {
            return true
        }
        val attachmentIdList = arrayListOf<String>()
        partList.forEach { mediaPart ->
            val uploadedAttId = uploadSelfMediaPart(mediaPart)
            if (uploadedAttId.isNotEmpty()) {
                // The returned id replaces sandboxPath on the media wrapper, which is then
                // serialized back into selfDealJson.
                mediaPart.mediaWrapper.sandboxPath = uploadedAttId.first()
                Logger.e("更新自行处理媒体文件id${uploadedAttId.first()}")
                attachmentIdList.add(uploadedAttId.first())
            }
        }
        // Written back even after a partial failure, so items that uploaded keep their new ids.
        report.selfDealJson = AppConfig.gson.toJson(selfDealWrapper)
        InspectDatabase.getInstance().reportDao.updateReport(report)

        // Example: 2 parts with 1 returned id give false.
        return partList.size == attachmentIdList.size
    }

    /**
     * 上传单个问题
     */
    suspend fun uploadIssueReport(
        report: InspectIssue
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // A missing record or an empty server id returns false before any attachment is touched.
            val currentRecord = getInspectFetcher()(report.localInspectId) ?: return@withContext false

            val serverInspectId = currentRecord.inspectId
            if (serverInspectId.isNullOrEmpty()) {
                return@withContext false
            }

            // Attachments, and for uploadType 2 the self-deal media, must all succeed before the
            // report itself is submitted.
            if (!uploadAttachments(report)) {
                return@withContext false
            }

            val uploadSuccess = uploadIssueAndMark(report, currentRecord)

            return@withContext uploadSuccess
        }
    }


    /**
     * 批量上传所有待上传问题
     */
    suspend fun uploadIssuesAsync(
        inspect: InspectRecord,
        issueList: List<InspectIssue>
    ): Boolean {
        // Starts uploadIssueAndMark for every issue concurrently, with no attachment step and no
        // skipping of issues already flagged uploaded; the result is true only when every
        // submission is true.
        return withContext(Dispatchers.IO) {
            val results = issueList.map { issue ->
                async {
                    // An exception in one child cancels the others, and awaitAll rethrows it.
                    uploadIssueAndMark(issue, inspect)
                }
            }.awaitAll()
            results.all { it }
        }
    }

    /**
     * 上传单个问题并标记状态
     */
    suspend fun uploadIssueAndMark(report: InspectIssue, inspect: InspectRecord): Boolean {
        return withContext(Dispatchers.IO) {
            // The report is flagged uploaded and kept, as the batch upload keeps it, only when
            // shouldUploadIssue returns true.
            shouldUploadIssue(report, inspect).also { success ->
                if (success) {
                    //数据标记为已上报
                    report.uploaded = true
                    InspectDatabase.getInstance().reportDao.updateReport(report)
                }
            }
        }
    }

    /**
     * The polling runs inside the suspendCancellableCoroutine block, so the IO thread sleeps in
     * 100 ms steps instead of suspending; the loop ends when the flag returns to 0 or the
     * coroutine is cancelled.
     */
    suspend fun waitForRealtimeUpload() {
        suspendCancellableCoroutine<Unit> { continuation ->
            if (realtimeUploadState == 0) {
                Logger.e("实时问题上报未在上报！")
                continuation.resume(Unit)
            } else {
                Logger.e("实时问题上报正在上报，等待上报结束")
                // 轮询等待实时上报状态复位
                while (continuation.isActive && realtimeUploadState != 0) {
                    Thread.sleep(100)
                }
                // After a cancellation with the flag still set, resume is not called, and the
                // cancelled continuation completes with CancellationException.
                if (realtimeUploadState == 0) {
                    Logger.e("实时问题上报上报结束！")
                    continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * Same polling wait as waitForRealtimeUpload, applied to timedUploadState.
     */
    suspend fun waitForTimedUpload() {
        suspendCancellableCoroutine<Unit> { continuation ->
            if (timedUploadState == 0) {
                Logger.e("定时问题上报未在上报！")
                continuation.resume(Unit)
            } else {
                Logger.e("定时问题上报正在上报，等待上报结束")
                // 轮询等待定时上报状态复位
                while (continuation.isActive && timedUploadState != 0) {
                    Thread.sleep(100)
                }
                if (timedUploadState == 0) {
                    Logger.e("定时问题上报上报结束！")
                    continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * Reads the volatile flag without the lock, which is enough to see the latest written value.
     */
    suspend fun isInspectUploading(): Boolean {
        return inspectUploadState == 1
    }

    /**
     * Chooses between uploadIssueBatch and one-by-one upload, and is read only by
     * uploadInspectIssues.
     */
    abstract fun isBatchUploadEnabled(): Boolean

    /**
     * Submits the report; true is the only result that leads the callers to flag the report
     * uploaded.
     */
    protected abstract suspend fun shouldUploadIssue(
        report: InspectIssue,
        inspect: InspectRecord
    ): Boolean

    protected abstract suspend fun submitRequest(payload: RequestBody): Boolean

    /**
     * The returned function maps a local inspect id to its record; null makes uploadIssueReport
     * return false.
     */
    protected abstract fun getInspectFetcher(): suspend (String) -> InspectRecord?

    protected abstract fun updateReportPayload(
        report: InspectIssue,
        partJsonResult: Any
    ): Any

    /**
     * Its result is the value stored under a media key in reportJson.
     */
    protected abstract fun buildAttachmentIdJson(attachmentList: List<String>): Any

    protected abstract fun buildIssueRequest(
        inspect: InspectRecord,
        report: InspectIssue
    ): Any

    /**
     * 上传单个自行处理媒体文件，出参为附件id列表
     */
    protected abstract suspend fun uploadSelfMediaPart(partWrapper: BaseSelfMediaPartWrapper): List<String>

    /**
     * 上传对应媒体wrapper中的附件，出参为媒体附件id列表
     */
    protected abstract suspend fun uploadMediaPart(
        mediaAttachmentPartWrapper: MediaAttachmentPartWrapper
    ): List<String>?

    protected abstract suspend fun uploadPartList(partList: List<MultipartBody.Part>): List<String>?

    protected abstract fun getSelfMediaParts(mediaList: List<MediaItemDataWrapper>): List<BaseSelfMediaPartWrapper>

    abstract fun isReportingEnabled(): Boolean

    /**
     * When true, uploadReportAttachments sends all pending parts of a report in one request.
     */
    protected abstract fun isMultiUploadAllowed(): Boolean

    protected var handler: Handler? = null

    /**
     * Written from IO threads with postValue; progress exposes it read-only.
     */
    val mutableProgress =
        MutableLiveData<AttachmentUploadProgress?>()
    val progress: LiveData<AttachmentUploadProgress?> = mutableProgress

    /**
     * Form-data field name used for every attachment part.
     */
    protected open val uploadFieldName: String = "file"

    /**
     * Skips attachments already uploaded and reads each remaining file fully into memory; each
     * wrapper keeps its Attachment, so upload results can be written back to that record.
     */
    suspend fun buildAttachmentParts(
        attachmentList: List<Attachment>?
    ): List<MediaAttachmentPartWrapper> {
        val allPartList = arrayListOf<MediaAttachmentPartWrapper>()
        if (attachmentList != null) {
            for (attachment in attachmentList) {
                if (!attachment.uploaded) {
                    // sandboxPath wins over path whenever it is non-empty.
                    var filePath = attachment.path
                    if (!attachment.sandboxPath.isNullOrEmpty()) {
                        filePath = attachment.sandboxPath
                    }
                    val fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(
                        AppProvider.getApplication(),
                        filePath
                    )
                    // An open failure or a true canDetectErrors result skips this attachment; the
                    // Glide load and the read inside only produce log lines.
                    if (fileDescriptor == null || fileDescriptor.canDetectErrors()) {
                        Logger.e("附件上报时，媒体文件不存在${filePath}")
                        try {
                            val drawable: Drawable? =
                                Glide.with((AppProvider.getApplication()))
                                    .load(filePath)
                                    .submit(100, 100)
                                    .get()

                            Logger.e("附件不存在时，使用Glide加载获取到的drawable:${drawable},,,${drawable?.bounds}")
                            fileDescriptor?.fileDescriptor?.let { descriptor ->
                                FileReader(descriptor).use { reader ->
                                    try {
                                        reader.read()
                                    } catch (e: Exception) {
                                        Logger.e("附件不存在时，读取内容时抛出的异常:${e.stackTraceToString()}")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            val message = e.message
                            Logger.e("附件不存在时，使用Glide加载抛出的异常:${e.stackTraceToString()}")
                        }
                        continue
                    }
                    val fileBytes = FileReader2.readAllBytes(fileDescriptor)

                    val fileName: String
                    val videoSuffix = ".mp4"
                    // Names are the current millis with .jpg for mediaType 0 and .mp4 otherwise,
                    // so two parts built in the same millisecond get the same name.
                    fileName =
                        if (attachment.mediaType == 0) {
                            System.currentTimeMillis().toString() + ".jpg"
                        } else {
                            System.currentTimeMillis().toString() + videoSuffix
                        }
                    val requestFile: RequestBody =
                        fileBytes.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    val imagePart: MultipartBody.Part =
                        MultipartBody.Part.createFormData(uploadFieldName, fileName, requestFile)
                    allPartList.add(MediaAttachmentPartWrapper(attachment, imagePart))
                } else {
                    Logger.e("附件已上报")
                    continue
                }
            }
        }
        return allPartList
    }

    /**
     * 创建Multipart列表，构建所有问题关联的附件
     */
    suspend fun buildMultipleAttachmentParts(
        attachmentList: List<Attachment>?
    ): List<MediaAttachmentPartWrapper> {
        // Builds parts with the same steps and skips as buildAttachmentParts; only the log text
        // differs, and its result feeds the single-request upload.
        val allPartList = arrayListOf<MediaAttachmentPartWrapper>()
        if (attachmentList != null) {
            for (attachment in attachmentList) {
                if (!attachment.uploaded) {
                    var filePath = attachment.path
                    if (!attachment.sandboxPath.isNullOrEmpty()) {
                        filePath = attachment.sandboxPath
                    }
                    val fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppProvider.getApplication(), filePath)
                    if (fileDescriptor == null || fileDescriptor.canDetectErrors()) {
                        Logger.e("多个附件上报时，媒体文件不存在${filePath}")
                        try {
                            val drawable: Drawable? =
                                Glide.with((AppProvider.getApplication()))
                                    .load(filePath)
                                    .submit(100, 100)
                                    .get()

                            Logger.e("多个附件不存在时，使用Glide加载获取到的drawable:${drawable},,,${drawable?.bounds}")
                            fileDescriptor?.fileDescriptor?.let { descriptor ->
                                FileReader(descriptor).use { reader ->
                                    try {
                                        reader.read()
                                    } catch (e: Exception) {
                                        Logger.e("多个附件不存在时，读取内容时抛出的异常:${e.stackTraceToString()}")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            val message = e.message
                            Logger.e("多个附件不存在时，使用Glide加载抛出的异常:${e.stackTraceToString()}")
                        }
                        continue
                    }
                    val fileBytes = FileReader2.readAllBytes(fileDescriptor)

                    val fileName: String
                    val videoSuffix = ".mp4"
                    fileName =
                        if (attachment.mediaType == 0) {
                            System.currentTimeMillis().toString() + ".jpg"
                        } else {
                            System.currentTimeMillis().toString() + videoSuffix
                        }
                    val requestFile: RequestBody =
                        fileBytes.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    val imagePart: MultipartBody.Part =
                        MultipartBody.Part.createFormData(uploadFieldName, fileName, requestFile)
                    allPartList.add(MediaAttachmentPartWrapper(attachment, imagePart))
                } else {
                    Logger.e("附件已上报")
                    continue
                }
            }
        }
        return allPartList
    }

    fun toPartList(partWrapperList: List<MediaAttachmentPartWrapper>)
    : List<MultipartBody.Part> {
        // Keeps the wrapper order, which the position-based pairing of returned ids in
        // uploadReportAttachments relies on.
        return partWrapperList.map { it.part }
    }
}
