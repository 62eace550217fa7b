/*
 * Sends river patrol issues to the server: media files go as multipart parts to the file-upload
 * endpoint, and the attachment ids found in each response are returned. The issue itself is sent
 * as JSON. shouldUploadIssue builds it with buildIssueRequest, then adds handling data with
 * updateReportPayload, wraps that one object in a JSON array and posts it through submitRequest.
 * Both endpoint URLs are computed getters, so they follow InspectConfig.baseUrl each time they are
 * read.
 */
package app.inspect.cydetro

import app.common.FileReader2
import log.Logger
import app.core.AppConfig
import app.core.AppProvider
import storage.FileDescriptorProvider
import app.inspect.api.CydeTroApi
import entity.InspectIssue
import entity.InspectRecord
import trajectory.locationToJsonObject
import request.retrofit
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfDealWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfMediaPartWrapper
import com.telrolia.ecloudinspectbase.bean.wrapper.MediaAttachmentPartWrapper
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import okhttp3.MediaType.Companion.toMediaTypeOrNull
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
 * 江河巡查项目服务端上报工具类
 */
internal object ReportUploader : BaseIssueUploader() {
    val instance: ReportUploader get() = this

    /** 问题上报地址 */
    private val REPORT_URL: String
        get() = "${InspectConfig.baseUrl}/api/v1/river/reports"

    /** 媒体文件上报接口 */
    private val MEDIA_UPLOAD_URL: String
        get() = "${InspectConfig.baseUrl}/api/basic/v1/file/upload"

    /**
     * The JSONObject constructor throws JSONException if custom is not valid JSON. A null custom
     * yields a null customJson, so putting it under reportCustom drops that key.
     */
    override fun buildIssueRequest(inspect: InspectRecord, report: InspectIssue): Any {
        val customJson = report.custom?.let {
            JSONObject(it)
        }
        // Appends every entry of attaId2 to attaId as a string, creating attaId when it is absent;
        // attaId2 itself stays in the object. For example, attaId ["a"] and attaId2 ["b","c"] give
        // attaId ["a","b","c"]. If attaId2 is not an array, nothing changes.
        if (customJson != null && customJson.has("attaId2")) {
            if (customJson.has("attaId")) {
                val idArr = customJson.optJSONArray("attaId")
                val idArr2 = customJson.optJSONArray("attaId2")
                // idArr is null when attaId exists but is not an array; that value is then
                // replaced by a new array holding only the attaId2 entries.
                if (idArr != null) {
                    idArr2?.let {
                        for (i in 0 until it.length()) {
                            // optString turns non-string entries such as numbers into their string
                            // form.
                            idArr.put(it.optString(i))
                        }
                        customJson.put("attaId", idArr)
                    }
                } else {
                    val array = JSONArray()
                    idArr2?.let {
                        for (i in 0 until it.length()) {
                            array.put(it.optString(i))
                        }
                        customJson.put("attaId", array)
                    }
                }
            } else {
                val array = JSONArray()
                val idArr2 = customJson.optJSONArray("attaId2")
                idArr2?.let {
                    for (i in 0 until it.length()) {
                        array.put(it.optString(i))
                    }
                    customJson.put("attaId", array)
                }
            }
        }
        Logger.i("媒体文件上传成功后，获取custom的值:$customJson")
        val jsonObj = JSONObject()
        jsonObj.put("patrolId", inspect.patrolId)
        jsonObj.put("relation", buildRelationJson(inspect))
        jsonObj.put("createTime", report.createTime)
        jsonObj.put("reportCustom", customJson)
        // With no stored location, reportLocJson is null and org.json put leaves reportLoc out.
        val reportLocJson = report.reportLocation?.location?.let {
            locationToJsonObject(it)
        }
        jsonObj.put("reportLoc", reportLocJson)
        return jsonObj
    }

    /**
     * 获取关联对象
     */
    fun buildRelationJson(inspect: InspectRecord): JSONObject {
        // A missing relation is parsed as an empty string. If parsing yields null, the relation is
        // sent as an empty object.
        val cydeTroInspectRelation = CydeTroInspectRelation.parseToRiverInspectRelation(
            inspect.relation ?: ""
        )
        val relation = JSONObject()
        cydeTroInspectRelation?.let {
            relation.put("id", it.reachId)
            relation.put("areacode", it.areaCode)
        }
        return relation
    }

