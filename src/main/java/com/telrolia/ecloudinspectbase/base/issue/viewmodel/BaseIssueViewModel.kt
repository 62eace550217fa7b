package com.telrolia.ecloudinspectbase.base.issue.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.dialog.IssueItemHelper
import app.location.filter.AMapLocationWrapper
import app.repository.InspectRepository
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueItemFilledBean
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.bean.wrapper.ReportRealTimeUploadResult
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.BaseIssueUploader
import java.util.Locale
import java.util.UUID

/**
 * The view model of a problem report form (BaseIssueActivity): the form's config and its lines'
 * values, the checks for unfilled and changed lines, saving the report with its photos and
 * videos into the patrol, deleting it, and the optional upload at once. The variant saves
 * ([saveIssue]) and names the uploader ([issueUploadUtil]).
 */
abstract class BaseIssueViewModel<R : InspectRepository<*>> : BaseViewModel<R>() {

    lateinit var _issueConfig: MutableLiveData<IssueConfig?>
    lateinit var issueConfig: LiveData<IssueConfig?>

    lateinit var _unFilledItemList: MutableLiveData<List<IssueItemFilledBean>>
    lateinit var unFilledItemList: LiveData<List<IssueItemFilledBean>>

    lateinit var _modifiedItemList: MutableLiveData<List<String>>
    lateinit var modifiedItemList: LiveData<List<String>>

    lateinit var _itemValueList: MutableLiveData<List<ItemValue>>
    lateinit var itemValueList: LiveData<List<ItemValue>>

    lateinit var _saveIssueResult: MutableLiveData<InspectIssue>
    lateinit var saveIssueResult: LiveData<InspectIssue>

    lateinit var _refreshIssueResult: MutableLiveData<InspectIssue>
    lateinit var refreshIssueResult: LiveData<InspectIssue>

    lateinit var _deleteReport: MutableLiveData<InspectIssue>
    lateinit var deleteReport: LiveData<InspectIssue>

    lateinit var _bindReportUploadType: MutableLiveData<Int?>
    lateinit var bindReportUploadType: LiveData<Int?>

    lateinit var _realTimeUploadResult: MutableLiveData<ReportRealTimeUploadResult>
    lateinit var realTimeUploadResult: LiveData<ReportRealTimeUploadResult>

    lateinit var _issueActorData: MutableLiveData<String?>
    lateinit var issueActorData: LiveData<String?>

    /** 0 to save only, 1 to assign, 2 to handle oneself. */
    var uploadType = 0

    var assignJsonString: String? = null

    abstract val issueUploadUtil: BaseIssueUploader

    override fun initLiveData() {
        _issueConfig = MutableLiveData(); issueConfig = _issueConfig
        _unFilledItemList = MutableLiveData(); unFilledItemList = _unFilledItemList
        _modifiedItemList = MutableLiveData(); modifiedItemList = _modifiedItemList
        _itemValueList = MutableLiveData(); itemValueList = _itemValueList
        _saveIssueResult = MutableLiveData(); saveIssueResult = _saveIssueResult
        _refreshIssueResult = MutableLiveData(); refreshIssueResult = _refreshIssueResult
        _deleteReport = MutableLiveData(); deleteReport = _deleteReport
        _bindReportUploadType = MutableLiveData(); bindReportUploadType = _bindReportUploadType
        _realTimeUploadResult = MutableLiveData(); realTimeUploadResult = _realTimeUploadResult
        _issueActorData = MutableLiveData(); issueActorData = _issueActorData
    }

    /** The form's config as the opener hands it in (reportPageConfig). */
    fun loadIssueConfig(extras: Bundle?) {
        _issueConfig.value = extras?.getParcelable("reportPageConfig")
    }

    fun updateIssueConfig(config: IssueConfig) {
        _issueConfig.value = config
    }

    /** Posts the required lines that are not filled in (empty when all are). */
    fun checkFilled() {
        _unFilledItemList.value = _issueConfig.value?.line?.flatMap { IssueItemHelper.collectUnfilled(it) }.orEmpty()
    }

    /** Posts what was changed on the form (empty when nothing was). */
    fun checkModified() {
        _modifiedItemList.value = _issueConfig.value?.line?.flatMap { IssueItemHelper.collectModifiedTypes(it) }.orEmpty()
    }

    /** Posts the values of all lines, which starts the saving. */
    fun postItemValues() {
        _itemValueList.value = _issueConfig.value?.line?.flatMap { IssueItemHelper.collectItemValues(it) }.orEmpty()
    }

    /** The server values of the lines as one JSON object. */
    fun parseServerCustomData(itemValues: List<ItemValue>): JSONObject {
        val result = JSONObject()
        itemValues.forEach { value ->
            value.server?.takeIf { it.isNotEmpty() }?.let { server ->
                val json = JSONObject(server)
                json.keys().forEach { key -> result.put(key, json.get(key)) }
            }
        }
        return result
    }

    /** Whether the report tells of a normal state: the form's switch line; null without one. */
    open fun getIssueState(config: IssueConfig): Boolean? =
        config.line.firstOrNull { it.view == IssueItemViewType.TYPE_SWITCH.type }?.let { IssueItemHelper.isSwitchOn(it) }

