/*
 * Backs a detail screen for a single inspection record. It reads the record's issues, trajectory,
 * snapshots and requirement states from the repository and helper objects on the IO dispatcher,
 * then publishes the results through LiveData. getTemporaryInspectData builds one wrapper for the
 * whole page. deleteInspect, uploadInspect and fetchRequirementState each post their own result.
 * All of them except fetchRequirementState signal the base class's loading state before starting
 * and report success or failure once the result is posted.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.bean.IssueNotProcess
import com.telrolia.inspect_for_cydetro.bean.IssueNotUpload
import com.telrolia.inspect_for_cydetro.bean.IssueShowState
import com.telrolia.inspect_for_cydetro.bean.IssueUploaded
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryInspectDetailWrapper
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryIssueDetailBean
import app.core.AppConfig
import app.dialog.IssueItemHelper
import app.inspect2.InspectConfigProvider
import entity.InspectIssue
import entity.InspectRecord
import util.InspectConfig
import util.DateFormats
import repository.TemporaryDetailRepository
import app.inspect.cydetro.DeleteInspectTask
import app.inspect.cydetro.InspectRuleReader
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.RequirementStateChecker
import app.inspect.cydetro.RequirementStateLoader
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class CydeTroTemporaryDetailViewModel : BaseViewModel<TemporaryDetailRepository>() {

    /**
     * Returned from initRepository, so the base class is given this instance rather than building
     * its own.
     */
    private val cydeTroTemporaryDetailRepository: TemporaryDetailRepository = TemporaryDetailRepository()

    private lateinit var _detailData: MutableLiveData<CydeTroTemporaryInspectDetailWrapper>
    private lateinit var _deleteResult: MutableLiveData<Boolean>
    private lateinit var _uploadResult: MutableLiveData<Int>
    private lateinit var _requirementDialogShow: MutableLiveData<InspectOfficerDialogData>
    /**
     * Unlike the three fields exposed through getters below, this is a public lateinit var that
     * initLiveData points at the same object as _requirementDialogShow.
     */
    lateinit var requirementDialogShow: LiveData<InspectOfficerDialogData>

    init {
        // Property initializers and init blocks run in declaration order. The LiveData fields are
        // therefore assigned before any getter can return them, while mediaListType, declared
        // further down, is still unset at this point.
        initLiveData()
    }

    val detailData: LiveData<CydeTroTemporaryInspectDetailWrapper>
        get() = _detailData

    val deleteResult: LiveData<Boolean>
        get() = _deleteResult

    val uploadResult: LiveData<Int>
        get() = _uploadResult

    private val mediaListType: Type = object : TypeToken<List<MediaItemDataWrapper?>?>() {}.type

    override fun initLiveData() {
        _detailData = MutableLiveData()
        _deleteResult = MutableLiveData()
        _uploadResult = MutableLiveData()
        _requirementDialogShow = MutableLiveData()
        requirementDialogShow = _requirementDialogShow
    }

    override fun initRepository(): TemporaryDetailRepository {
        return cydeTroTemporaryDetailRepository
    }

    /**
     * Every repository call here runs in one coroutine on the IO dispatcher, in order. The report
     * issues are fetched once for the abnormal count and fetched again inside
     * getIssueShowWrapperList.
     */
    fun getTemporaryInspectData(currentInspect: InspectRecord) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val issues = repository.fetchIssues(
                currentInspect.id, InspectConfigProvider.getReportConfig()?.type
            )
            // An issue counts as abnormal only when isNormalState is explicitly false. A missing
            // reportExtend or a null flag compares as not false and is not counted.
            val issueAbnormalCount = issues.count { (it.reportExtend?.isNormalState == false) }
            val trajectory = repository.fetchTrajectory(currentInspect.id)
            val distance = getInspectDistance(currentInspect)
            val wrapper = CydeTroTemporaryInspectDetailWrapper(
                currentInspect.stats.taskName ?: "",
                DateFormats.getDateFormat().format(currentInspect.beginTime),
                InspectConfig.realName,
                getInspectDuration(currentInspect),
                "${DecimalFormat("0.00").format(distance / 1000)}km",
                issueAbnormalCount.toString(),
                DateFormats.getTimeFormat().format(currentInspect.beginTime),
                DateFormats.getTimeFormat().format(currentInspect.endTime),
                checkInspectValid(currentInspect),
                trajectory,
                getIssueShowWrapperList(currentInspect),
                getSnapShotList(currentInspect)
            )
            // postValue is used because this runs off the main thread. The success signal follows
            // only after every fetch above has completed.
            _detailData.postValue(wrapper)
            loadDataSuccess()
        }
    }

    private fun getInspectDistance(inspect: InspectRecord): Float {
        // Values below -100 fall back to the record's distance, while -100 itself and anything above
        // it are shown as they are.
        return if (inspect.stats.distance < -100) {
            inspect.distance
        } else {
            inspect.stats.distance
        }
    }

    private fun getInspectDuration(inspect: InspectRecord): String {
        // The literal "deprecate" marks a duration that should not be shown, so the record's
        // duration is used in its place.
        return if (inspect.stats.inspectDuration == "deprecate") {
            inspect.duration
        } else {
            inspect.stats.inspectDuration
        }
    }

    /**
     * Uses the snapshot config's type instead of the report type. When no snapshot config exists,
     * a null type is passed on and the result depends on the repository.
     */
    private suspend fun getSnapShotList(currentInspect: InspectRecord): List<InspectIssue> {
        return repository.fetchIssues(
            currentInspect.id, InspectConfigProvider.getSnapshotConfig()?.type
        )
    }

    private suspend fun getIssueShowWrapperList(currentInspect: InspectRecord): List<CydeTroTemporaryIssueDetailBean> {
        val issues = repository.fetchIssues(currentInspect.id, InspectConfigProvider.getReportConfig()?.type)
        val wrappers = arrayListOf<CydeTroTemporaryIssueDetailBean>()
        issues.forEach { issue ->
            val address = if (issue.reportLoc?.point?.address.isNullOrEmpty()) "未获取到位置信息" else issue.reportLoc?.point?.address ?: "未获取到位置信息"
            // A new formatter is built for each issue. The pattern gives year.month.day then
            // hour:minute on a 24-hour clock.
            val time = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(issue.reportTime)
            val issueType = getIssueTypeInfo(issue.reportExtend?.itemConfig)
            wrappers.add(CydeTroTemporaryIssueDetailBean(issue, address, time, issueType))
        }
        return wrappers
    }

    /**
     * Walks the config lines and, for each button-group line, looks only at the selected button's
     * relations. The first expand-multi-group relation with a non-null show value is parsed as
     * JSON. Its field named after that view type is read as a group list, and the names of
     * selected second-level children are joined with commas. Returns "" when no such relation is
     * found.
     */
    private fun getIssueTypeInfo(config: IssueConfig?): String {
        val type = object : TypeToken<List<ExpandMultiGroupTypeData>>() {}.type
        val stringBuilder = StringBuilder()
        config?.line?.forEach { line ->
            if (line.view == IssueItemViewType.TYPE_BUTTON_GROUP.type) {
                val button = IssueItemHelper.findSelectedButton(line)
                button?.relation?.forEach { item ->
                    if (item.view == IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type) {
                        // A null show value skips only this relation item; the scan continues with
                        // the next one.
                        val show = item.itemValue?.show ?: return@forEach
                        val json = JSONObject(show)
                        val typeValue = IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type

                        val groupList =
                            AppConfig.gson.fromJson<List<ExpandMultiGroupTypeData>>(json.optString(typeValue), type)
                        groupList.forEach {
                            it.childList.forEach { level1 ->
                                level1.childData.forEach { level2 ->
                                    if (level2.isSelected) {
                                        stringBuilder.append(level2.name).append(",")
                                    }
                                }
                            }
                        }
                        // Drops the trailing comma, so selected names A and C give "A,C," and then
                        // "A,C". An empty builder is left untouched, even though lastIndex is -1
                        // in that case.
                        val lastIndex = stringBuilder.length - 1
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.deleteCharAt(lastIndex)
                        }
                        // Returns from the whole method at the first matching relation, so later
                        // lines and relations are never read.
                        return stringBuilder.toString()
                    }
                }
            }
        }
        return ""
    }

    /**
     * The loader is chosen by the same job-id check as isInspectOfficer. The record is valid only
     * if every loaded state is valid, and an empty state list counts as valid.
     */
    private suspend fun checkInspectValid(inspect: InspectRecord): Boolean {
        val result = if (!InspectRuleReader.checkJobId()) {
            RequirementStateLoader.load(inspect)
        } else {
            RequirementStateChecker.load(inspect)
        }
        return result.all { it.valid }
    }

    fun deleteInspect(inspect: InspectRecord) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // The result is posted before the loading state is closed, so observers see true or
            // false whichever branch follows.
            val deleteResult = DeleteInspectTask.deleteInspect(inspect)
            _deleteResult.postValue(deleteResult)
            if (deleteResult) {
                loadDataSuccess()
            } else {
                loadDataFailure()
            }
        }
    }

    /**
     * Does not touch the loading state. A null record returns without posting anything.
     */
    fun fetchRequirementState(currentInspect: InspectRecord?, buttonClick: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (currentInspect == null) {
                return@launch
            }
            val states = if (!InspectRuleReader.checkJobId()) {
                RequirementStateLoader.load(currentInspect)
            } else {
                RequirementStateChecker.load(currentInspect)
            }
            //问题列表中是否有未处理的问题
            val issues = repository.fetchIssues(
                currentInspect.id, InspectConfigProvider.getReportConfig()?.type
            )
            // Stops at the first issue whose state is IssueNotProcess. The dialog flag below is
            // true when at least one such issue exists.
            var allIssuesProcessed = true
            for (issue in issues) {
                val state = getUploadState(issue)
                if (state is IssueNotProcess) {
                    allIssuesProcessed = false
                    break
                }
            }
            _requirementDialogShow.postValue(
                InspectOfficerDialogData(
                    states.toMutableList(), !allIssuesProcessed, if (buttonClick) InspectOfficerDialogData.TRIGGER_ACTION_BUTTON_CLICK else InspectOfficerDialogData.TRIGGER_ACTION_FINISH_INSPECT
                )
            )
        }
    }

    fun uploadInspect(inspect: InspectRecord, notCheckAttachment: Boolean) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                CydeTroInspectStrategy.upload(inspect, notCheckAttachment)
            // The raw code from the upload strategy is posted unchanged. Only 0 is treated as
            // success here, and every other value leads to loadDataFailure.
            _uploadResult.postValue(result)
            if (result == 0) { // 上报成功
                loadDataSuccess()
            } else {
                loadDataFailure()
            }
        }
    }

    /**
     * This is the same check that picks RequirementStateChecker over RequirementStateLoader in
     * checkInspectValid and fetchRequirementState.
     */
    fun isInspectOfficer() = InspectRuleReader.checkJobId()

    /**
     * Only the IssueNotProcess outcome matters to fetchRequirementState. IssueUploaded and
     * IssueNotUpload both count as processed there.
     */
    private fun getUploadState(issue: InspectIssue): IssueShowState {
        // isUploaded takes precedence over uploadType. A type of 2 (handled by the reporter) with no
        // self-deal info means not processed, and with it means not uploaded.
        return if (issue.isUploaded) {
            IssueUploaded
        } else if (issue.uploadType == 2) {
            if (issue.selfCustom.isNullOrEmpty()) IssueNotProcess else IssueNotUpload
        } else {
            IssueNotUpload
        }
    }
}
