/*
 * IM account plus a mutable signal invite request id that may be null.
 */
package com.telrolia.netrtc.bean

data class NERtcAccountInfo(
    val imAccount: String,
    var signalInviteRequestId: String?,
)
