package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 巡检自定义字段数据
 */
@KeepAnnotation
@Parcelize
data class InspectExtendData(
    var taskName: String? = "",
    var taskItem: String? = null,
    var signaturePath: String? = null,
    var inspectDuration: String = "deprecate",
    var distance: Float = -99999F,
    var agentInspect: Boolean? = false,
    var inspectVehicleCode: Int = 0
) : Parcelable
