/*
 * Backs the page for one temporarily saved record: it turns a stored InspectRecord into a display
 * bean and can upload or delete that record. Each action calls startLoadingData, works on
 * Dispatchers.IO, and posts its outcome into a MutableLiveData. Those are exposed read-only as
 * detailBean, uploadResult and deleteResult. It then reports success or failure to the base class.
 * The LiveData pairs are created in init, so a page can observe them right after construction.
 */
package com.telrolia.inspect_for_xgy.temporarypage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.inspect.InspectPointRepository
import entity.InspectIssue
import entity.InspectRecord
import app.inspect.remote.InspectDeleter
import app.inspect.remote.InspectRecordUploader
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryInspectDetailBean
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryIssueDetailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.InspectConfig
import util.DateFormats
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 暂存记录详情ViewModel
 */
class XgyTemporaryInspectDetailViewModel : BaseViewModel<InspectPointRepository>() {
    /**
     * Returned from initRepository. getTemporaryInspectDetail reads the issue points and the track
     * coordinates through repository.
     */
    private val xgyTemporaryInspectDetailRepository =
        InspectPointRepository()

    //    暂存详情信息页的信息实体类
    private lateinit var _detailBean: MutableLiveData<XgyTemporaryInspectDetailBean>
    /**
     * Internal rather than private, so other code in the module can post to it; the public read
     * side is uploadResult.
     */
    internal lateinit var _uploadResult: MutableLiveData<Int>
    internal lateinit var _deleteResult: MutableLiveData<Boolean>

    /**
     * Fills the lateinit LiveData fields before any caller can touch them. The public declarations
     * further down have no initializer, so they keep the values assigned here.
     */
    init {
        initLiveData()
    }

    // 旧数据的时长标记为 deprecate 时改用计算所得的时长
    private val InspectRecord.inspectDuration: String
        get() {
            return if (info.inspectDuration == "deprecate") {
                calculatedDuration
            } else {
                info.inspectDuration
            }
        }

    // 记录的距离无效（小于 -100）时改用计算所得的距离
    private val InspectRecord.inspectDistance: Float
        get() {
            val originDistance = info.distance
            // The test is strictly below -100: -150 falls back to calculatedDistance, while -100
            // itself is kept.
            if (originDistance < -100) {
                return calculatedDistance
            }
            return originDistance
        }

