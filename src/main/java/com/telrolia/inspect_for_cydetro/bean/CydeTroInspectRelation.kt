/*
 * Describes an inspection relation to a reach and converts it to and from JSON through the shared
 * AppConfig Gson instance.
 */
package com.telrolia.inspect_for_cydetro.bean

import app.core.AppConfig

data class CydeTroInspectRelation(
    val reachId: String,
    val reachName: String,
    val areaCode: String,
    val selfieCheck: Boolean
) {
    companion object {

        /**
         * Any parse failure is caught and turned into null, so callers must check the result.
         */
        fun parseToRiverInspectRelation(relation: String): CydeTroInspectRelation? {
            return try {
                AppConfig.gson.fromJson(relation, CydeTroInspectRelation::class.java)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Returns null rather than throwing if Gson fails to serialize the object.
         */
        fun toRelationJson(cydeTroInspectRelation: CydeTroInspectRelation): String? {
            return try {
                AppConfig.gson.toJson(cydeTroInspectRelation)
            } catch (e: Throwable) {
                null
            }
        }
    }


}
