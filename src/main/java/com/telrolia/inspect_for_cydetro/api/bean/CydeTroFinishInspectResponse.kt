/*
 * Carries one optional integer id, which Gson reads from the JSON key inspect_id.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import com.google.gson.annotations.SerializedName
import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroFinishInspectResponse(
    @SerializedName("inspect_id")
    val inspectId: Int? = null
)
