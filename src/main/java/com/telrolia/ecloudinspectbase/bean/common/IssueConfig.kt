/*
 * Holds a named list of issue items with an optional route and a type, and can be written to an
 * Android Parcel.
 */
package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class IssueConfig(
    val line: List<IssueItem>,
    val name: String,
    val route: String?,
    val type: IssueConfigType
) : Parcelable
