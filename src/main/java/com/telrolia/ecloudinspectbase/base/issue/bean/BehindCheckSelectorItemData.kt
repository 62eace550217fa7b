package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One item of the check list after the main choice (IssueBehindCheckItemSelector). */
@Parcelize
data class BehindCheckSelectorItemData(val id: String?, val name: String, var selected: Boolean = false) : Parcelable
