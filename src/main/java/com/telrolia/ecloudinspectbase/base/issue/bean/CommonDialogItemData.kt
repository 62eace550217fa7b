/*
 * A Parcelable dialog choice whose toString writes its label, JSON value and nullable selection as
 * JSON text.
 */
package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class CommonDialogItemData(
    val name: String = "",
    val valueJson: String,
    var selected: Boolean?
) :
    Parcelable {

    var isSelected: Boolean?
        get() = selected
        /**
         * The JvmName keeps this setter from clashing with the setSelected method already
         * generated for selected.
         */
        @JvmName("changeSelected") set(value) { selected = value }

    fun toJsonObject() = JSONObject().apply {
        name.let { put("name", it) }
        put("valueJson", valueJson)
        // A null selected removes the key, so toString gives e.g. {"name":"A","valueJson":"1"}.
        put("selected", selected)
    }

    override fun toString(): String {
        return toJsonObject().toString()
    }

}
