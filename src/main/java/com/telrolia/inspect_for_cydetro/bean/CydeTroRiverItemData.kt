/*
 * One river list entry, where assignToMe is the only mutable field and defaults to false.
 */
package com.telrolia.inspect_for_cydetro.bean

data class CydeTroRiverItemData(
    val id: String,
    val name: String,
    val riverId: String = "",
    val tabType: String,
    var assignToMe: Boolean = false
)
