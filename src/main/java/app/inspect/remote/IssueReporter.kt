/*
 * Builds and sends inspection issue reports as a JSON array of one object, and uploads their media
 * files one at a time. buildIssueRequest reads the issue's reportJson and takes, for each item
 * view type, the first key IssueItemHelper collects as the source for one request field. It then
 * fills fields such as happen time, visited village or import point, files, note and status tags.
 * shouldUploadIssue sends that payload for a known inspection record. submitOnIo first calls the
 * base class's uploadAttachments, stops if it returns false, then builds the payload from an empty
 * stub record and removes inspect_id. Part-list and self-media uploads are turned off here by
 * returning empty lists.
 */
package app.inspect.remote

import app.core.AppConfig
import app.dialog.IssueItemHelper
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfMediaPartWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.MediaAttachmentPartWrapper
import com.telrolia.inspect_for_xgy.api.bean.XgyImportPointResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import inspect.InspectApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import entity.InspectIssue
import entity.InspectRecord
import request.retrofit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import util.ApiClient
import util.AttachmentIdExtractor
import util.BaseIssueUploader
import util.DateFormats
import util.InspectConfig

/**
 * 问题上报管理类
 */
object IssueReporter : BaseIssueUploader() {

    /**
     * Looks up the inspection record by id through InspectRecordUploader's shared instance.
     */
    override fun getInspectFetcher(): (suspend (String) -> InspectRecord?) {
        return { inspectId ->
            InspectRecordUploader.instance.fetchInspect(inspectId)
        }
    }

    override fun isReportingEnabled(): Boolean {
        return true
    }

    override fun isBatchUploadEnabled(): Boolean {
        return true
    }

