/*
 * Holds a time window as start and end values in milliseconds.
 */
package com.telrolia.inspect_for_cydetro.bean

data class CydeTroInspectValidTimePeriodsWrapper(val startMills: Long, val endMills: Long)
