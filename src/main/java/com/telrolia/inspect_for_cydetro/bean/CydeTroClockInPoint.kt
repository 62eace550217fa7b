package com.telrolia.inspect_for_cydetro.bean

import entity.InspectIssue
import com.amap.api.maps.model.LatLng

/**
 * 打卡点位实体类
 */
data class CydeTroClockInPoint(
    // 打卡点位id
    val id: String,
    // 名称
    var name: String,
    // 位置坐标
    var position: LatLng,
    // 有效打卡距离
    val validDistance: Float,
    // 绑定问题
    var bindIssue: InspectIssue?,
    // 自动打卡
    var autoClockIn: Boolean,
    // 当前的是否被选中
    var selected: Boolean = false,
    // 是否显示tip的气泡
    var tipsShow: Boolean = false
) {
    /** Whether the fix lies within [validDistance] metres of the point. */
    fun isInClockInArea(location: app.location.filter.AMapLocationWrapper): Boolean =
        com.amap.api.maps.AMapUtils.calculateLineDistance(position, LatLng(location.point.latitude, location.point.longitude)) <= validDistance
}
