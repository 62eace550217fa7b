/*
 * Builds the sorted issue list for one inspection record and exposes it as LiveData, and also
 * reads the reach id from a record's relation text. getIssueList loads issues from the repository
 * on the IO dispatcher. For each issue it reads the item config four ways: the selected
 * expand-multi names, the local time text, an upload state and the first media path. These go into
 * an IssueListShowWrapper, the list is sorted with compareWrappers, and it is posted to the
 * MutableLiveData that initLiveData creates during construction.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_cydetro.bean.IssueListShowUploadStateWrapper
import com.telrolia.inspect_for_cydetro.bean.IssueListShowWrapper
import com.telrolia.inspect_for_cydetro.bean.IssueNotProcess
import com.telrolia.inspect_for_cydetro.bean.IssueNotUpload
import com.telrolia.inspect_for_cydetro.bean.IssueShowState
import com.telrolia.inspect_for_cydetro.bean.IssueUploaded
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import app.inspect2.InspectConfigProvider
import app.dialog.IssueItemHelper
import entity.InspectIssue
import entity.InspectRecord
import app.core.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.cydetro.issue.CydeTroIssueListRepository
import util.DateFormats

/**
 * description: 上报列表viewmodel
 */
class CydeTroIssueListViewModel : BaseViewModel<CydeTroIssueListRepository>() {
    /**
     * Written only through postValue in getIssueList; issueShowWrapperList points at this same
     * object, so observers of the public field see each posted list.
     */
    private lateinit var _issueShowWrapperList: MutableLiveData<List<IssueListShowWrapper>>
    lateinit var issueShowWrapperList: LiveData<List<IssueListShowWrapper>>
        private set
    private val cydeTroIssueListRepository: CydeTroIssueListRepository =
        CydeTroIssueListRepository()

    // 图片列表Json解析Type
    private val mediaListType = (object : TypeToken<List<MediaItemDataWrapper>>() {}).type

    init {
        // Runs after the field initializers above, so both LiveData fields are set before any call
        // to getIssueList.
        initLiveData()
    }

    /**
     * 问题类型配置项
     */
    val reportConfig: IssueConfig?
        get() = InspectConfigProvider.getReportConfig()

    // 获取上报类型信息
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getIssueTypeInfo(itemConfig: IssueConfig?): String {
        val expandMultiTypeList = object : TypeToken<List<ExpandMultiGroupTypeData>>() {}.type

        // Only the first button-group line whose selected button has an expand-multi relation with
        // non-null show text yields a result; the method returns from inside the loops there, and
        // later lines are never read.
        itemConfig?.line?.forEach { line ->
            if (line.view == IssueItemViewType.TYPE_BUTTON_GROUP.type) {
                val selectedIssueItem = IssueItemHelper.findSelectedButton(line)
                selectedIssueItem?.relation?.forEach { relatedLine ->
                    if (relatedLine.view == IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type) {
                        val selectItemDataStringBuilder = StringBuilder()
                        relatedLine.itemValue?.show?.run {
                            // Malformed show text makes the JSONObject constructor throw
                            // JSONException, which propagates out of this method.
                            val jsonObject = JSONObject(this)
                            val expandMultiStr: String? = jsonObject.optString(IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type)
                            val dataList: List<ExpandMultiGroupTypeData> =
                                AppConfig.gson.fromJson(expandMultiStr, expandMultiTypeList)
                            // Walks three levels: groups, their child lists and each child's data;
                            // only items marked selected contribute their name.
                            dataList.forEach {
                                it.childList.forEach {
                                    it.childData.forEach {
                                        if (it.isSelected) {
                                            selectItemDataStringBuilder.append(it.name)
                                            selectItemDataStringBuilder.append(",")
                                        }
                                    }
                                }
                            }
                            // Drops the trailing comma; e.g. selected names A and B build "A,B,"
                            // which becomes "A,B". With nothing selected the builder stays empty
                            // and an empty string is returned.
                            if (selectItemDataStringBuilder.isNotEmpty()) {
                                selectItemDataStringBuilder.deleteCharAt(selectItemDataStringBuilder.lastIndex)
                            }
                            return selectItemDataStringBuilder.toString()
                        }
                    }
                }
            }
        }
        // Also reached when the config is null or no line matches.
        return ""
    }

    // 获取问题列表上报图片
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getReportImage(itemConfig: IssueConfig?): String? {
        var mediaItemList: List<MediaItemDataWrapper>? = null
        // The label lets the inline forEach be left early: return@findMedia exits the whole run
        // block, not just one lambda call, once a non-empty list is parsed.
        run findMedia@{
            itemConfig?.line?.forEach { line ->
                if (line.view == IssueItemViewType.TYPE_MEDIA.type) {
                    line.itemValue?.show?.run {
                        val jsonObject = JSONObject(this)
                        val mediaItemStr: String? = jsonObject.optString(IssueItemViewType.TYPE_MEDIA.type)
                        // optString gives an empty string when the media key is absent, so such
                        // lines are skipped without parsing and the search continues.
                        if (!TextUtils.isEmpty(mediaItemStr)) {
                            mediaItemList = AppConfig.gson.fromJson(mediaItemStr, mediaListType)
                        }
                        if (!mediaItemList.isNullOrEmpty()) {
                            return@findMedia
                        }
                    }
                }
            }
        }
        // Null when no media line held a non-empty list; otherwise the path of the first item
        // only.
        return mediaItemList?.firstOrNull()?.path
    }

