/*
 * Bundles a list of tab names, a list of adapters and a flag for whether an assigned task exists.
 */
package com.telrolia.inspect_for_cydetro.bean

import androidx.recyclerview.widget.RecyclerView

data class CydeTroRiverListWrapper(
    val tabNameList: List<String>, val adapterList: List<RecyclerView.Adapter<*>>,
    val existAssignTask: Boolean
)
