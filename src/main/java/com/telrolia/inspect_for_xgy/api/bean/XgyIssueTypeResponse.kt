/*
 * Holds one issue-type entry from an API: an enum id, name and value, with its group, enabled
 * flag, sort order and table details. Every field is nullable.
 */
package com.telrolia.inspect_for_xgy.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class XgyIssueTypeResponse(
    val enumId: String?,
    val enumName: String?,
    val enumValue: String?,
    val groupId: Int?,
    val groupName: String?,
    val isEnabled: Boolean?,
    val signId: String?,
    val sort: Int?,
    val tableField: String?,
    val tableName: String?
)
