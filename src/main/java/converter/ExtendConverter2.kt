package converter

import app.core.AppConfig
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData

/**
 * The `extend` column of the report table: ReportExtendData as JSON.
 */
class ExtendConverter2 {
    fun extendToString(extend: ReportExtendData?): String? = extend?.let { AppConfig.gson.toJson(it) }

    fun stringToExtend(value: String?): ReportExtendData? =
        value?.let { AppConfig.gson.fromJson(it, ReportExtendData::class.java) }
}
