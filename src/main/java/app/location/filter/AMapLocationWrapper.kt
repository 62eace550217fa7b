/*
 * Pairs a location with a validity flag, a segment number and an optional reason. It is parcelable
 * and is written to JSON through the converters' toJson.
 */
package app.location.filter

import android.os.Parcelable
import com.amap.api.location.AMapLocation
import kotlinx.parcelize.Parcelize

@Parcelize
data class AMapLocationWrapper(
    val point: AMapLocation,
    val valid: Boolean,
    val segmentNumber: String,
    val reason: String? = null
) : Parcelable {
    val location: AMapLocation get() = point

    val isValid: Boolean get() = valid

    fun parcelableToJson(): String = toJson()
}

/** The location's fields, for the log. */
fun AMapLocationWrapper.describeLocation(): String = point.locationToJson()
