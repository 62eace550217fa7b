/*
 * Carries one temporary inspection's display data: summary values already held as strings, its
 * issue entries and an AMap LatLng track.
 */
package com.telrolia.inspect_for_xgy.bean

import com.amap.api.maps.model.LatLng

data class XgyTemporaryInspectDetailBean(
    val villageName: String,
    val beginDate: String,
    val userName: String,
    val duration: String,
    val distance: String,
    val issueCount: String,
    val beginTime: String,
    val endTime: String,
    val issueDetail: List<XgyTemporaryIssueDetailBean>,
    val trajectory: List<LatLng>
)
