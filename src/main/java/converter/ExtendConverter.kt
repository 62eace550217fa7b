package converter

import app.core.AppConfig
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData

/**
 * The `extend` column of the inspect table: InspectExtendData as JSON.
 */
class ExtendConverter {
    fun extendToString(extend: InspectExtendData?): String? = extend?.let { AppConfig.gson.toJson(it) }

    fun stringToExtend(value: String?): InspectExtendData? =
        value?.let { AppConfig.gson.fromJson(it, InspectExtendData::class.java) }
}
