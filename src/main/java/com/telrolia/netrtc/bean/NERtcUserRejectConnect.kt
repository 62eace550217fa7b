/*
 * Rejected-connection state; the sealed parent lets when expressions cover its cases exhaustively.
 */
package com.telrolia.netrtc.bean

object NERtcUserRejectConnect : NERtcUserConnectType()
