package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A group of types (IssueExpandMultiGroupItem): its value, its name and its types. */
@Parcelize
data class ExpandMultiGroupTypeData(
    val value: String,
    val name: String,
    val itemList: List<ExpandMultiGroupChildData>
) : Parcelable {
    val groupName: String get() = name

    val childList: List<ExpandMultiGroupChildData> get() = itemList
}
