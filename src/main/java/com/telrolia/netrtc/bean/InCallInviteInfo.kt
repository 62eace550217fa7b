/*
 * Parcelable call invite, so it can travel in an Intent: room, signal channel, host account,
 * request id and optional custom info.
 */
package com.telrolia.netrtc.bean

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class InCallInviteInfo(
    val roomId: String,
    val signalChannelId: String,
    val inviteHostAccount: String,
    val inviteCustomInfo: NERtcInviteCustomInfo?,
    val inviteRequestId: String,
) : Parcelable
