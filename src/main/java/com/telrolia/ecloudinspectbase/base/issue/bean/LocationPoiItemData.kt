/*
 * A Parcelable AMap location result with coordinates and address parts, plus a mutable selected
 * flag that is false by default.
 */
package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocationPoiItemData(
    val latLng: LatLng,
    val title: String,
    val city: String,
    val district: String,
    val shortAddress: String,
    val address: String,
    var selected: Boolean = false
) : Parcelable
