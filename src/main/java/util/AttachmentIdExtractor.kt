/*
 * Goes through a response by its runtime type and collects its attaId values, in order, as
 * strings. org.json input reads the key with getString, which throws JSONException when the key is
 * missing. Gson maps skip entries without the key. Null or any other type gives an empty list.
 */
package util

/**
 * 附件ID提取器
 * 从接口响应中提取附件ID（"attaId"字段）
 * 支持响应格式：JSONObject单条、JSONArray、Gson LinkedTreeMap、List<LinkedTreeMap>
 */
object AttachmentIdExtractor {
    val instance: AttachmentIdExtractor get() = this


    /**
     * 从接口响应中提取所有 attaId 值列表
     */
    fun extractAttachmentIds(response: Any?): List<String> {
        val attachmentIds = ArrayList<String>()
        when (response) {
            is org.json.JSONArray -> {
                for (i in 0 until response.length()) {
                    val obj = response.optJSONObject(i)
                    // One element without attaId aborts the whole call, not just that element.
                    val attaId = obj.getString("attaId")
                    attachmentIds.add(attaId)
                }
            }
            is org.json.JSONObject -> {
                val attaId = response.getString("attaId")
                attachmentIds.add(attaId)
            }
            else -> {
                when (response) {
                    is com.google.gson.internal.LinkedTreeMap<*, *> -> {
                        val attaId = response["attaId"]
                        if (attaId != null) {
                            // Converted with toString, so non-string ids are accepted as well.
                            attachmentIds.add(attaId.toString())
                        }
                    }
                    is List<*> -> {
                        for (item in response) {
                            // List items that are not Gson maps are skipped.
                            if (item is com.google.gson.internal.LinkedTreeMap<*, *>) {
                                val attaId = item["attaId"]
                                if (attaId != null) {
                                    attachmentIds.add(attaId.toString())
                                }
                            }
                        }
                    }
                }
            }
        }
        return attachmentIds
    }
}
