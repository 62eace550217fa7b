/*
 * Converts map-SDK locations and their wrappers to and from flat JSON with short keys, storing
 * time as a yyyy-MM-dd HH:mm:ss string. wrapperToJson extends the object built by locationToJson
 * with the wrapper fields, and parseWrapper reads them back by parsing the location from the same
 * string. Parse failures are logged and give null.
 */
package app.location.filter

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import entity.TrajectoryPoint
import log.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/** 轨迹点列表 → 坐标列表 */
fun List<TrajectoryPoint>?.toLatLngList(): List<LatLng> {
    // A null list gives an empty result, and items whose point fails to parse are skipped.
    val result = mutableListOf<LatLng>()
    if (this != null) {
        for (item in this) {
            val point = item.point
            val wrapper = point.parseWrapper() ?: continue
            val loc = wrapper.point ?: continue
            result.add(loc.toLatLng())
        }
    }
    return result
}

/** 解析 JSON 字符串为 AMapLocation */
fun String.parseLocation(): AMapLocation? {
    return try {
        val obj = JSONObject(this)
        // Missing keys fall back to org.json defaults: optString gives an empty string, optInt
        // gives 0 and optDouble gives NaN, so an absent accuracy becomes Float.NaN.
        val location = AMapLocation(obj.optString("provider"))
        val timeStr = obj.optString("time")
        val timestamp = try {
            // Parsing uses the device's default time zone, and an empty or unparsable time leaves
            // the timestamp at 0 rather than failing the whole point.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .parse(timeStr)?.time ?: 0L
        } catch (e: Exception) {
            Logger.e("准换定位点时间出现异常:${e.message},,${runCatching { obj.optString("time") }.getOrNull()},0")
            0L
        }
        location.apply {
            latitude = obj.optDouble("lttd")
            longitude = obj.optDouble("lgtd")
            address = obj.optString("address")
            city = obj.optString("city")
            district = obj.optString("district")
            poiName = obj.optString("poiName")
            accuracy = obj.optDouble("accuracy").toFloat()
            gpsAccuracyStatus = obj.optInt("gpsAccuracyStatus")
            locationType = obj.optInt("type")
            satellites = obj.optInt("satellites")
            trustedLevel = obj.optInt("trustedLevel")
            bearing = obj.optDouble("bearing").toFloat()
            speed = obj.optDouble("speed").toFloat()
            time = timestamp
        }
        location
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.e("字符串转定位点出现异常:${e.message}")
        null
    }
}

/** 解析 JSON 字符串为 AMapLocationWrapper */
fun String.parseWrapper(): AMapLocationWrapper? {
    return try {
        val obj = JSONObject(this)
        // The location is parsed from the whole string again, and if that fails null is returned
        // before any wrapper field is read.
        val location = parseLocation() ?: return null
        AMapLocationWrapper(
            point = location,
            valid = obj.optBoolean("valid"),
            segmentNumber = obj.optString("segmentNumber", "8682641a-bf9a-0440-a04d-220df26a82b2"),
            reason = obj.optString("reason")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/** AMapLocationWrapper → JSON 字符串 */
fun AMapLocationWrapper.toJson(): String {
    return wrapperToJson(valid, segmentNumber, reason)
}

/** 包装定位信息为 JSON 字符串 */
fun AMapLocationWrapper.wrapperToJson(
    valid: Boolean,
    segmentNumber: String,
    reason: String?
): String {
    // Wrapper keys are added to the location's own object, so both share one flat JSON level.
    val obj = JSONObject(point.locationToJson())
    obj.put("valid", valid)
    obj.put("reason", reason)
    obj.put("segmentNumber", segmentNumber)
    return obj.toString()
}

/** AMapLocation → JSON 字符串 */
fun AMapLocation.locationToJson(): String {
    val obj = JSONObject()
    obj.put("provider", provider)
    obj.put("lttd", latitude)
    obj.put("lgtd", longitude)
    obj.put("address", address)
    obj.put("city", city)
    obj.put("district", district)
    obj.put("poiName", poiName)
    obj.put("accuracy", accuracy)
    obj.put("gpsAccuracyStatus", gpsAccuracyStatus)
    obj.put("type", locationType)
    obj.put("satellites", satellites)
    obj.put("trustedLevel", trustedLevel)
    obj.put("bearing", bearing)
    obj.put("speed", speed)
    // A formatting failure is logged and stored as an empty time, which parseLocation later turns
    // into 0.
    val res = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time) }
    res.onFailure {
        Logger.e("转换轨迹时间出现异常:${it.message},,${time}")
    }
    obj.put("time", res.getOrNull() ?: "")
    return obj.toString()
}

/** LatLng → JSON 字符串 */
fun LatLng.toJson(): String {
    val obj = JSONObject()
    obj.put("lttd", latitude)
    obj.put("lgtd", longitude)
    return obj.toString()
}

/** AMapLocation → JSONObject */
fun AMapLocation.toJsonObject(): JSONObject = JSONObject(locationToJson())

/** AMapLocation → LatLng */
fun AMapLocation.toLatLng(): LatLng = LatLng(latitude, longitude)
