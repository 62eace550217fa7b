package com.telrolia.netrtc.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 网易云信IM账号信息
 */
@Parcelize
data class NIMAccountInfo(
    /**
     * 网易云信 IM 账号的用户名
     */
    val imAccount: String,

    /**
     * 网易云信 IM 账号的昵称
     */
    val name: String,

    /**
     * 网易云信RTC账号的用户名
     */
    val rtcUserId: Long,

    /**
     * 网易云信 IM 账号的Token
     */
    val imToken: String,

    /**
     * 网易云信RTC账号的Token
     */
    val rtcToken: String?,
) : Parcelable
