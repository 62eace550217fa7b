/*
 * Wraps one AppKeyData with a success flag; either may be null.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class NERtcAppKeyInfo(
        val data: AppKeyData? = null,
        val success: Boolean? = null
)