    fun getTemporaryInspectDetail(inspect: InspectRecord) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // The issue count shown on the page is the size of this list.
            val issueList = repository.findPointsByInspectId(inspect.id)
            val inspectInfo = inspect.info
            val taskName = inspectInfo.taskName ?: ""
            val inspectDate = DateFormats.getDateFormat().format(inspect.beginTime)
            val inspector = InspectConfig.realName
            val duration = inspect.inspectDuration
            // Converts metres to kilometres and truncates to two decimals: 1239 m gives 1.239,
            // shown as "1.23KM" rather than rounded up to 1.24.
            val distance = DecimalFormat("0.00").apply {
                roundingMode = RoundingMode.DOWN
            }.format(inspect.inspectDistance / 1000.0) + "KM"
            val issueCnt = issueList.size.toString()
            val lineBeginTime = DateFormats.getTimeFormat().format(inspect.beginTime)
            val lineEndTime = DateFormats.getTimeFormat().format(inspect.endTime)
            val issueBeanList = getIssueDetailList(issueList)
            val latLngs = repository.findLatLngs(inspect.id)
            val inspectDetailBody = XgyTemporaryInspectDetailBean(
                villageName = taskName,
                beginDate = inspectDate,
                userName = inspector,
                duration = duration,
                distance = distance,
                issueCount = issueCnt,
                beginTime = lineBeginTime,
                endTime = lineEndTime,
                issueDetail = issueBeanList,
                trajectory = latLngs
            )
            // postValue is used because this runs off the main thread; the bean is posted before
            // loadDataSuccess is signalled.
            _detailBean.postValue(inspectDetailBody)
            loadDataSuccess()
        }
    }

    private fun getIssueDetailList(issueList: List<InspectIssue>): MutableList<XgyTemporaryIssueDetailBean> {
        val result = mutableListOf<XgyTemporaryIssueDetailBean>()
        // SimpleDateFormat is not thread-safe, so each call builds its own instead of sharing one
        // across coroutines; report times show as year.month.day hour:minute.
        val timeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
        issueList.forEach { issue ->
            val locationAddress = if (issue.reportLoc?.point?.address.isNullOrEmpty()) {
                "未获取到位置信息"
            } else {
                // This branch is reached only with a non-empty address; the elvis below only
                // satisfies the nullable type and falls back to the same placeholder.
                issue.reportLoc?.point?.address
            } ?: "未获取到位置信息"
            val reportTime = timeFormat.format(issue.reportTime)
            val issueBean = XgyTemporaryIssueDetailBean(
                issue,
                locationAddress,
                reportTime,
                getIssueTypeInfo(issue.reportExtendData?.itemConfig)
            )
            result.add(issueBean)
        }
        return result
    }

    /**
     * Returns the comma-joined names of the selected options from the first expand-multi-group
     * item that has a show value. It returns an empty string when itemConfig, its lines or such an
     * item is absent.
     */
    private fun getIssueTypeInfo(itemConfig: IssueConfig?): String {
        val type = object : TypeToken<List<com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData>>() {}.type
        itemConfig?.line?.forEach { issueItem: IssueItem ->
            if (issueItem.view == IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type) {
                val select = StringBuilder()
                issueItem.itemValue?.show?.let {
                    // show holds a JSON object whose field, named after the view type, is a JSON
                    // array string. Gson parses that string into group data using the TypeToken
                    // above.
                    val json = JSONObject(it)
                    val value = json.optString(IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type)
                    val groupDataList: List<com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData> =
                        AppConfig.gson.fromJson(value, type)
                    // Walks each group, each child list and each option. With options A and C
                    // selected, this builds "A,C," before the trailing comma is trimmed.
                    groupDataList.forEach { groupData ->
                        groupData.childList.forEach { childData ->
                            childData.childData.forEach {
                                if (it.isSelected) {
                                    select.append(it.name).append(",")
                                }
                            }
                        }
                    }
                    if (select.isNotEmpty()) {
                        select.deleteCharAt(select.length - 1)
                    }
                    // Returns from the whole function at the first matching item, so later
                    // matching lines are never read.
                    return select.toString()
                }
            }
        }
        return ""
    }

    fun uploadInspect(inspect: InspectRecord, notCheckAttachment: Boolean) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val uploadCode =
                InspectRecordUploader.instance.upload(inspect, notCheckAttachment)
            _uploadResult.postValue(uploadCode)
            // Only code 0 counts as success; any other code is still posted unchanged for the page
            // to handle, and loading is marked as failed.
            if (uploadCode == 0) {
                loadDataSuccess()
            } else {
                loadDataFailure()
            }
        }
    }

    fun deleteInspect(inspect: InspectRecord) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val deleteResult = InspectDeleter.instance.deleteInspect(inspect)
            // The Boolean from the deleter is posted first. Then true maps to loadDataSuccess and
            // false to loadDataFailure.
            _deleteResult.postValue(deleteResult)
            if (deleteResult) {
                loadDataSuccess()
            } else {
                loadDataFailure()
            }
        }
    }

    /**
     * Pairs each MutableLiveData with its read-only public LiveData; the public vars have private
     * setters, so only this method assigns them.
     */
    override fun initLiveData() {
        _detailBean = MutableLiveData()
        detailBean = _detailBean
        _deleteResult = MutableLiveData()
        deleteResult = _deleteResult
        _uploadResult = MutableLiveData()
        uploadResult = _uploadResult
    }

    override fun initRepository(): InspectPointRepository {
        return xgyTemporaryInspectDetailRepository
    }

    /**
     * 巡查暂存记录详情信息页的信息
     */
    lateinit var detailBean: LiveData<XgyTemporaryInspectDetailBean>
        private set

    /**
     * 上传巡查暂存结果
     */
    lateinit var uploadResult: LiveData<Int>
        private set

    /**
     * 删除巡查暂存结果
     */
    lateinit var deleteResult: LiveData<Boolean>
        private set

}
