package geojson

import com.github.filosganga.geogson.gson.GeometryAdapterFactory
import com.github.filosganga.geogson.model.Feature
import com.github.filosganga.geogson.model.FeatureCollection
import com.github.filosganga.geogson.model.Geometry
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Reads a task's GeoJSON text (geogson's model): a FeatureCollection, a Feature or a Geometry,
 * by its "type"; null when the text is not GeoJSON.
 */
object GeoJsonParser {
    private val gson = GsonBuilder().registerTypeAdapterFactory(GeometryAdapterFactory()).create()

    fun parse(json: String): Any? = runCatching {
        when (JsonParser.parseString(json).asJsonObject.get("type")?.asString) {
            "FeatureCollection" -> gson.fromJson(json, FeatureCollection::class.java)
            "Feature" -> gson.fromJson(json, Feature::class.java)
            else -> gson.fromJson(json, Geometry::class.java)
        }
    }.getOrNull()
}
