/*
 * Waiting state, the default connectType of NERtcGroupCallUserWrapper until it is changed.
 */
package com.telrolia.netrtc.bean

object NERtcUserWaitingConnect : NERtcUserConnectType()
