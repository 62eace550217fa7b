/*
 * Bundles one inspection issue with its clock-in point name, description and thumbnail path as a
 * Parcelable value.
 */
package com.telrolia.inspect_for_cydetro.bean

import android.os.Parcelable
import entity.InspectIssue
import kotlinx.parcelize.Parcelize

@Parcelize
data class CydeTroTemporaryClockInDetailBean(
    val issue: InspectIssue,
    val clockInPointName: String,       // 打卡点名称
    val desc: String,                   // 描述
    val thumbImgPath: String            // 缩略图
) : Parcelable
