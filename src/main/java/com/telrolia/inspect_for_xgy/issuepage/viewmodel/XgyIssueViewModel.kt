/*
 * Backs an issue-report page: it reads the issue config held in base-class LiveData to find the
 * village picked in a dialog, saves a new InspectIssue with its attachments, uploads a report and
 * posts the result, and loads village, key-point and issue-type lists for pickers. _issueConfig
 * and _itemValueList are the shared state the readers and saveIssue work from, and results go out
 * through base LiveData via postValue. Most operations wrap their work in startLoadingData and
 * loadDataSuccess.
 */
package com.telrolia.inspect_for_xgy.issuepage.viewmodel

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.dialog.IssueItemHelper
import entity.InspectIssue
import entity.InspectRecord
import app.inspect.remote.IssueReporter
import app.location.filter.AMapLocationWrapper
import app.xgy.river.RiverRepository
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueViewModel
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.bean.wrapper.ReportRealTimeUploadResult
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.BaseIssueUploader
import util.DateFormats
import java.util.UUID

class XgyIssueViewModel : BaseIssueViewModel<RiverRepository>() {


    /**
     * initRepository hands out this same instance, and getXgyVillageList calls it directly.
     */
    private val xgyIssueRepository = RiverRepository()

    init {
        // Runs the base LiveData setup at construction; the override below adds nothing to it.
        initLiveData()
    }

    //检查并获得村名
    fun checkVillageFilled(): String {
        // Returns the tips of the first unfilled dialog-type item in config order, or an empty
        // string when the config is null or no such item is unfilled.
        val issueConfig = _issueConfig.value
        issueConfig?.line?.let { list ->
            for (item in list) {
                val unfilledItems = IssueItemHelper.instance.collectUnfilled(item)
                if (unfilledItems.isNotEmpty()) {
                    for (unfillItem in unfilledItems) {
                        // Unfilled items of other view types are ignored, so only the dialog pick
                        // can block here.
                        if (unfillItem.type == IssueItemViewType.TYPE_COMMON_DIALOG.type) {
                            return unfillItem.tips ?: ""
                        }
                    }
                }
            }
        }
        return ""
    }

    //水印名称使用所选的村名
    override fun getWaterMarkName(
        intentBundle: Bundle?,
        bindInspect: InspectRecord?,
        bindReport: InspectIssue?
    ): String? {
        return getSelectedVillage()
    }

    /**
     * Also supplies the watermark name; it returns an empty string when no dialog item holds a
     * usable value.
     */
    fun getSelectedVillage(): String {
        val issueConfig = _issueConfig.value
        issueConfig?.line?.let { list ->
            for (item in list) {
                if (item.view == IssueItemViewType.TYPE_COMMON_DIALOG.type) {
                    item.itemValue?.let { itemValue ->
                        itemValue.server?.let { serverStr ->
                            if (serverStr.isNotEmpty()) {
                                // A non-empty server string must be a valid JSON object, since
                                // JSONObject throws on malformed text and nothing here catches it.
                                val serverObj = JSONObject(serverStr)
                                item.key?.let { key ->
                                    serverObj.optString(key)?.let {
                                        if (it.isNotEmpty()) {
                                            val cellData =
                                                AppConfig.gson.fromJson(
                                                    it,
                                                    CommonDialogItemData::class.java
                                                )
                                            cellData?.let {
                                                // Stops at the first dialog item that parses, so
                                                // later dialog items are never read; a null name
                                                // still yields an empty string.
                                                return cellData.name ?: ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    override fun getAssignShowText(bindReport: InspectIssue?): String? {
        return null
    }

    override suspend fun saveIssue(
        bindInspect: InspectRecord?,
        taskItemTaskId: String?,
        reportLoc: AMapLocationWrapper?,
        markerIcon: String?
    ) {
        startLoadingData()
        // Null when no item values are set, which leaves reportCustom null.
        val customDataObj = _itemValueList.value?.let { parseServerCustomData(it) }
        // Each call makes a fresh lowercase id, so saving twice produces two distinct reports.
        val reportId = UUID.randomUUID().toString().lowercase()
        val bindInspectID = bindInspect?.id ?: ""
        val time = DateFormats.instance.now()
        val customDataStr = customDataObj?.toString()
        // Without a config, both extend and reportType stay null.
        val extendData = _issueConfig.value?.let {
            ReportExtendData(
                it,
                taskItemTaskId,
                markerIcon,
                getIssueState(it)
            )
        }
        val reportType = _issueConfig.value?.type

        val report = InspectIssue(
            id = reportId,
            inspectId = bindInspectID,
            reportLoc = reportLoc,
            reportTime = time,
            reportCustom = customDataStr,
            extend = extendData,
            reportType = reportType
        )
        // The report row is written only when an inspection is bound, while attachments are
        // updated in every case before loading ends and the report is posted.
        bindInspect?.let {
            InspectDatabase.getInstance().reportDao.updateReport(report)
        }
        updateAttachmentDatabase(report)
        loadDataSuccess()
        _saveIssueResult.postValue(report)
    }

    override val issueUploadUtil: BaseIssueUploader
        get() = IssueReporter

    override fun initRepository(): RiverRepository {
        return xgyIssueRepository
    }

    override fun initLiveData() {
        super.initLiveData()
    }

    fun directlyUpload(report: InspectIssue) {
        startLoadingData()
        viewModelScope
            .launch(Dispatchers.IO) {
                // Attachments tied to the report id are deleted after the submit returns, whatever
                // its result, and then the report and result are posted together.
                val uploadResult = IssueReporter.submitOnIo(report)
                val db = InspectDatabase.getInstance()
                db.attachmentDao.deleteByRelate(report.id)
                _realTimeUploadResult.postValue(
                    ReportRealTimeUploadResult(
                        report,
                        uploadResult
                    )
                )
                loadDataSuccess()
            }
    }

    //获取村列表
    suspend fun getXgyVillageList(
        value: String?,//为 "point" 时获取重点点位列表
        directlyUpload: Boolean,
        locationPoint: AMapLocationWrapper?
    ): List<CommonDialogDataWrapper> {
        startLoadingData()
        val list = arrayListOf<CommonDialogDataWrapper>()
        val innerDataList = arrayListOf<CommonDialogItemData>()
        // "point" loads key points near the given location; any other value, null included, loads
        // villages using the directlyUpload flag.
        if (value == "point") {
            val resultList = xgyIssueRepository.fetchImportPoints(locationPoint)
            resultList.forEach {
                val commonDialogData =
                    CommonDialogItemData(it.name ?: "", AppConfig.gson.toJson(it), false)
                innerDataList.add(commonDialogData)
            }
        } else {
            val resultList = xgyIssueRepository.fetchVillages(directlyUpload)
            resultList.forEach {
                val commonDialogData =
                    CommonDialogItemData(it.villageName ?: "", AppConfig.gson.toJson(it), false)
                innerDataList.add(commonDialogData)
            }
        }

        // All entries go into one group with an empty title.
        list.add(CommonDialogDataWrapper("", innerDataList))
        loadDataSuccess()
        return list
    }


    //得到基础类型
    suspend fun getTypeSelectData(configGroupName: String): List<ExpandMultiGroupTypeData> {
        startLoadingData()
        // A fixed fallback type id is used when the config or its type is missing.
        val configType = _issueConfig.value?.type?.id ?: "3518"
        val resultList = repository.fetchIssueTypes(configGroupName, configType)
        loadDataSuccess()
        return resultList
    }


}
