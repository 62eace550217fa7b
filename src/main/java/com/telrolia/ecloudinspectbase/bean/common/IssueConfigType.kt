package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * The kind of a report form (its config's "type"): [name] as shown, [id] the server's sign.
 */
@KeepAnnotation
@Parcelize
data class IssueConfigType(
    val name: String,
    val id: String?
) : Parcelable
