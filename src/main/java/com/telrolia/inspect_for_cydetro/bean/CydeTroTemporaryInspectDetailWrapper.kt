/*
 * Collects the data for one temporary inspection's detail: summary text, start and end times, a
 * validity flag, the map trajectory, and the issue and snapshot lists.
 */
package com.telrolia.inspect_for_cydetro.bean

import entity.InspectIssue
import com.amap.api.maps.model.LatLng

/**
 * Duration, distance and report count are stored as strings, not numbers. Unlike the neighbouring
 * beans, this class is not Parcelable.
 */
data class CydeTroTemporaryInspectDetailWrapper(
    val riverName: String,                  // 河流名称
    val inspectDate: String,                // 巡查日期
    val userName: String,                   // 巡查用户
    val duration: String,                   // 巡查时长
    val distance: String,                   // 巡查距离
    val reportCount: String,                // 问题数量

    val startTime: String,                  // 巡查开始时间
    val endTime: String,                    // 巡查结束时间

    val validState: Boolean,                // 巡查状态（true表示有效、false表示此轮巡查无效）

    val trajectoryList: List<LatLng>,       // 轨迹点

    val issueShowWrapperList: List<CydeTroTemporaryIssueDetailBean>,        // 问题wrapper列表
    val snapshotRecordList: List<InspectIssue>,                             // 快照列表
)
