/*
 * Converts map lines to nested JSON arrays of latitude-longitude pairs and back; fromJson reads
 * the order toJson writes, and null passes through both unchanged.
 */
package app.converter

import com.amap.api.maps.model.LatLng
import org.json.JSONArray

/**
 * A reach's lines as the text of one column: `[[[lat,lng],...],...]`.
 */
class TrajectoryConverter {

    fun toJson(lines: List<List<LatLng>>?): String? = lines?.let {
        JSONArray(it.map { line -> JSONArray(line.map { point -> JSONArray(listOf(point.latitude, point.longitude)) }) }).toString()
    }

    /**
     * Text that is not arrays of two-number arrays makes JSONArray throw, and nothing here catches
     * it.
     */
    fun fromJson(json: String?): List<List<LatLng>>? = json?.let {
        val lines = JSONArray(it)
        (0 until lines.length()).map { i ->
            val line = lines.getJSONArray(i)
            (0 until line.length()).map { j -> LatLng(line.getJSONArray(j).getDouble(0), line.getJSONArray(j).getDouble(1)) }
        }
    }
}
