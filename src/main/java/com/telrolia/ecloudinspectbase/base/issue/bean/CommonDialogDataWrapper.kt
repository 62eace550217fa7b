/*
 * A Parcelable group of dialog items under an optional name, so it can pass between Android
 * components.
 */
package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonDialogDataWrapper(val groupName: String?, val data: List<CommonDialogItemData>) :
    Parcelable
