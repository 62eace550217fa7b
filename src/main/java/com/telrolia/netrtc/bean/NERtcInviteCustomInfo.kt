/*
 * Custom invite payload nested in InCallInviteInfo; it is Parcelable so the parent's generated
 * parcelling can write it.
 */
package com.telrolia.netrtc.bean

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class NERtcInviteCustomInfo(
    val rtcRoomId: String,
    val callType: Int,
    val videoCall: Int,
    val inviteUserName: String
) : Parcelable