    /** Saves a new report ([bindReport] null) or changes the one being edited. */
    fun saveOrRefreshIssue(
        bindReport: InspectIssue?,
        bindInspect: InspectRecord?,
        taskItemTaskId: String?,
        reportLoc: AMapLocationWrapper?,
        markerIcon: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (bindReport == null) {
                saveIssue(bindInspect, taskItemTaskId, reportLoc, markerIcon)
            } else {
                startLoadingData()
                bindReport.reportJson = _itemValueList.value?.let { parseServerCustomData(it).toString() }
                _issueConfig.value?.let { config -> bindReport.extend?.itemConfig = config }
                bindReport.uploadType = uploadType
                bindReport.assignCustom = assignJsonString ?: bindReport.assignCustom
                InspectDatabase.getInstance().reportDao.updateReport(bindReport)
                updateAttachmentDatabase(bindReport)
                loadDataSuccess()
                _refreshIssueResult.postValue(bindReport)
            }
        }
    }

    /** Saves the form as a new report of [bindInspect] with the chosen handling, then posts it. */
    open suspend fun saveIssue(
        bindInspect: InspectRecord?,
        taskItemTaskId: String?,
        reportLoc: AMapLocationWrapper?,
        markerIcon: String?
    ) {
        startLoadingData()
        val config = _issueConfig.value
        val report = InspectIssue(
            UUID.randomUUID().toString().lowercase(), bindInspect?.id ?: "", reportLoc, System.currentTimeMillis(),
            _itemValueList.value?.let { parseServerCustomData(it).toString() },
            config?.let { ReportExtendData(it, taskItemTaskId, markerIcon, getIssueState(it)) }, config?.type,
            uploadType, assignJsonString
        )
        bindInspect?.let { InspectDatabase.getInstance().reportDao.updateReport(report) }
        updateAttachmentDatabase(report)
        loadDataSuccess()
        _saveIssueResult.postValue(report)
    }

    /** Keeps the attachment rows of the report in step with the form's media lines. */
    suspend fun updateAttachmentDatabase(report: InspectIssue) {
        val attachmentDao = InspectDatabase.getInstance().attachmentDao
        val kept = attachmentDao.findByRelate(report.id).filter { it.uploaded }.associateBy { it.path }
        attachmentDao.deleteByRelate(report.id)
        val listType = object : TypeToken<List<MediaItemDataWrapper>>() {}.type
        mediaItems(_issueConfig.value?.line.orEmpty()).forEach { item ->
            val show = item.itemValue?.show ?: return@forEach
            val media = JSONObject(show).optString(IssueItemViewType.TYPE_MEDIA.type)
            if (media.isEmpty()) return@forEach
            AppConfig.gson.fromJson<List<MediaItemDataWrapper>>(media, listType).forEach { wrapper ->
                val attachment = kept[wrapper.path]?.copy(key = item.key) ?: Attachment(
                    UUID.randomUUID().toString().lowercase(Locale.ROOT), report.id, wrapper.path,
                    wrapper.sandboxPath, item.key, mediaType = wrapper.type
                )
                attachmentDao.insertAttachment(attachment)
            }
        }
    }

    private fun mediaItems(items: List<IssueItem>): List<IssueItem> = items.flatMap { item ->
        val nested = item.relation.orEmpty() + item.switchButtonValue.orEmpty() +
                listOfNotNull(item.switchValue?.on, item.switchValue?.off) +
                item.childRelation.orEmpty().flatMap { it.relation }
        (if (item.view == IssueItemViewType.TYPE_MEDIA.type) listOf(item) else emptyList()) + mediaItems(nested)
    }

    /** Deletes the report with its attachment rows. */
    fun deleteIssue(report: InspectIssue) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            InspectDatabase.getInstance().reportDao.deleteReport(report)
            InspectDatabase.getInstance().attachmentDao.deleteByRelate(report.id)
            loadDataSuccess()
            _deleteReport.postValue(report)
        }
    }

    /** Posts the people a report can be handed to, as the variant's repository gives them (its actor JSON). */
    open fun loadActors() {
        val actors = repository as? app.data.TokenRepository<*> ?: return
        viewModelScope.launch(Dispatchers.IO) { _issueActorData.postValue(actors.fetchActors()) }
    }

    open fun setActorResult(actorJson: String?) {
        assignJsonString = actorJson
    }

    /** Tells how the edited report is handled (its upload type). */
    open fun checkIssueUploadType(report: InspectIssue?) {
        uploadType = report?.uploadType ?: 0
        assignJsonString = report?.assignCustom
        _bindReportUploadType.value = report?.uploadType
    }

    open fun checkSelfDealHaveResult(report: InspectIssue?): Boolean = !report?.selfCustom.isNullOrEmpty()

    open fun supportRealTimeUpload(): Boolean = false

    /** Uploads the saved report at once; the result says whether that worked (it stays saved anyway). */
    open fun realTimeUpload(report: InspectIssue, inspect: InspectRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = issueUploadUtil.uploadIssueReport(report)
            loadDataSuccess()
            _realTimeUploadResult.postValue(ReportRealTimeUploadResult(report, result))
        }
    }

    abstract fun getWaterMarkName(intentBundle: Bundle?, bindInspect: InspectRecord?, bindReport: InspectIssue?): String?

    abstract fun getAssignShowText(bindReport: InspectIssue?): String?
}
