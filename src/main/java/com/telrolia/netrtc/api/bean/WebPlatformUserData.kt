/*
 * Holds one user record with every field nullable; u3 to u5 are Any, so callers must cast them.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class WebPlatformUserData(
        val realName: String? = null,
        val u1: String? = null,
        val u2: String? = null,
        val u3: Any? = null,
        val u4: Any? = null,
        val u5: Any? = null,
        val userId: String? = null
)
