package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One type of a type group (IssueExpandMultiGroupItem): its value, name and text, and the form lines it opens ([childRelate]). */
@Parcelize
data class TypeSelectChildData(
    val value: String,
    val name: String,
    val description: String? = null,
    var isSelected: Boolean = false,
    val childRelate: String? = null
) : Parcelable {
    val id: String get() = value
}