    /**
     * Mutates and returns the same object, so it must run on the result of buildIssueRequest; any
     * non-JSONObject passes through unchanged.
     */
    override fun updateReportPayload(report: InspectIssue, jsonObject: Any): Any {
        return jsonObject.apply {
            if (this is JSONObject) {
                // Round-trips reportType through Gson into a JSONObject so its name field can be
                // overwritten.
                val typJson = JSONObject(AppConfig.gson.toJson(report.reportType))
                // handleType 1 adds the assigned block and 2 adds dealSelf; any other value keeps
                // reportType's own name and adds neither.
                when (report.handleType) {
                    1 -> {
                        typJson.put("name", "指派")
                        put("assigned", buildAssignedJson(report))
                    }

                    2 -> {
                        typJson.put("name", "个人")
                        put("dealSelf", buildSelfDealJson(report))
                    }
                }
                put("reportType", typJson)
            }
        }
    }

    /**
     * 构建指派属性
     */
    fun buildAssignedJson(report: InspectIssue): JSONObject? {
        // Gives null when assignedInfo is null or not valid JSON, and putting null leaves the
        // assigned key out.
        return report.assignedInfo?.let { assignedString ->
            runCatching {
                JSONObject(assignedString)
            }.getOrNull()
        }
    }

    /**
     * 构建个人自行处理属性
     */
    fun buildSelfDealJson(report: InspectIssue): JSONObject {
        // Stays an empty object when selfDealInfo is null or empty, or when Gson parses it to
        // null.
        val selfDealJson = JSONObject()
        if (!report.selfDealInfo.isNullOrEmpty()) {
            val selfDeal = AppConfig.gson.fromJson(report.selfDealInfo, BaseSelfDealWrapper::class.java)
            selfDeal?.let {
                val attachmentPaths = mutableListOf<String>()
                // Media without a sandboxPath are skipped, and files receives the sandboxPath
                // strings as they are.
                for (media in it.mediaList) {
                    media.sandboxPath?.let { path -> attachmentPaths.add(path) }
                }
                selfDealJson.put("files", buildAttachmentIdJson(attachmentPaths))
                selfDealJson.put(
                    "time",
                    runCatching {
                        // If formatting throws, the value is null and time is left out.
                        DateFormats.getDefaultDateFormat().format(it.time)
                    }.getOrNull()
                )
            }
        }
        return selfDealJson
    }

    override suspend fun submitRequest(requestBody: RequestBody): Boolean {
        // Becomes true only if the success callback saw code "200" before this method returns; any
        // other code or a failure returns false.
        var reportFlag = false
        retrofit({
            ApiClient.instance.createService(CydeTroApi::class.java)
                .postIssueUpload(REPORT_URL, requestBody)
        }) {
            onSuccess = { jsonObjectData ->
                if (jsonObjectData.code == "200") {
                    reportFlag = true
                    Logger.i("接口返回组合问题上报成功:$jsonObjectData")
                }
            }
            onFailure = { throwable, _, _ ->
                Logger.e("组合问题上报失败:${throwable?.message}")
                throwable?.printStackTrace()
            }
        }
        return reportFlag
    }

