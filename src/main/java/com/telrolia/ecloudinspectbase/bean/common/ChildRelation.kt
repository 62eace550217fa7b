/*
 * Groups named issue items with a selection flag that survives parcelling.
 */
package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 巡检项-问题项配置
 */
@KeepAnnotation
@Parcelize
data class ChildRelation(
    val name: String,
    val relation: List<IssueItem>,
    var selected: Boolean = false
) : Parcelable {
    var isSelected: Boolean
        get() = selected
        /**
         * Renamed on the JVM because both properties would otherwise emit setSelected(boolean).
         */
        @JvmName("changeSelected") set(value) { selected = value }
}
