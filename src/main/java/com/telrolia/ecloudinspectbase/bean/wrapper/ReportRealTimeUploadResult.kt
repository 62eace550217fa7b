package com.telrolia.ecloudinspectbase.bean.wrapper

import entity.InspectIssue

/**
 * 描述：首页问题上报，界面弹出框列表，将实时上报的数据信息及结果提供出去，界面可以进行一些操作
 */
data class ReportRealTimeUploadResult(val report: InspectIssue, val result: Boolean)
