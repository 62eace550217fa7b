package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 描述：结构化数据中针对按钮中开和关两种状态，新增两个issue内容
 */
@KeepAnnotation
@Parcelize
data class SwitchValue(val off: IssueItem, val on: IssueItem) : Parcelable
