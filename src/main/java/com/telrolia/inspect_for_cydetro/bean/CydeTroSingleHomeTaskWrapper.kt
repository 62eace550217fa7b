package com.telrolia.inspect_for_cydetro.bean

import android.os.Parcelable
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import kotlinx.parcelize.Parcelize

/**
 * 南平主页任务的包装类
 */
@Parcelize
data class CydeTroSingleHomeTaskWrapper(
    val id: String,                       // 任务id
    val areaCode: String,                 // 任务所属区域编码
    val name: String,                     // 任务名称
    val clockInPointList: List<CydeTroClockInPointResponse>, // 打卡点列表
    val isAssign: Boolean,                // 是否已经指派
    val finished: Boolean,                // 是否已经完成
    var isCheck: Boolean = false,         // 是否已经选中
) : Parcelable
