/*
 * Wraps one WebPlatformUserData with a success flag; both may be null.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class WebPlatformUserInfo(
        val data: WebPlatformUserData? = null,
        val success: Boolean? = null
)
