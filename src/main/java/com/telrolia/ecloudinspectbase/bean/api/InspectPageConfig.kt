package com.telrolia.ecloudinspectbase.bean.api

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 巡检页面配置
 */
@KeepAnnotation
@Parcelize
data class InspectPageConfig(
    val extend: List<Extend>,
    val name: String,
    val route: String
) : Parcelable
