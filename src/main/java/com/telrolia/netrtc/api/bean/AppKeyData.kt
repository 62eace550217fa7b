/*
 * Holds an optional key and secret pair; both default to null.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class AppKeyData(
        val appKey: String? = null,
        val appSecret: String? = null
)
