/*
 * Adapter input: typed group data for an expandable list, plus a must flag defaulting to true.
 */
package com.telrolia.ecloudinspectbase.base.issue.bean

data class ExpandMultiGroupAdapterData(
    val expandMultiGroupTypeDataList: List<ExpandMultiGroupTypeData>,
    val must: Boolean = true
)
