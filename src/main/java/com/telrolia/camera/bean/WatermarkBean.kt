package com.telrolia.camera.bean

import com.google.gson.Gson

/**
 * What the camera stamps on a photo, handed to the camera screen as JSON in "watermarkText".
 * type: "cover" draws a panel over the photo, "bottomAdd" appends a strip below it, any other
 * value keeps the photo as taken.
 */
data class WatermarkBean(
    val type: String = "bottomAdd",
    val name: String? = "",
    var lat: Double? = null,
    var lng: Double? = null,
    var address: String? = null
) {
    companion object {
        private val gson = Gson()

        fun convertToJson(bean: WatermarkBean): String = gson.toJson(bean)

        /** Null for empty or unreadable text. */
        fun parseToWatermarkBean(json: String?): WatermarkBean? {
            if (json.isNullOrEmpty()) return null
            return try {
                gson.fromJson(json, WatermarkBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
