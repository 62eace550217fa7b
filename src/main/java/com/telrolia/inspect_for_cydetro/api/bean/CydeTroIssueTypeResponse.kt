/*
 * Carries one issue type entry; each field is nullable and defaults to null.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroIssueTypeResponse(
    val name: String? = null,
    val sign: Int? = null,
    val sort_id: Int? = null,
    val value: String? = null,
    val value2: String? = null
)
