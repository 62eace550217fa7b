/*
 * Backs an issue form for this repository on top of BaseIssueViewModel. It reads the current form
 * lines from _issueConfig, takes each line's first value through IssueItemHelper, and parses that
 * value's show JSON to validate the media field or read the selected button-group value. The media
 * check runs on the IO dispatcher and reports through startLoadingData, loadDataSuccess and
 * _unFilledItemList. Issue types come from the repository and are filtered by group, sorted and
 * wrapped into a single group.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.dialog.IssueItemHelper
import app.inspect.cydetro.ReportUploader
import app.cydetro.issue.CydeTroIssueRepository
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupChildData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueItemFilledBean
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueViewModel
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorItemData
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueTypeResponse
import entity.InspectIssue
import entity.InspectRecord
import util.BaseIssueUploader
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class CydeTroIssuePageViewModel : BaseIssueViewModel<CydeTroIssueRepository>() {

    private val cydeTroIssuePageRepository: CydeTroIssueRepository = CydeTroIssueRepository()

    /**
     * Gson needs a full generic Type here, so parseActorJsonString returns typed actor objects
     * rather than maps.
     */
    private val actorDataToken = object : TypeToken<List<CydeTroIssueActorResponse>>() {}.type
    private val mediaListType = object : TypeToken<List<MediaItemDataWrapper>>() {}.type

    override val issueUploadUtil: BaseIssueUploader
        get() = ReportUploader.instance

    init {
        initLiveData()
    }

    override fun initLiveData() {
        super.initLiveData()
    }

    override fun getAssignShowText(bindReport: InspectIssue?): String {
        // assignCustom holds a JSON actor object, and only its name is shown. The fallback text is
        // used when assignCustom is null or when the parsed object or its name is null.
        return bindReport?.assignCustom?.let {
            val cydeTroIssueActorItemData =
                AppConfig.gson.fromJson(it, CydeTroIssueActorItemData::class.java)
            cydeTroIssueActorItemData?.name ?: "未指派人员"
        } ?: "未指派人员"
    }

    /**
     * 检查快照中图库字段里有没有填充值
     */
    fun checkSnapshotFilled() {
        startLoadingData()
        val unFilledList = mutableListOf<IssueItemFilledBean>()
        // This work runs off the main thread, so results are published with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            // This starts true, so a config with no lines or no media line still counts as empty
            // and produces the unfilled entry.
            var isEmptySnapshot = true
            // 检查拍摄照片或者视频字段items json里面有没有图库且图库数据是否为空
            run checkMedia@{
                // Each visited line has modified cleared. Lines after the first non-empty gallery
                // are never reached, because the labelled return leaves the whole run block.
                _issueConfig.value?.line?.forEach { item ->
                    item.modified = false
                    // 图库的逻辑就是有数据且不为空数组
                    if (item.view == IssueItemViewType.TYPE_MEDIA.type) {
                        // 集合图库
                        IssueItemHelper.instance.collectItemValues(item).firstOrNull()?.let { basicValue ->
                            basicValue.show?.let { showJson ->
                                val mediaItemData = JSONObject((showJson))
                                    .optString(IssueItemViewType.TYPE_MEDIA.type)
                                // The flag changes only when the media key holds text. For
                                // example, "[]" parses to an empty list and keeps the flag true,
                                // while a one-element list sets it false and ends the scan.
                                if (!TextUtils.isEmpty(mediaItemData)) {
                                    val mediaItemDataList = AppConfig.gson.fromJson<List<MediaItemDataWrapper>>(
                                        mediaItemData, mediaListType
                                    )
                                    // A null parse result counts as empty.
                                    isEmptySnapshot = mediaItemDataList?.isEmpty() ?: true
                                    if (!isEmptySnapshot) {
                                        // 找到有数据的图库即停止检查
                                        return@checkMedia
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The single unfilled entry has an empty key and the media view type, so it is tied to
            // the media field rather than to a specific line.
            if (isEmptySnapshot) {
                unFilledList.add(
                    IssueItemFilledBean(
                        "",
                        IssueItemViewType.TYPE_MEDIA.type,
                        filled = false,
                        tips = "请拍摄照片或录制视频后进行保存！"
                    )
                )
            }
            // Loading ends before the list is posted, and an empty list means validation passed.
            loadDataSuccess()
            _unFilledItemList.postValue(unFilledList)
        }
    }

    override fun getWaterMarkName(
        intentBundle: Bundle?,
        bindInspect: InspectRecord?,
        bindReport: InspectIssue?
    ): String {
        // For type names containing "打卡", the watermark comes from the IssueBundleShowValue stored
        // under "issueBundle", with a fallback name. Otherwise it is the inspection's task name,
        // or an empty string.
        if (_issueConfig.value?.type?.name?.contains("打卡") == true) {
            return (intentBundle?.getParcelable<IssueBundleShowValue>(
                "issueBundle"
            ))?.showValue ?: "未知名称"
        }
        return bindInspect?.extendData?.taskName ?: ""
    }

    /**
     * This and the two selector properties below build a new empty list on every read.
     */
    val contractData: List<DialogItemSelectDataWrapper>
        get() {
            return emptyList()
        }

    val frontCheckSelectorIssueTypeData: List<FrontCheckSelectorItemData>
        get() {
            // 集合占位
            return emptyList()
        }

    val behindCheckSelectorIssueTypeData: List<BehindCheckSelectorItemData>
        get() {
            // 集合占位
            return emptyList()
        }

    /**
     * 获取已选中的按钮组类型的值
     */
    val selectedUploadType: String
        get() {
            // The last button-group line with parseable show JSON wins. If the JSON fails to
            // parse, the earlier value stays. If the key is missing, optString yields an empty
            // string, which replaces any earlier value.
            var uploadTypeId = ""
            _issueConfig.value?.line?.let { linesConfig ->
                val buttonGroupType = IssueItemViewType.TYPE_BUTTON_GROUP
                linesConfig.forEach { line ->
                    if (line.view == buttonGroupType.type) {
                        val basicValue = IssueItemHelper.instance.collectItemValues(line).firstOrNull()
                        basicValue?.show?.let { showJson ->
                            // 解析失败时保留之前的值
                            kotlin.runCatching {
                                uploadTypeId = JSONObject((showJson)).optString(buttonGroupType.type)
                            }
                        }
                    }
                }
            }
            return uploadTypeId
        }

    /**
     * 获取问题类型的分组数据
     */
    suspend fun getExpandMultiGroupData(configGroupName: String): List<ExpandMultiGroupTypeData> {
        // startLoadingData is paired with loadDataSuccess below. If fetchIssueTypes throws,
        // loadDataSuccess is never reached.
        startLoadingData()
        // 调用问题类型接口获取数据
        val originAllIssueType = repository.fetchIssueTypes()
        val firstLevelData = mutableListOf<TypeSelectChildData>()
        val actuallySecondLevelData = mutableListOf<CydeTroIssueTypeResponse>()
        // This is a substring test on the group name, so a type is kept when its value2 appears
        // anywhere inside configGroupName. A null value2 is tested as "未知".
        originAllIssueType.forEach {
            // 过滤出属于当前配置分组的问题类型
            if (configGroupName.contains(it.value2 ?: "未知")) {
                actuallySecondLevelData.add(it)
            }
        }
        // 按 sort 正序排
        val result = actuallySecondLevelData.sortedBy {
            // A null sort_id sorts as 0. sortedBy is stable, so types with equal ids keep the
            // repository order.
            it.sort_id ?: 0
        }
        result.forEach {
            // Each type becomes one child whose id is its value and whose label is its name.
            // childRelate keeps the raw value, which may be null.
            firstLevelData.add(
                TypeSelectChildData(
                    it.value ?: "未知",
                    it.name ?: "未知",
                    "",
                    childRelate = it.value
                )
            )
        }
        // Every child is placed in one group with the fixed id "111" and one child block.
        val firstData = ExpandMultiGroupTypeData(
            "111",
            "问题类型",
            itemList = listOf(
                ExpandMultiGroupChildData(
                    childData = firstLevelData
                )
            )
        )
        loadDataSuccess() // 加载数据完成
        return listOf(firstData)
    }

    override fun initRepository(): CydeTroIssueRepository {
        return cydeTroIssuePageRepository
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException, and this method does not catch it.
     */
    fun parseActorJsonString(actorJsonString: String): List<CydeTroIssueActorResponse> {
        return AppConfig.gson.fromJson(actorJsonString, actorDataToken)
    }
}
