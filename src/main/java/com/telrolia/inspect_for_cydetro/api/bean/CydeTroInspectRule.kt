/*
 * Describes a rule as a key, label, unit and integer value, all optional.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroInspectRule(
    val key: String? = null,
    val label: String? = null,
    val unit: String? = null,
    val value: Int? = null
)
