package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One item of the check list before the main choice (IssueFrontCheckItemSelector). */
@Parcelize
data class FrontCheckSelectorItemData(val id: String?, val name: String, var isSelected: Boolean = false) : Parcelable
