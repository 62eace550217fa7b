package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 描述：上报issue之后返回保存的数据，提供进行一些操作
 */
@KeepAnnotation
@Parcelize
data class ReportExtendData(
    var itemConfig: IssueConfig,            // issue配置
    var taskItemTaskId: String?,            // taskItem的id
    var markerIcon: String?,                // 地图中marker显示的图标
    var isNormalState: Boolean?,            // 是否是正常状态
) : Parcelable
