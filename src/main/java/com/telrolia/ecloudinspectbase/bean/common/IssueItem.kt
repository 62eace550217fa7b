/*
 * Describes one issue entry that can nest further entries of the same type in relation and
 * switchButtonValue, forming a tree. Fields declared with var (required, tips, itemValue,
 * isModified, isFilled, count) can change after construction, while the rest are fixed.
 */
package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class IssueItem(
    val id: String?,
    val key: String?,
    val name: String,
    val view: String?,
    val url: String?,
    val relation: List<IssueItem>?,
    val select: Boolean?,
    val mode: String?,
    val switchValue: SwitchValue?,
    val switchButtonValue: List<IssueItem>?,
    val value: String?,
    var required: Boolean? = null,
    var tips: String? = null,
    val childRelation: List<ChildRelation>? = null,
    var itemValue: ItemValue? = null,
    var isModified: Boolean = false,
    var isFilled: Boolean = false,
    var count: Int? = null
) : Parcelable {
    /**
     * Mirrors isModified under another name. A setter named setModified would clash with the one
     * Kotlin already generates for isModified, so JvmName renames it to changeModified.
     */
    var modified: Boolean
        get() = isModified
        @JvmName("changeModified") set(value) { isModified = value }

    /**
     * Mirrors isFilled the same way, and its setter is renamed to changeFilled to avoid the same
     * JVM name clash with isFilled's setter.
     */
    var filled: Boolean
        get() = isFilled
        @JvmName("changeFilled") set(value) { isFilled = value }
}