    /**
     * Builds one part per readable media item. Items whose descriptor is null, or reports
     * canDetectErrors() true, are skipped without notice, so the result can be shorter than
     * mediaList.
     */
    override fun getSelfMediaParts(mediaList: List<MediaItemDataWrapper>): List<BaseSelfMediaPartWrapper> {
        val multiParts = mutableListOf<BaseSelfMediaPartWrapper>()
        mediaList.forEach { media ->
            val path = if (!media.sandboxPath.isNullOrEmpty()) media.sandboxPath!! else media.path
            val fileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppProvider.app, path)
            if (fileDescriptor?.canDetectErrors() == false) {
                // Names come from the current millisecond: type 0 gets .jpg and every other type
                // .mp4. Two items read within the same millisecond get the same name.
                val fileName = if (media.type == 0) {
                    "${System.currentTimeMillis()}.jpg"
                } else {
                    "${System.currentTimeMillis()}.mp4"
                }
                // Reads the whole file into memory before wrapping it as the request body.
                val byteArray = FileReader2.readAllBytes(fileDescriptor)
                val requestBody = byteArray.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData(
                    uploadFieldName,
                    fileName,
                    requestBody
                )
                multiParts.add(BaseSelfMediaPartWrapper(media, part))
            }
        }
        return multiParts
    }

    /**
     * Uploads one part alone. The list holds the ids extracted from the response and stays empty
     * when the call fails.
     */
    override suspend fun uploadSelfMediaPart(partWrapper: BaseSelfMediaPartWrapper): List<String> {
        val retryPaths = mutableListOf<String>()
        retrofit({
            val api = ApiClient.instance.createService(CydeTroApi::class.java)
            api.uploadFiles(
                MEDIA_UPLOAD_URL,
                listOf(partWrapper.part)
            )
        }) {
            onSuccess = { response ->
                retryPaths.addAll(AttachmentIdExtractor.instance.extractAttachmentIds(response))
            }
            onFailure = { throwable, _, _ ->
                Logger.e("南平自行处理附件上报失败:${throwable?.message},,,$throwable,,,$throwable")
                throwable?.printStackTrace()
            }
        }
        return retryPaths
    }

    /**
     * Sends all parts in a single request, so one failure yields no ids for any of them.
     */
    override suspend fun uploadPartList(parts: List<MultipartBody.Part>): List<String> {
        val retryPaths = mutableListOf<String>()
        retrofit({
            ApiClient.instance.createService(CydeTroApi::class.java)
                .uploadFiles(
                    MEDIA_UPLOAD_URL,
                    parts
                )
        }) {
            onSuccess = { response ->
                retryPaths.addAll(AttachmentIdExtractor.instance.extractAttachmentIds(response))
            }
            onFailure = { throwable, _, _ ->
                Logger.e("问题附件上报失败:${throwable?.message},,,$throwable,,,$throwable")
                throwable?.printStackTrace()
            }
        }
        return retryPaths
    }

    /**
     * buildIssueRequest must run first, because updateReportPayload adds to the object it returns.
     */
    override suspend fun shouldUploadIssue(report: InspectIssue, inspect: InspectRecord): Boolean {
        val jsonArr = JSONArray()
        jsonArr.put(updateReportPayload(report, buildIssueRequest(inspect, report)))
        val jsonArrStr = jsonArr.toString()
        val requestBody = jsonArrStr.toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
        return submitRequest(requestBody)
    }

    /**
     * 上报媒体文件
     */
    override suspend fun uploadMediaPart(mediaAttachmentPartWrapper: MediaAttachmentPartWrapper): List<String> {
        val retryPaths = mutableListOf<String>()
        retrofit({
            val api = ApiClient.instance.createService(CydeTroApi::class.java)
            api.uploadFiles(
                MEDIA_UPLOAD_URL,
                listOf(
                    mediaAttachmentPartWrapper.part
                )
            )
        }) {
            onSuccess = { response ->
                retryPaths.addAll(AttachmentIdExtractor.instance.extractAttachmentIds(response))
            }
            onFailure = { throwable, _, _ ->
                Logger.e("问题附件上报失败:${throwable?.message},,,$throwable,,,$throwable")
                throwable?.printStackTrace()
            }
        }
        return retryPaths
    }

    /**
     * Looks up the patrol record by its string key through CydeTroInspectStrategy.
     */
    override fun getInspectFetcher(): suspend ((String) -> InspectRecord?) = {
        CydeTroInspectStrategy.queryInspect(it)
    }

    /**
     * 支持批量上报
     */
    override fun isBatchUploadEnabled(): Boolean {
        // Fixed values: batch upload, multi upload and reporting are all always enabled for this
        // uploader.
        return true
    }

    override fun isMultiUploadAllowed(): Boolean {
        return true
    }

    override fun isReportingEnabled(): Boolean {
        return true
    }

    /**
     * Keeps the list order; an empty list gives an empty JSON array.
     */
    override fun buildAttachmentIdJson(attachmentIdList: List<String>): Any {
        val idsJsonArr = JSONArray()
        attachmentIdList.forEach {
            idsJsonArr.put(it)
        }
        return idsJsonArr
    }

    /**
     * Drops self-handled issues (handleType 2) with no selfDealInfo and keeps the rest in order.
     * For example, [type 1, type 2 without info, type 2 with info] keeps the first and third.
     */
    override fun filterIssueList(issueList: List<InspectIssue>): List<InspectIssue> {
        val newIssueList = mutableListOf<InspectIssue>()
        issueList.forEach { report ->
            if (report.handleType == 2 && report.selfDealInfo.isNullOrEmpty()) {
                return@forEach
            }
            newIssueList.add(report)
        }
        return newIssueList
    }
}
