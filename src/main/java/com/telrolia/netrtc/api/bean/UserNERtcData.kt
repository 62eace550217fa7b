/*
 * Holds one user record; all five fields are nullable and default to null.
 */
package com.telrolia.netrtc.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class UserNERtcData(
        val id: String? = null,
        val accid: String? = null,
        val name: String? = null,
        val uid: String? = null,
        val isSyn: Int? = null
)
