/*
 * Holds one inspection record read from an API response. SerializedName maps snake_case keys such
 * as begin_time onto camelCase properties. Every property is nullable, so a key missing from the
 * payload comes through as null.
 */
package com.telrolia.inspect_for_xgy.api.bean

import com.google.gson.annotations.SerializedName
import annotation.KeepAnnotation

/**
 * Properties without SerializedName, such as hour and id, are matched by their own names.
 */
@KeepAnnotation
data class XgyInspectResponse(
    @SerializedName("activity_id")
    val activityId: String?,

    @SerializedName("begin_time")
    val beginTime: Long?,

    @SerializedName("case_count")
    val caseCount: Int?,

    @SerializedName("deal_count")
    val dealCount: Int?,

    @SerializedName("dep_id")
    val depId: String?,

    val hour: Int?,

    val id: String?,

    @SerializedName("inspect_id")
    val inspectId: Long?,

    @SerializedName("inspect_tag")
    val inspectTag: Int?,

    @SerializedName("inspect_type")
    val inspectType: Int?,

    @SerializedName("is_locale")
    val isLocale: Boolean?,

    @SerializedName("mobile_info")
    val mobileInfo: String?,

    @SerializedName("river_code")
    val riverCode: String?,

    @SerializedName("safety_count")
    val safetyCount: Int?,

    @SerializedName("user_id")
    val userId: String?
)
