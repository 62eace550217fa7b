/*
 * Converts one legacy OldIssue into an InspectIssue and stores it through the report DAO.
 * migrateIssue skips ids that are already stored. It then builds the location, a flat server JSON
 * string via toServerJson, and a filled IssueConfig via buildItemValues, which holds a display
 * JSON and a server JSON for each form item. Both builders read the same old fields:
 * parseStatusTags reduces the status tag JSON to its selected values, and files come from
 * FileQuery by the old id. getConfig and getConfigType pick the config by checking processType and
 * then category, in the same order.
 */
package app.inspect.migration

import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupChildData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueSpinnerWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import com.google.gson.reflect.TypeToken
import app.core.AppConfig
import app.location.filter.AMapLocationWrapper
import inspect2.InspectConfigProvider
import util.DateFormats
import legacy.OldIssue
import app.filedb.FileQuery
import entity.InspectIssue
import log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object IssueMigrator {

    /**
     * Wraps each file stored under the old issue id as a media item, keeping its type and path and
     * leaving the third argument null.
     */
    private fun mediaItems(old: OldIssue): List<MediaItemDataWrapper> {
        val files = FileQuery.queryFiles(old.id)
        return files.map {
            MediaItemDataWrapper(it.type, it.path, null)
        }
    }

    /**
     * Expects a JSON array of groups, each with a tagList of objects, and collects the value of
     * every tag whose isSelected is true across all groups into one flat array. Example:
     * [{"tagList":[{"value":"a","isSelected":true},{"value":"b"}]}] gives ["a"]. On a
     * JSONException the error is printed and whatever was collected before it is returned, so an
     * unparsable string yields an empty array.
     */
    private fun parseStatusTags(tags: String): JSONArray {
        val list = JSONArray()
        try {
            val jsonArray = JSONArray(tags)
            for (i in 0 until jsonArray.length()) {
                val data = jsonArray.optJSONObject(i)
                val tagList = data.optJSONArray("tagList")
                for (j in 0 until tagList.length()) {
                    val tagData = tagList.optJSONObject(j)
                    if (tagData.optBoolean("isSelected", false)) {
                        val value = tagData.optString("value")
                        list.put(value)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Rebuilds the selectable type groups from the same tag JSON. It makes one
     * ExpandMultiGroupTypeData per input group, each holding a single child group with every tag
     * of that group, and marks a tag selected when its value appears in statusJsonArray. Every
     * group gets the same value and name. On a JSONException the groups built so far are returned.
     */
    private fun buildTypeGroups(
        tags: String,
        statusJsonArray: JSONArray
    ): List<ExpandMultiGroupTypeData> {
        // Copied into a Kotlin list so that contains() can be used per tag; matching is by value
        // only, so equal values in different groups are selected together.
        val statusList = mutableListOf<String>()
        for (i in 0 until statusJsonArray.length()) {
            val status = statusJsonArray.optString(i)
            statusList.add(status)
        }
        val list = mutableListOf<ExpandMultiGroupTypeData>()
        try {
            val jsonArray = JSONArray(tags)
            for (i in 0 until jsonArray.length()) {
                val data = jsonArray.optJSONObject(i)
                val tagList = data.optJSONArray("tagList")
                val childList = mutableListOf<TypeSelectChildData>()
                for (j in 0 until tagList.length()) {
                    val tagData = tagList.optJSONObject(j)
                    val value = tagData.optString("value")
                    val name = tagData.optString("name")
                    val select = statusList.contains(value)
                    val childData = TypeSelectChildData(
                        value = value,
                        name = name,
                        description = "",
                        isSelected = select
                    )
                    childList.add(childData)
                }
                val groupChildList = listOf(ExpandMultiGroupChildData(childList))
                val groupData = ExpandMultiGroupTypeData(
                    value = "1",
                    name = "问题类型",
                    itemList = groupChildList
                )
                list.add(groupData)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }


    /**
     * 填入ItemValue
     */
    private fun buildItemValues(old: OldIssue): IssueConfig {
        // Every item is marked filled and unmodified. Only items whose view matches one of the
        // five branches below get a new itemValue; other view types keep theirs.
        val issueConfig = getConfig(old)
        issueConfig.line.forEach { issueItem ->
            issueItem.filled = true
            issueItem.modified = false
            // Each branch stores a show JSON for the form and a server JSON under the same key
            // that toServerJson writes for that field.
            when (issueItem.view) {
                IssueItemViewType.TYPE_TEXT.type -> {
                    // 填写时间
                    val defaultValue = JSONObject()
                    val storageValue = JSONObject()
                    val date = DateFormats.dateTimeFormat.format(old.happenTime)
                    defaultValue.put("text", date)
                    storageValue.put("happen_time", date)
                    val value = ItemValue(
                        show = defaultValue.toString(),
                        server = storageValue.toString()
                    )
                    issueItem.itemValue = value
                }
                IssueItemViewType.TYPE_SPINNER.type -> {
                    // 填所在村
                    val defaultValue = JSONObject()
                    val storageValue = JSONObject()
                    // relateSiteId is expected as "id@code"; for example, "12@3401" gives id 12
                    // and code 3401. Any other shape leaves both JSON objects empty.
                    val split = old.relateSiteId.split("@")
                    if (split.size == 2) {
                        val id = split[0]
                        val code = split[1]
                        val name = old.relateSiteName
                        // Only the code, the site name (in two positions) and the id are filled;
                        // the remaining constructor fields are empty strings.
                        val response = XgyVillageResponse(
                            "", code, "", "", "", "", name, "", "", "", "", "", "", name, id, ""
                        )
                        val spinnerWrapper = IssueSpinnerWrapper(
                            value = id,
                            name = name,
                            description = AppConfig.gson.toJson(response)
                        )
                        val list = listOf(spinnerWrapper)
                        // The anonymous TypeToken carries the generic List type to Gson for
                        // serialization.
                        val listJson = AppConfig.gson.toJson(
                            list,
                            object : TypeToken<List<IssueSpinnerWrapper>>() {}.type
                        )
                        defaultValue.put("spinner", listJson)
                        storageValue.put("village", AppConfig.gson.toJson(spinnerWrapper))
                    }
                    val value = ItemValue(
                        show = defaultValue.toString(),
                        server = storageValue.toString()
                    )
                    issueItem.itemValue = value
                }
                IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type -> {
                    // 问题类型
                    val defaultValue = JSONObject()
                    val storageValue = JSONObject()
                    // The server value is the flat list of selected tag values, while the show
                    // value carries the full group tree built from the same status JSON.
                    val statusJsonArray = parseStatusTags(old.status)
                    storageValue.put("status", statusJsonArray)
                    val typeDataList = buildTypeGroups(old.status, statusJsonArray)
                    val typeDataListJson = AppConfig.gson.toJson(
                        typeDataList,
                        object : TypeToken<List<ExpandMultiGroupTypeData>>() {}.type
                    )
                    defaultValue.put("typeSelect", typeDataListJson)
                    val value = ItemValue(
                        show = defaultValue.toString(),
                        server = storageValue.toString()
                    )
                    issueItem.itemValue = value
                }
                IssueItemViewType.TYPE_EDIT.type -> {
                    // 签到备注
                    val defaultValue = JSONObject()
                    val storageValue = JSONObject()
                    defaultValue.put("edit", old.signinNote)
                    storageValue.put("signin_note", old.signinNote)
                    val value = ItemValue(
                        show = defaultValue.toString(),
                        server = storageValue.toString()
                    )
                    issueItem.itemValue = value
                }
                IssueItemViewType.TYPE_MEDIA.type -> {
                    // 填充媒体
                    val defaultValue = JSONObject()
                    val storageValue = JSONObject()
                    val mediaItemData = mediaItems(old)
                    // fileList holds only the paths for the server side; defaultFileList pairs
                    // each path with its type for display.
                    val fileList = JSONArray()
                    val defaultFileList = JSONArray()
                    mediaItemData.forEach {
                        fileList.put(it.path)
                        val json = JSONObject()
                        json.put("path", it.path)
                        json.put("type", it.type)
                        defaultFileList.put(json)
                    }
                    defaultValue.put("media", defaultFileList)
                    storageValue.put("files", fileList)
                    val value = ItemValue(
                        show = defaultValue.toString(),
                        server = storageValue.toString()
                    )
                    issueItem.itemValue = value
                }
            }
        }

        return issueConfig
    }

    /**
     * 转换为地址
     */
    private fun toLocation(old: OldIssue): AMapLocationWrapper {
        // Coordinates are converted to Double, and the wrapper is marked valid and given the same
        // fixed segmentNumber for every migrated issue.
        val location = AMapLocation("lbs")
        location.latitude = old.latitude.toDouble()
        location.longitude = old.longitude.toDouble()
        location.address = old.address
        return AMapLocationWrapper(
            point = location, valid = true,
            segmentNumber = "8682641a-bf9a-0440-a04d-220df26a82b2"
        )
    }

    /**
     * 获取配置类型
     */
    private fun getConfigType(old: OldIssue): IssueConfigType {
        // A processType containing "平安" takes precedence over category, and only category "故障"
        // selects the report config; anything else falls back to the daily clean config. A null
        // provider config throws through !!, and migrateIssue's catch handles that.
        return if (old.processType.contains(
                "平安"
            )
        ) {
            InspectConfigProvider.safeReportConfig!!.type
        } else if (old.category == "故障") {
            InspectConfigProvider.reportConfig!!.type
        } else {
            InspectConfigProvider.dailyCleanConfig!!.type
        }
    }

    /**
     * 获取配置
     */
    private fun getConfig(old: OldIssue): IssueConfig {
        // Applies the same checks in the same order as getConfigType, but the first branch returns
        // oldSafeReportConfig rather than safeReportConfig.
        return if (old.processType.contains(
                "平安"
            )
        ) {
            InspectConfigProvider.oldSafeReportConfig!!
        } else if (old.category == "故障") {
            InspectConfigProvider.reportConfig!!
        } else {
            InspectConfigProvider.dailyCleanConfig!!
        }
    }

    /**
     * 获取媒体数据
     */
    private suspend fun buildFilesValue(old: OldIssue): Any {
        // If any file has a non-empty description, returns those descriptions joined by commas and
        // leaves out the paths. Otherwise it returns a JSON array of every path. Example:
        // descriptions "a" and "b" give "a,b" once the trailing comma is deleted.
        val oldFiles = FileQuery.queryFiles(old.id)
        val nameBuilder = StringBuilder()
        val fileArray = JSONArray()
        oldFiles.forEach { issueFile ->
            if (!issueFile.description.isNullOrEmpty()) {
                nameBuilder.append(issueFile.description).append(",")
            }
            fileArray.put(issueFile.path)
        }
        return if (nameBuilder.isNotEmpty()) {
            // Removes the comma appended after the last description.
            nameBuilder.deleteCharAt(nameBuilder.lastIndex)
            nameBuilder
        } else {
            fileArray
        }
    }

    /**
     * 转换为JSON串
     */
    private suspend fun toServerJson(old: OldIssue): String {
        // Builds the flat server payload: happen_time, village (only when relateSiteId splits into
        // exactly two parts), the selected status values, signin_note and files.
        val issueJsonObject = JSONObject()
        val timeString = DateFormats.dateTimeFormat.format(old.happenTime)
        //其它的信息
        issueJsonObject.put("happen_time", timeString)

        //小巷员的一些特殊参数，需要处理
        val split = old.relateSiteId.split("@")
        if (split.size == 2) {
            val id = split[0]
            val code = split[1]
            val name = old.relateSiteName
            //构建村信息载体
            val village = XgyVillageResponse(
                "", code, "", "", "", "", name, "", "", "", "", "", "", name, id, ""
            )
            // The village is stored as a JSON string nested inside the payload, not as a nested
            // JSON object.
            val villageJson =
                AppConfig.gson.toJson(
                    village
                )
            issueJsonObject.put("village", villageJson)
        }
        //组装状态
        val status = parseStatusTags(old.status)
        //状态
        issueJsonObject.put("status", status)
        //签到
        issueJsonObject.put("signin_note", old.signinNote)
        //媒体
        val value = buildFilesValue(old)
        issueJsonObject.put("files", value)
        return issueJsonObject.toString()
    }

    // 实现数据迁移
    suspend fun migrateIssue(oldIssue: OldIssue) {
        try {
            //判断是否已经存在
            val existing = InspectDatabase.instance.reportDao.getReport(oldIssue.id)
            if (existing != null) {
                Logger.e(
                    "旧问题已经存在！"
                )
                return
            }
            // 转换旧数据到新模型
            val id = oldIssue.id
            val inspectId = oldIssue.localInspectId
            val parcelableLocation = toLocation(oldIssue)
            val happenTime = oldIssue.happenTime
            val issue = toServerJson(oldIssue)
            val reportExtendData = ReportExtendData(
                itemConfig = buildItemValues(oldIssue),
                taskItemTaskId = null,
                markerIcon = null,
                isNormalState = false
            )
            val configType =
                getConfigType(oldIssue)
            val isFlag = oldIssue.flagged
            // The new issue reuses the old id, the same key the existence check above looks up,
            // and the flagged value becomes isUploaded.
            val inspectIssue = InspectIssue(
                id = id,
                inspectId = inspectId,
                reportLoc = parcelableLocation,
                reportTime = happenTime,
                reportCustom = issue,
                extend = reportExtendData,
                reportType = configType,
                isUploaded = isFlag
            )
            InspectDatabase.instance.reportDao.updateReport(inspectIssue)
            Logger.e(
                "插入问题:$inspectIssue"
            )
        } catch (e: Exception) {
            // Any failure, including a null config or a parse error, is logged with the old id and
            // not rethrown to the caller.
            Logger.e(
                "迁移问题" + oldIssue.id + "时出现错误," + e.message
            )
        }
    }
}
