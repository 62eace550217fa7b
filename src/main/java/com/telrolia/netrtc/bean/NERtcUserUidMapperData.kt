package com.telrolia.netrtc.bean

/**
 * 网易音视频用户id和用户昵称映射
 */
data class NERtcUserUidMapperData(
    val userId: Long,
    val name: String,
)
