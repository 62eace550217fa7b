/*
 * Describes which village and area an inspection is tied to, and converts it to and from JSON text
 * with the shared AppConfig gson instance.
 */
package com.telrolia.inspect_for_xgy.bean

import app.core.AppConfig

data class XgyInspectRelation(
    // 村子的code
    val villageCode: String,
    // 村子的name
    val villageName: String,
    // 区域的区划码
    val areaCode: String
) {
    companion object {
        fun parseToXgyInspectRelation(relation: String): XgyInspectRelation? {
            return try {
                // Any parse failure, such as malformed JSON, is caught and turned into null, so
                // callers must handle a missing relation.
                AppConfig.gson.fromJson(relation, XgyInspectRelation::class.java)
            } catch (e: Throwable) {
                null
            }
        }

        fun toRelationJson(xgyInspectRelation: XgyInspectRelation): String? {
            return try {
                AppConfig.gson.toJson(xgyInspectRelation)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
