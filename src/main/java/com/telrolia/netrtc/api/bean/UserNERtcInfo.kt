/*
 * Wraps a nullable list of UserNERtcData records with a nullable success flag.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class UserNERtcInfo(
        val data: List<UserNERtcData>? = null,
        val success: Boolean? = null
)
