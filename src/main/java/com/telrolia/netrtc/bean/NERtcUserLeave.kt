/*
 * Left-the-call state, one of the sealed NERtcUserConnectType cases.
 */
package com.telrolia.netrtc.bean

object NERtcUserLeave : NERtcUserConnectType()
