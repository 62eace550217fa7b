package com.telrolia.netrtc.bean

/**
 * 网易视频通话，用户连接状态
 */
sealed class NERtcUserConnectType