    override fun buildIssueRequest(
        inspect: InspectRecord,
        report: InspectIssue
    ): Any {
        // reportJson is parsed once and reused for every field below; it is null when the issue
        // has no reportJson, and org.json throws JSONException if the string is not valid JSON.
        val reportJsonObject = report.reportJson?.let { JSONObject(it) }
        var paramsJsonObject = JSONObject()
        // 巡检记录唯一id
        paramsJsonObject.put("inspect_id", inspect.inspectId)
        // 用户名
        paramsJsonObject.put("username", InspectConfig.loginPhone)
        // 事件经纬度
        paramsJsonObject.put("lgtd", report.location?.location?.longitude)
        // org.json drops a key when put is given null, so lgtd, lttd and address are left out of
        // the request when the issue has no location.
        paramsJsonObject.put("lttd", report.location?.location?.latitude)
        paramsJsonObject.put("address", report.location?.location?.address)

        // Only the first key configured for a text item is used as the happen-time field.
        val happenTimeKeyGroup = IssueItemHelper.instance.collectKeysByLine(
            report.extendData?.itemConfig,
            IssueItemViewType.TYPE_TEXT.type
        )
        // Falls back to formatting report.happenTime when no text key is configured, reportJson is
        // null, or the value at that key is absent or empty.
        var happenTimeStr = happenTimeKeyGroup.firstOrNull()?.let { key ->
            reportJsonObject?.optString(key)?.takeIf { it.isNotEmpty() }
        } ?: run {
            DateFormats.dateTimeFormat.format(report.happenTime)
        }
        paramsJsonObject.put("happen_time", happenTimeStr)

        val visitPersonKeyGroup = IssueItemHelper.instance.collectKeysByLine(
            report.extendData?.itemConfig,
            IssueItemViewType.TYPE_COMMON_DIALOG.type
        )
        val visitPersonKey = visitPersonKeyGroup.firstOrNull()
        // optString returns an empty string rather than null when the key is missing from
        // reportJson.
        val visitPersonJsonStr = if (visitPersonKey != null && reportJsonObject != null) {
            reportJsonObject.optString(visitPersonKey)
        } else {
            null
        }
        val visitPerson = visitPersonJsonStr?.let {
            AppConfig.gson.fromJson(it, CommonDialogItemData::class.java)
        }
        // 尝试拾取村级数据
        val villageResponse = visitPerson?.let {
            // The same valueJson is first read as a village; the import-point reading is tried
            // only when villageName is null or empty.
            AppConfig.gson.fromJson(it.valueJson, XgyVillageResponse::class.java)
        }
        if (villageResponse != null && !villageResponse.villageName.isNullOrEmpty()) {
            paramsJsonObject.put("area_code", villageResponse.areaCode)
            paramsJsonObject.put("activity", villageResponse.villageName)
            paramsJsonObject.put("activity_id", villageResponse.villagerCode)
        } else {
            // 尝试拾取导入点数据
            val importPointResponse = visitPerson?.let {
                AppConfig.gson.fromJson(it.valueJson, XgyImportPointResponse::class.java)
            }
            // If neither reading has a name, area_code, activity and activity_id are not set at
            // all.
            if (importPointResponse != null && !importPointResponse.name.isNullOrEmpty()) {
                paramsJsonObject.put("area_code", importPointResponse.areaCode)
                paramsJsonObject.put("activity", importPointResponse.name)
                paramsJsonObject.put("activity_id", importPointResponse.villagerCode)
            }
        }

        val mediaKeyGroup = IssueItemHelper.instance.collectKeysByLine(
            report.extendData?.itemConfig,
            IssueItemViewType.TYPE_MEDIA.type
        )
        val mediaKey = mediaKeyGroup.firstOrNull()
        val mediaStr = if (mediaKey != null && reportJsonObject != null) {
            reportJsonObject.optString(mediaKey)
        } else {
            null
        }
        // The media item's raw string is sent as is; when no media key or reportJson exists, the
        // null value leaves "files" out of the request.
        paramsJsonObject.put("files", mediaStr)
        paramsJsonObject.put("is_locate", true)

        val editKeyGroup = IssueItemHelper.instance.collectKeysByLine(
            report.extendData?.itemConfig,
            IssueItemViewType.TYPE_EDIT.type
        )
        val editKey = editKeyGroup.firstOrNull()
        val editStr = if (editKey != null && reportJsonObject != null) {
            reportJsonObject.optString(editKey)
        } else {
            null
        }
        // The first edit item's text becomes the sign-in note, and is left out when there is no
        // edit key or no reportJson.
        paramsJsonObject.put("signin_note", editStr)
        val reportType = report.configType?.name ?: ""
        // The choice depends on the config type's name; a null name becomes "" and so falls to
        // "部门".
        if (reportType.contains("平安")) {
            paramsJsonObject.put("process_type", "平安报")
        } else {
            paramsJsonObject.put("process_type", "部门")
        }
        // 多组展开类型：标签数组直接作为状态的 tags
        val tagsKeyGroup = IssueItemHelper.instance.collectKeysByLine(
            report.extendData?.itemConfig,
            IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type
        )
        // A multi-group item takes priority, and switch items are then ignored even if they are
        // configured.
        if (tagsKeyGroup.isNotEmpty()) {
            val tagsKey = tagsKeyGroup.firstOrNull()
            val tagsJsonArray = if (tagsKey != null && reportJsonObject != null) {
                // optJSONArray returns null when the value is missing or not an array, which
                // leaves status as an empty object {}.
                reportJsonObject.optJSONArray(tagsKey)
            } else {
                null
            }
            val statusTagsJsonObject = JSONObject().apply {
                put("tags", tagsJsonArray)
            }
            paramsJsonObject.put("status", statusTagsJsonObject)
        } else {
            // 开关类型：单个状态值包装成数组作为 tags
            val statusKeyGroup = IssueItemHelper.instance.collectKeysByLine(
                report.extendData?.itemConfig,
                IssueItemViewType.TYPE_SWITCH.type
            )
            if (statusKeyGroup.isNotEmpty()) {
                val statusKey = statusKeyGroup.firstOrNull()
                val statusText = if (statusKey != null && reportJsonObject != null) {
                    reportJsonObject.optString(statusKey)
                } else {
                    null
                }
                val statusTagsJsonObject = JSONObject().apply {
                    put(
                        "tags", JSONArray().apply {
                            // A switch value such as "正常" becomes status {"tags":["正常"]}, matching
                            // the array shape of the multi-group case.
                            put(statusText)
                        }
                    )
                }
                paramsJsonObject.put("status", statusTagsJsonObject)
            }
        }
        return paramsJsonObject
    }

    override suspend fun submitRequest(requestBody: RequestBody): Boolean {
        var isSuccess = false
        // isSuccess is read only after retrofit returns, and becomes true only when onSuccess
        // receives exactly the string "success"; any other result or a failure returns false.
        retrofit({
            ApiClient.createService(InspectApi::class.java).uploadMultiIssue(requestBody = requestBody)
        }) {
            onSuccess = { result ->
                if (result == "success") {
                    isSuccess = true
                    Logger.info("接口返回组合问题上报成功:${result}")
                }
            }
            onFailure = { e, _, _ ->
                Logger.error("组合问题上报失败:${e?.message}")
                e?.printStackTrace()
            }
        }
        return isSuccess
    }

