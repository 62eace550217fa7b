/*
 * Pairs an actor name, which Gson reads from the JSON key actor_name, with a list of item entries,
 * and Parcelize makes the whole object parcelable.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class CydeTroIssueActorData(
    @SerializedName("actor_name")
    val actorName: String?,
    val `data`: List<CydeTroIssueActorItemData>?
) : Parcelable