    // 获取上报状态
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getReportState(issue: InspectIssue, itemConfig: IssueConfig?): IssueListShowUploadStateWrapper? {
        // Only the first button-group line decides the result, and it is used even when none of
        // its buttons is selected.
        itemConfig?.line?.forEach { line ->
            if (line.view == IssueItemViewType.TYPE_BUTTON_GROUP.type) {
                val selectedIssueItem = IssueItemHelper.findSelectedButton(line)
                // Falls back to a fixed label when no button is selected or its name is null.
                val typeState = selectedIssueItem?.name ?: "上报处理"
                val issueState: IssueShowState = when {
                    issue.isUploaded -> {
                        IssueUploaded
                    }
                    // isUploaded is checked first. When handleType is 2 and there is no message
                    // the issue is IssueNotProcess, and when there is a message it counts as
                    // IssueNotUpload, the same as any other state.
                    issue.handleType == 2 -> {
                        val uploadMessage = issue.selfCustom
                        if (uploadMessage.isNullOrEmpty()) {
                            IssueNotProcess
                        } else {
                            IssueNotUpload
                        }
                    }
                    else -> {
                        // 未上报
                        IssueNotUpload
                    }
                }
                return IssueListShowUploadStateWrapper(typeState, issueState)
            }
        }
        // Null means the config has no button-group line; compareWrappers then treats the missing
        // state like any state other than IssueNotProcess.
        return null
    }

    // 获取上报时间
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getReportTime(itemConfig: IssueConfig?): String? {
        itemConfig?.line?.forEach { line ->
            if (line.view == IssueItemViewType.TYPE_TEXT.type && line.value == "local_time") {
                line.itemValue?.show?.run {
                    val jsonObject = JSONObject(this)
                    return jsonObject.optString(IssueItemViewType.TYPE_TEXT.type)
                }
            }
        }
        return null
    }

    // 比较排序
    private fun compareWrappers(wrapper1: IssueListShowWrapper, wrapper2: IssueListShowWrapper): Int {
        // Issues in IssueNotProcess sort ahead of all others, e.g. IssueNotProcess against
        // IssueUploaded returns -1; within the same group the order falls to the parsed times.
        val wrapper1State = wrapper1.uploadStateWrapper?.state
        val wrapper2State = wrapper2.uploadStateWrapper?.state
        if (wrapper1State is IssueNotProcess && wrapper2State !is IssueNotProcess) {
            return -1
        } else if (wrapper1State !is IssueNotProcess && wrapper2State is IssueNotProcess) {
            return 1
        } else {
            // 按照上报时间排序
            val wrapper1Time = kotlin.runCatching {
                DateFormats.getTimeFormat().parse(wrapper1.time)?.time
            }.getOrNull()
            val wrapper2Time = kotlin.runCatching {
                DateFormats.getTimeFormat().parse(wrapper2.time)?.time
            }.getOrNull()
            // With both times present the later one sorts first, e.g. 2000 ms against 1000 ms
            // gives -1. A wrapper with no time sorts after one with a time, and two without
            // compare equal.
            if (wrapper1Time != null && wrapper2Time != null) {
                return if (wrapper1Time > wrapper2Time) {
                    // 晚上报的在前面
                    -1
                } else if (wrapper1Time < wrapper2Time) {
                    1
                } else {
                    0
                }
            } else if (wrapper1Time == null && wrapper2Time != null) {
                return 1
            } else if (wrapper1Time != null && wrapper2Time == null) {
                return -1
            } else {
                return 0
            }
        }
    }

    // 获取巡查记录对应的河道上报列表
    fun getIssueList(inspectRecord: InspectRecord?) {
        // Loading is started even for a null record, in which case no coroutine is launched and no
        // list is posted.
        this.startLoadingData()
        inspectRecord?.let { inspect ->
            viewModelScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher, so the repository load and all JSON parsing stay off
                // the main thread.
                val issueList = repository.loadIssues(inspect)
                val issueWrapperList = mutableListOf<IssueListShowWrapper>()
                // 首先计算出问题类型信息和上报时间
                for (issue in issueList) {
                    // 上报类型
                    val typeInfo = getIssueTypeInfo(issue.extendData?.itemConfig)
                    // 上报时间
                    val reportTime = getReportTime(issue.extendData?.itemConfig)
                    // 上报状态
                    val reportState = getReportState(issue, issue.extendData?.itemConfig)
                    // 上报图片
                    val reportImage = getReportImage(issue.extendData?.itemConfig)
                    // All four derived values come from the same itemConfig, which may be null;
                    // each helper then returns its empty result.
                    val wrapper = IssueListShowWrapper(issue, typeInfo, reportTime, reportState, reportImage)
                    issueWrapperList.add(wrapper)
                }
                // 按状态和时间排序
                issueWrapperList.sortWith(Comparator { o1, o2 ->
                    compareWrappers(o1, o2)
                })
                loadDataSuccess()
                // postValue is used because this runs on a background thread, where setValue
                // cannot be called.
                _issueShowWrapperList.postValue(issueWrapperList)
            }
        }
    }

    // 获取对应的河湖ID
    @Suppress("BlockingMethodInNonBlockingContext")
    fun getRiverId(inspect: InspectRecord?): String {
        // Returns an empty string when the record is null, when the relation text does not parse
        // to a relation, or when its reachId is null or empty.
        var riverId = ""
        val inspectRelation = inspect?.inspectRelation ?: ""
        val riverRelation = CydeTroInspectRelation.parseToRiverInspectRelation(inspectRelation)
        riverRelation?.reachId?.let { if (it.isNotEmpty()) riverId = it }
        return riverId
    }

    override fun initLiveData() {
        _issueShowWrapperList = MutableLiveData<List<IssueListShowWrapper>>()
        // The public field is the same instance, typed as read-only LiveData.
        issueShowWrapperList = _issueShowWrapperList
    }

    override fun initRepository(): CydeTroIssueListRepository {
        // Hands back the single instance created at field initialization rather than building a
        // new one on each call.
        return cydeTroIssueListRepository
    }
}
