/*
 * Holds tab titles and RecyclerView adapters of any view-holder type, in two lists.
 */
package com.telrolia.inspect_for_xgy.bean

import androidx.recyclerview.widget.RecyclerView

data class XgyVillageShowWrapper(
    val tabNameList: List<String>,
    val adapterList: List<RecyclerView.Adapter<*>>
)
