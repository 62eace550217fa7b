package converter

import app.core.AppConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType

/**
 * The `reportType` column of the report table: IssueConfigType as JSON, so equal types give equal
 * text (ReportDaoImpl.getReportsByType compares it).
 */
class IssueTypeConverter {
    fun typeToString(type: IssueConfigType?): String? = type?.let { AppConfig.gson.toJson(it) }

    fun stringToType(value: String?): IssueConfigType? =
        value?.let { AppConfig.gson.fromJson(it, IssueConfigType::class.java) }
}
