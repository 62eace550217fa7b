/*
 * Checks which clock-in points are within reach of the current location. It then publishes the
 * updated point list and the in-range subset, and passes the in-range points with no bound issue
 * to autoClockIn for the given record.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import com.amap.api.maps.AMapUtils
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import log.Logger
import entity.InspectRecord

/**
 * 检查是否有可用打卡点
 */
private suspend fun CydeTroInspectPageViewModel.checkEnableClockInPoints(
    list: List<CydeTroClockInPoint>? = null,
    inspectRecord: InspectRecord,
    location: AMapLocationWrapper
) {
    // An explicit list takes precedence; with no argument the currently held point list is
    // checked.
    val clockInPointList = list ?: _clockInPointList.value
    if (clockInPointList.isNullOrEmpty()) {
        Logger.e("打卡点为空，不需要检查是否有可用打卡点")
        return
    }
    val enableList = arrayListOf<CydeTroClockInPoint>()
    val enableAutoList = arrayListOf<CydeTroClockInPoint>()
    clockInPointList.forEach {
        val distance = AMapUtils.calculateLineDistance(it.position, location.location.toLatLng())
        //在范围内
        if (distance <= it.validDistance) {
            enableList.add(it)
            if (it.bindIssue == null) {
                enableAutoList.add(it)
            }
        } else {
            // Only out-of-range points are reset here; in-range points keep whatever tipsShow they
            // had.
            it.tipsShow = false
        }
    }
    _clockInPointList.postValue(clockInPointList)
    _enableClockInPointList.postValue(enableList)
    Logger.e("检查是否有可用打卡点:${enableAutoList.size}")
    autoClockIn(inspectRecord, enableAutoList)
}
