package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One option of a spinner line: its value, its name and its data as JSON. */
@Parcelize
data class IssueSpinnerWrapper(val value: String?, val name: String, val description: String? = null) : Parcelable {
    override fun toString(): String = name
}
