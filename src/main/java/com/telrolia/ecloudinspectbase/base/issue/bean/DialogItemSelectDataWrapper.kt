package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A tab of a dialog list with its entries (the host's loadDialogItems). */
@Parcelize
data class DialogItemSelectDataWrapper(val name: String? = null, val data: List<DialogItemSelectData> = emptyList()) : Parcelable
