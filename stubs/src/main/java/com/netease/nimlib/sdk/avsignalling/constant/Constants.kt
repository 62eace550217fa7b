// Stand-in for the NIM signalling SDK's constants (not served): channel type, invitation answer
// and event types.
package com.netease.nimlib.sdk.avsignalling.constant

enum class ChannelType { CUSTOM }

enum class InviteAckStatus { ACCEPT, REJECT }

enum class SignallingEventType { CLOSE, INVITE, CANCEL_INVITE, REJECT, ACCEPT, JOIN, LEAVE, CONTROL }
