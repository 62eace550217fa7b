/*
 * Builds the clock-in record list for display. getClockInPointList loads InspectIssue records from
 * the repository, optionally adds the extra ones, sorts them newest first, and turns each into a
 * ClockInRecordData with a formatted time, point name, address, media list and description. It
 * then posts the list to clockInDataRecordList. The name, description and media come from the
 * record's itemConfig lines, where each line's show value is a JSON object keyed by that line's
 * view type. Start and finish records, and config types whose name contains a fixed text, are
 * handled separately. The work runs on the IO dispatcher, so results arrive only through
 * postValue.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import entity.InspectIssue
import entity.InspectRecord
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import repo.NanPingClockInRecordListFragmentRepository
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.inspect_for_cydetro.bean.ClockInRecordData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.DateFormats

class CydeTroClockInRecordListFragmentViewModel :
    BaseViewModel<NanPingClockInRecordListFragmentRepository>() {

    /**
     * The single repository instance for this view model; initRepository returns it on every call.
     */
    private val cydeTroClockInRecordListFragmentRepository = NanPingClockInRecordListFragmentRepository()

    override fun initRepository(): NanPingClockInRecordListFragmentRepository {
        return cydeTroClockInRecordListFragmentRepository
    }

    private lateinit var _clockInDataRecordList: MutableLiveData<List<ClockInRecordData>>

    /**
     * Both fields are lateinit, so they must not be read before initLiveData has run; the init
     * block below ensures this at construction.
     */
    lateinit var clockInDataRecordList: LiveData<List<ClockInRecordData>>
        private set

    override fun initLiveData() {
        _clockInDataRecordList = MutableLiveData()
        clockInDataRecordList = _clockInDataRecordList
    }

    init {
        initLiveData()
    }

    /**
     * Picks the first matching rule: a fixed label for start or finish records, a fixed label for
     * the special config type, then the first text line whose JSON parses. For example, if
     * isNormalState is null and showValue is "Gate A", the result is "Gate A" followed by the
     * automatic clock-in suffix.
     */
    private fun getClockInPointName(record: InspectIssue): String {
        if (record.reportExtendData?.taskItemTaskId == "startInspect") {
            return "开始巡河"
        }

        if (record.reportExtendData?.taskItemTaskId == "finishInspect") {
            return "结束巡河"
        }

        if (record.issueConfigType?.name?.contains("平安") == true) {
            return "照片记录"
        }

        record.reportExtendData?.itemConfig?.line?.forEach {
            if (it.view == IssueItemViewType.TYPE_TEXT.type) {
                it.itemValue?.show?.apply {
                    // A missing key gives an empty string, which Gson parses to null, so the loop
                    // moves on to the next line.
                    val textStr = JSONObject(this).optString(IssueItemViewType.TYPE_TEXT.type)
                    val bundleShowValue = AppConfig.gson.fromJson(
                        textStr,
                        IssueBundleShowValue::class.java
                    )
                    bundleShowValue?.also {
                        // This return leaves getClockInPointName itself, so text lines after the
                        // first parsed one are never read.
                        return if (record.reportExtendData?.isNormalState == null) {
                            it.showValue + "(自动打卡)"
                        } else {
                            it.showValue ?: ""
                        }
                    }
                }
            }
        }

        return ""
    }

    /**
     * Finish records are not excluded here, so they can carry a description. Only the first edit
     * line with a non-null show value is read, and it returns even when its key is missing, giving
     * "".
     */
    private fun getDesc(record: InspectIssue): String {
        if (record.reportExtendData?.taskItemTaskId == "startInspect") {
            return ""
        }

        if (record.issueConfigType?.name?.contains("平安") == true) {
            return ""
        }

        record.reportExtendData?.itemConfig?.line?.forEach {
            if (it.view == IssueItemViewType.TYPE_EDIT.type) {
                it.itemValue?.show?.apply {
                    return JSONObject(this).optString(IssueItemViewType.TYPE_EDIT.type, "")
                }
            }
        }
        return ""
    }

    /**
     * The TypeToken keeps the generic List type, so Gson builds MediaItemDataWrapper elements
     * instead of maps.
     */
    private val mediaListType = object : TypeToken<List<MediaItemDataWrapper>>() {}.type

    /**
     * Start and finish records get at most one item, the first entry from the repository. Other
     * records collect media from every media line, unlike the text and edit lookups, which stop at
     * the first match.
     */
    private suspend fun getImgList(record: InspectIssue): List<MediaItemDataWrapper> {
        val imgList = mutableListOf<MediaItemDataWrapper>()
        if (record.reportExtendData?.taskItemTaskId == "startInspect" ||
            record.reportExtendData?.taskItemTaskId == "finishInspect"
        ) {
            // Start and finish records take their picture from the repository
            repository.getIssueMediaList(record).firstOrNull()?.also { data ->
                imgList.add(MediaItemDataWrapper(data.fileType, data.filePath, data.fileUrl))
            }
            return imgList
        }
        record.reportExtendData?.itemConfig?.line?.forEach {
            if (it.view == IssueItemViewType.TYPE_MEDIA.type) {
                it.itemValue?.show?.apply {
                    val savedJson = JSONObject(this).optString(IssueItemViewType.TYPE_MEDIA.type)
                    // Skips lines whose media key is missing, since optString then returns an
                    // empty string.
                    if (!TextUtils.isEmpty(savedJson)) {
                        val list: List<MediaItemDataWrapper> = AppConfig.gson.fromJson(
                            savedJson,
                            mediaListType
                        )
                        imgList.addAll(list)
                    }
                }
            }
        }
        return imgList
    }

    /**
     * Each call launches its own coroutine, and observers receive the result later through
     * clockInDataRecordList.
     */
    fun getClockInPointList(inspect: InspectRecord, includeExtra: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val finalList = mutableListOf<InspectIssue>()
            finalList.addAll(repository.getIssueList(inspect))
            if (includeExtra) finalList.addAll(repository.getExtraIssueList(inspect))
            // Sorting is skipped for zero or one record, where order cannot change.
            if (finalList.size > 1) {
                finalList.sortWith(RecordTimeComparator())
            }
            val clockInDataList = mutableListOf<ClockInRecordData>()

            finalList.forEach { issue ->
                val timeStr =
                    DateFormats.dateTimeFormat.format(issue.reportTime)
                val clockInPointName = getClockInPointName(issue)
                val imgList = getImgList(issue)
                val desc = getDesc(issue)
                val id = issue.id
                // A missing location gives an empty address rather than null.
                val address = issue.locationInfo?.location?.address ?: ""
                clockInDataList.add(
                    ClockInRecordData(id, timeStr, clockInPointName, address, imgList.toMutableList(), desc)
                )
            }
            // postValue is required here because this runs off the main thread.
            _clockInDataRecordList.postValue(clockInDataList)
        }
    }

    // Orders records newest first
    private class RecordTimeComparator : Comparator<InspectIssue> {
        override fun compare(first: InspectIssue, second: InspectIssue): Int {
            // The arguments are swapped to reverse the order. For times 10 and 20,
            // compareValues(20, 10) is positive, so 20 comes first. compareValues ranks null as
            // smallest, so records without a reportTime sort last.
            return compareValues(second.reportTime, first.reportTime)
        }
    }
}
