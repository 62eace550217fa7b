/*
 * Carries the inspect_id number, which Gson maps to inspectId, or null when the key is absent.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import com.google.gson.annotations.SerializedName

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroStartInspectResponse(
    @SerializedName("inspect_id")
    val inspectId: Int? = null
)
