package com.telrolia.netrtc.bean

/**
 * 音视频相连界面intent参数key
 */
object NERtcIntentKey {
    // 呼叫主持人
    const val KEY_CALL_HOST = "callHost"

    // 通话类型
    const val KEY_CALL_TYPE = "callType"

    // NERtc 房间 id
    const val KEY_NERTC_ROOM_ID = "roomId"

    // 通话成员
    const val KEY_ACCOUNT_LIST = "accountList"

    // 用户id
    const val KEY_USERID = "userId"

    // 邀请信息
    const val KEY_IN_CALL_INVITE_INFO = "inCallInviteInfo"
}
