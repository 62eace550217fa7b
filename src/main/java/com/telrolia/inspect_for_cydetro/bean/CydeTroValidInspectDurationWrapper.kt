/*
 * Holds a valid duration in milliseconds alongside its text description.
 */
package com.telrolia.inspect_for_cydetro.bean

data class CydeTroValidInspectDurationWrapper(
    val validDurationMills: Long,
    val validDurationDesc: String
)