    /**
     * Plain part-list upload is disabled and contributes no attachment ids.
     */
    override suspend fun uploadPartList(partList: List<MultipartBody.Part>): List<String> {
        return emptyList()
    }

    override suspend fun uploadMediaPart(mediaWrapper: MediaAttachmentPartWrapper): List<String> {
        val attachmentIdList = arrayListOf<String>()
        retrofit({
            // Each media part is posted to baseUrl plus "api/file/upload", and the ids pulled from
            // the response are appended; a failed call leaves the list empty.
            ApiClient.createService(InspectApi::class.java).uploadFile(
                InspectConfig.baseUrl + "api/file/upload",
                mediaWrapper.part
            )
        }) {
            onSuccess = { data ->
                attachmentIdList += AttachmentIdExtractor.extractAttachmentIds(data)
            }
            onFailure = { e, _, _ ->
                Logger.error("问题附件上报失败:${e?.message},,,${e},,,${e}")
                e?.printStackTrace()
            }
        }
        return attachmentIdList
    }

    override suspend fun uploadSelfMediaPart(mediaWrapper: BaseSelfMediaPartWrapper): List<String> {
        return emptyList()
    }

    /**
     * Joins ids with commas and removes the trailing comma, so ["a1","b2"] gives "a1,b2" and an
     * empty list gives "".
     */
    override fun buildAttachmentIdJson(attachmentIdList: List<String>): Any {
        val stringBuilder = StringBuilder()
        Logger.info("拼接附件id:" + attachmentIdList.size + ",,," + attachmentIdList)
        attachmentIdList.forEach { id ->
            stringBuilder.append(id).append(",")
        }
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.lastIndex)
        }
        Logger.info("拼接的字符串:${stringBuilder.toString()}")
        return stringBuilder.toString()
    }

    override fun isMultiUploadAllowed(): Boolean {
        return false
    }

    /**
     * Multipart field name used for uploaded files.
     */
    override val uploadFieldName: String get() {
        return "File"
    }

    override fun getSelfMediaParts(mediaList: List<MediaItemDataWrapper>): List<BaseSelfMediaPartWrapper> {
        return listOf()
    }

    /**
     * No extra changes are made; the payload built by buildIssueRequest is returned unchanged.
     */
    override fun updateReportPayload(
        originalIssue: InspectIssue,
        issueJson: Any
    ): Any {
        return issueJson
    }

    /**
     * Despite its name, this sends the payload and returns whether the server accepted it.
     */
    override suspend fun shouldUploadIssue(
        originalIssue: InspectIssue,
        inspectRecord: InspectRecord
    ): Boolean {
        val jsonArray = JSONArray()
        jsonArray.put(
            updateReportPayload(
                originalIssue,
                buildIssueRequest(inspectRecord, originalIssue)
            )
        )
        val requestJsonString = jsonArray.toString()
        // The server expects an array, so even a single issue is wrapped in a JSONArray before it
        // is sent as a UTF-8 JSON body.
        val requestBody = requestJsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        return submitRequest(requestBody)
    }

    suspend fun submitOnIo(issue: InspectIssue): Boolean = withContext(Dispatchers.IO) {
        // Attachments are uploaded before the payload is built; if uploadAttachments returns
        // false, nothing is submitted.
        if (!uploadAttachments(issue)) {
            return@withContext false
        }
        // The stub record only satisfies buildIssueRequest's signature; its empty inspectId ends
        // up under inspect_id, which is removed below.
        val stubInspect = InspectRecord(
            "", "", null, "", null, null, "", null,
            InspectExtendData()
        )
        val originalIssue = buildIssueRequest(stubInspect, issue)
        val issueJson = updateReportPayload(issue, originalIssue)
        // buildIssueRequest returns a JSONObject and updateReportPayload returns it unchanged, so
        // inspect_id is removed before the request is sent.
        if (issueJson is JSONObject) {
            issueJson.remove("inspect_id")
        }
        val jsonArray = JSONArray()
        jsonArray.put(issueJson)
        val requestJsonString = jsonArray.toString()
        val requestBody = requestJsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
        submitRequest(requestBody)
    }

}
