/*
 * Carries a configuration record whose optional config stays an untyped JSON object.
 */
package com.telrolia.ecloudinspectbase.bean.api

import annotation.KeepAnnotation
import com.google.gson.JsonObject
import app.core.AppConfig

@KeepAnnotation
data class InspectConfigResponse(
    val code: String,
    val config: JsonObject?,
    val isEnable: Int,
    val name: String,
    val router: String?,
    val sort: Int,
    val sysId: String,
    val sysName: String,
    val url: String?,
    val version: Int
) {
    /**
     * Builds the string with the shared Gson instance, whose settings decide the output.
     */
    fun toJsonString(): String {
        return AppConfig.gson.toJson(this)
    }
}
