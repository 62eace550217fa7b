/*
 * Holds a point's latitude, longitude, name, radius and two string codes as nullable fields, with
 * Parcelize generating the Parcelable implementation.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

@KeepAnnotation
@Parcelize
data class CydeTroClockInPointResponse(
    val lat: Double? = null,
    val lng: Double? = null,
    val pointName: String? = null,
    val pointRadius: Double? = null,
    val riverCode: String? = null,
    val shapeId: String? = null
) : Parcelable
