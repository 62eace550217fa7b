/*
 * Bundles an inspection record with the number of issues reported against it.
 */
package com.telrolia.inspect_for_xgy.bean

import entity.InspectRecord

data class XgyTemporaryInspectBean(
    // 绑定的上报事件
    val inspect: InspectRecord,
    // 上报事件个数
    val issueCount: Int
)
