package com.telrolia.inspect_for_cydetro.api.bean

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be written as an element of CydeTroIssueActorData's data list.
 */
@KeepAnnotation
@Parcelize
data class CydeTroIssueActorItemData(
    val id: String?,
    val key: String?,
    val name: String?,
    val status: String?,
    val type: String?
) : Parcelable
