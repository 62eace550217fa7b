package com.telrolia.netrtc.bean

/**
 * 网易音视频，群组视频通话用户包装类
 */
data class NERtcGroupCallUserWrapper(
    val userId: Long,
    var nickName: String = "未知用户",
    var isSelf: Boolean = false,
    var connectType: NERtcUserConnectType = NERtcUserWaitingConnect,
    var videoEnabled: Boolean = false,
    var micEnabled: Boolean = false,
    var joinTimestamp: Long
)
