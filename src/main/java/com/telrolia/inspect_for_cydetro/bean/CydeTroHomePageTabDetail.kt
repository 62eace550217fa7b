/*
 * Describes one home-page tab by its name and its normal and selected icon ids.
 */
package com.telrolia.inspect_for_cydetro.bean

data class CydeTroHomePageTabDetail(
    val tabName: String,
    val tabIconId: Int,
    val tabIconSelectedId: Int
)
