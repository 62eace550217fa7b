// Stand-in for the NIM signalling SDK's events (not served): what one account did in a channel,
// as the others receive it (their base is ChannelCommonEvent).
package com.netease.nimlib.sdk.avsignalling.event

import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo

class InvitedEvent(channel: ChannelBaseInfo, from: String, val requestId: String, customInfo: String?) :
    ChannelCommonEvent(channel, from, SignallingEventType.INVITE, customInfo)

class CanceledInviteEvent(channel: ChannelBaseInfo, from: String, val requestId: String) :
    ChannelCommonEvent(channel, from, SignallingEventType.CANCEL_INVITE, null)

class InviteAckEvent(channel: ChannelBaseInfo, from: String, val requestId: String, val ackStatus: InviteAckStatus, customInfo: String?) :
    ChannelCommonEvent(channel, from, if (ackStatus == InviteAckStatus.ACCEPT) SignallingEventType.ACCEPT else SignallingEventType.REJECT, customInfo)

class ChannelCloseEvent(channel: ChannelBaseInfo, from: String, customInfo: String?) :
    ChannelCommonEvent(channel, from, SignallingEventType.CLOSE, customInfo)

class UserJoinEvent(channel: ChannelBaseInfo, from: String, val uid: Long) :
    ChannelCommonEvent(channel, from, SignallingEventType.JOIN, null)

class UserLeaveEvent(channel: ChannelBaseInfo, from: String, customInfo: String?) :
    ChannelCommonEvent(channel, from, SignallingEventType.LEAVE, customInfo)

/** A control message within a channel (the app observes the type; nothing here sends one). */
class ControlEvent(channel: ChannelBaseInfo, from: String, customInfo: String?) :
    ChannelCommonEvent(channel, from, SignallingEventType.CONTROL, customInfo)
