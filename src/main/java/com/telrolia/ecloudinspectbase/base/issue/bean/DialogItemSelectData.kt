package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/** One entry of a dialog list (IssueDialogTextItem): its name, as it is shown and stored. */
@Parcelize
data class DialogItemSelectData(val name: String, var selected: Boolean = false) : Parcelable {
    fun toJsonObject(): JSONObject = JSONObject().put("name", name).put("selected", selected)
}
