/*
 * Holds user details parsed from JSON. No SerializedName is used, so each key must match its
 * property name exactly.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

/**
 * Only rules is non-nullable and has no default, so this class has no no-argument constructor.
 * finish is typed Any.
 */
@KeepAnnotation
data class CydeTroUserInfoResponse(
    val avatarUrl: String? = null,
    val finish: Any? = null,
    val jobId: String? = null,
    val locationName: String? = null,
    val realName: String? = null,
    val todayStatus: String? = null,
    val userId: String? = null,
    val amTime: Double? = null,
    val amUndoneTime: Double? = null,
    val pmTime: Double? = null,
    val pmUndoneTime: Double? = null,
    val link: String? = null,
    val rules: List<CydeTroInspectRule>
)
