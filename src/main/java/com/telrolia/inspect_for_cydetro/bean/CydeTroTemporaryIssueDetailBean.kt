package com.telrolia.inspect_for_cydetro.bean

import entity.InspectIssue
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 报事的类型类
 * 报事的详细信息和报事的区域
 */
@Parcelize
data class CydeTroTemporaryIssueDetailBean(
    val issue: InspectIssue,
    val address: String,
    val time: String,
    val type: String
) : Parcelable
