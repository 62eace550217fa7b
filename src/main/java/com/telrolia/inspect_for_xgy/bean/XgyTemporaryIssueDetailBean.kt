/*
 * Pairs one InspectIssue with its address, time and type strings.
 */
package com.telrolia.inspect_for_xgy.bean

import entity.InspectIssue

data class XgyTemporaryIssueDetailBean(
    val issue: InspectIssue,
    val address: String,
    val time: String,
    val type: String
)
