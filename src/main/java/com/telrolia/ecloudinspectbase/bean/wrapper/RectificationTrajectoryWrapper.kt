package com.telrolia.ecloudinspectbase.bean.wrapper

import entity.TrajectoryPoint
import com.amap.api.trace.TraceLocation

// 整改轨迹包装
data class RectificationTrajectoryWrapper(
    val id: Int,                                    // 整改轨迹线段id索引
    val tracePointList: List<TraceLocation>,        // 线段轨迹点
    val originPointList: List<TrajectoryPoint>,     // 原始轨迹点，主要用于显示时间
)
