/*
 * Connected state; one shared object, so equality checks compare identity.
 */
package com.telrolia.netrtc.bean

object NERtcUserConnected : NERtcUserConnectType()
