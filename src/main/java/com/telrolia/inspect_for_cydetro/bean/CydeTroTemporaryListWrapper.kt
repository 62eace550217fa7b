package com.telrolia.inspect_for_cydetro.bean

import entity.InspectRecord

/**
 * 巡检记录，以及问题数量、打卡数量和是否有效
 */
data class CydeTroTemporaryListWrapper(
    val inspect: InspectRecord,
    val issueCount: String,
    val clockInCount: String,
    val validState: Boolean
)
