package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The types of one opened group. */
@Parcelize
data class ExpandMultiGroupChildData(val childData: List<TypeSelectChildData>) : Parcelable
