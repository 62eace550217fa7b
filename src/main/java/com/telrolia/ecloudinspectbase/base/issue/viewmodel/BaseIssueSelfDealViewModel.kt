/*
 * Saves how the user handled an issue themself and can upload that issue immediately. Both actions
 * post to mutable holders that initLiveData creates, so it must run before either action is
 * called; outside code reads only the read-only views. The work runs on the IO dispatcher and
 * reports back through postValue, so observers get results on the main thread. Subclasses supply
 * the uploader, which decides whether immediate upload is allowed and performs it, along with the
 * image and video lists.
 */
package com.telrolia.ecloudinspectbase.base.issue.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.data.SelfDealRepository
import entity.InspectIssue
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfDealWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.ReportRealTimeUploadResult
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.BaseIssueUploader
import util.DateFormats

abstract class BaseIssueSelfDealViewModel<T : SelfDealRepository<*>> : BaseViewModel<T>() {

    /**
     * Emits the issue after its handling data is stored; it carries null if the save was called
     * with a null issue.
     */
    lateinit var saveResult: LiveData<InspectIssue?>
        private set

    private lateinit var _saveResult: MutableLiveData<InspectIssue?>

    /**
     * Emits each immediate-upload outcome, paired with the issue it concerns.
     */
    lateinit var realTimeUploadResult: LiveData<ReportRealTimeUploadResult>
        private set

    private lateinit var _realTimeUploadResult: MutableLiveData<ReportRealTimeUploadResult>

    /**
     * Creates each mutable holder and exposes it through its read-only field; the lateinit fields
     * throw if they are used before this runs.
     */
    override fun initLiveData() {
        _saveResult = MutableLiveData()
        saveResult = _saveResult
        _realTimeUploadResult = MutableLiveData()
        realTimeUploadResult = _realTimeUploadResult
    }

    /**
     * 保存自行处理结果
     */
    fun saveSelfDelaResult(
        selfDealReport: InspectIssue?,
        time: String,
        desc: String,
        mediaList: List<MediaItemDataWrapper>
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            // An unparsable time, or a null parse result, gives timestamp 0 instead of failing the
            // save.
            val timestamp = try {
                DateFormats.dateFormat.parse(time)?.time ?: 0L
            } catch (e: Throwable) {
                0L
            }
            val wrapper = BaseSelfDealWrapper(
                timestamp,
                desc,
                mediaList
            )
            // The timestamp, description and media are stored as JSON in selfCustom; with a null
            // issue nothing is written, yet the repository is still called and null is posted.
            selfDealReport?.selfCustom = AppConfig.gson.toJson(wrapper)
            repository.reportSelfDeal(selfDealReport)
            _saveResult.postValue(selfDealReport)
        }
    }

    /**
     * 该图斑是否支持实时上报
     */
    fun supportRealTimeUpload(): Boolean {
        return getIssueUploadUtil().isReportingEnabled()
    }

    /**
     * 实时上传图斑
     */
    fun realTimeUpload(report: InspectIssue) {
        // Loading starts on the caller's thread before the background work; both the no-record
        // path and the normal path end it with loadDataSuccess.
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // If no inspect record matches, a failed result is posted and loading ends before the
            // coroutine returns.
            val reportEntity = InspectDatabase
                .getInstance()
                .inspectDao
                .getInspect(report.inspectId) ?: run {
                _realTimeUploadResult.postValue(ReportRealTimeUploadResult(report, false))
                loadDataSuccess()
                return@launch
            }
            //上报至网络
            val result = getIssueUploadUtil().uploadIssueBatch(
                arrayListOf(report),
                reportEntity
            )
            // A non-empty inspect id means a patrol issue, which is deleted locally only after a
            // successful upload. An empty id means a self-check issue, whose attachments are
            // deleted only after a successful upload.
            if (report.inspectId.isNotEmpty()) {
                // 巡查图斑
                if (result) {
                    // 删除本地图斑数据
                    report.uploaded = true
                    // The uploaded flag is set on the in-memory object just before its row is
                    // removed from the local database.
                    InspectDatabase
                        .getInstance()
                        .reportDao
                        .deleteReport(report)
                }
            } else {
                // 自查图斑
                // 删除图斑关联的媒体数据
                if (result) {
                    // Only the attachment rows are removed here; the self-check issue row itself
                    // is kept.
                    InspectDatabase
                        .getInstance()
                        .attachmentDao
                        .deleteByRelate(report.getRelateKey())
                }
            }
            // The outcome is posted whether or not the upload succeeded, so observers also see
            // failures.
            _realTimeUploadResult.postValue(
                ReportRealTimeUploadResult(
                    report,
                    result
                )
            )
            loadDataSuccess()
        }
    }

    /**
     * Supplies the uploader used both for the reporting-enabled check and for the batch upload.
     */
    abstract fun getIssueUploadUtil(): BaseIssueUploader

    abstract fun getSelectedImgList(): MutableList<LocalMedia>

    abstract fun getVideoMediaList(): MutableList<MediaItemDataWrapper>
}
