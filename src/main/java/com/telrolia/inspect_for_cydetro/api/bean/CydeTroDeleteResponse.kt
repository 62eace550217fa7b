/*
 * Carries a nullable code and description, both defaulting to null.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroDeleteResponse(
    val code: String? = null,
    val desc: String? = null
)
