/*
 * Describes one river list entry; Gson's SerializedName binds each snake_case JSON key to a
 * property, and every field defaults to null.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import com.google.gson.annotations.SerializedName
import annotation.KeepAnnotation

/**
 * Because distance is typed Any, Gson may hand back a Double, a String or a nested map, so its
 * type has to be checked before use.
 */
@KeepAnnotation
data class CydeTroRiverListResponse(
    /**
     * 市县代码
     */
    @SerializedName("areacode")
    val areacode: String? = null,
    /**
     * 市县名称
     */
    @SerializedName("areaname")
    val areaname: String? = null,
    /**
     * 距离当前位置距离
     */
    @SerializedName("distance")
    val distance: Any? = null,
    @SerializedName("full_river_code")
    val fullRiverCode: String? = null,
    @SerializedName("full_river_name")
    val fullRiverName: String? = null,

    @SerializedName("id")
    val id: String? = null,
    /**
     * 河流名称
     */
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("project_type")
    val projectType: String? = null,
    @SerializedName("river_chief_name")
    val riverChiefName: String? = null,

    @SerializedName("subcontent")
    val subcontent: String? = null,

    @SerializedName("type")
    val type: String? = null,

    )
