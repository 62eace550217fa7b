/*
 * Holds one task record that Gson parses from JSON. The snake_case keys map to camelCase
 * properties through SerializedName, and every other key must match its property name exactly.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import com.google.gson.annotations.SerializedName

import annotation.KeepAnnotation

/**
 * Every property is nullable and defaults to null, so a missing key leaves null. distance is typed
 * Any, so Gson fills it with whatever JSON value kind arrives. respShapes nests a list of
 * CydeTroClockInPointResponse items.
 */
@KeepAnnotation
data class CydeTroSingleHomeTaskResponse(
    val areacode: String? = null,
    val areaname: String? = null,
    val distance: Any? = null,
    @SerializedName("full_river_code")
    val fullRiverCode: String? = null,
    @SerializedName("full_river_name")
    val fullRiverName: String? = null,
    val id: String? = null,
    val name: String? = null,
    @SerializedName("project_type")
    val projectType: String? = null,
    val respShapes: List<CydeTroClockInPointResponse>? = null,
    @SerializedName("river_chief_name")
    val riverChiefName: String? = null,
    val status: String? = null,
    @SerializedName("status_name")
    val statusName: String? = null,
    val subcontent: String? = null,
    val type: String? = null
)
