package converter

import app.location.filter.AMapLocationWrapper
import app.location.filter.parseWrapper
import app.location.filter.toJson

/**
 * Stores a location of InspectDatabase as the JSON text that LocationConverters writes.
 */
class LocationConverter {
    fun locationToString(location: AMapLocationWrapper?): String? = location?.toJson()

    fun stringToLocation(value: String?): AMapLocationWrapper? =
        if (value.isNullOrEmpty()) null else value.parseWrapper()
}
