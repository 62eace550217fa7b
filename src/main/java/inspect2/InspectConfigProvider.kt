/*
 * Reads the bundled inspect JSON asset into an InspectConfigResponse and exposes a code suffix
 * plus four issue configs selected by key. Every getter reopens and reparses the asset, so nothing
 * is cached between calls.
 */
package inspect2

import app.core.AppConfig
import com.telrolia.ecloudinspectbase.bean.api.InspectConfigResponse
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import inspect.base.InspectConfigUtil

object InspectConfigProvider : InspectConfigUtil() {

    override val suffix: String get() {
        // Falls back to "xgy" when the response or its code is null.
        return loadConfig()?.code ?: "xgy"
    }

    fun loadConfig(): InspectConfigResponse? {
        val stream = AppConfig.application.assets.open("xgy_inspect_config.json")
        val string = stream.reader().readText()
        return AppConfig.gson.fromJson(string, InspectConfigResponse::class.java)
    }

    val dailyCleanConfig: IssueConfig? get() {
        val response = loadConfig()
        // A missing key yields null; the other three getters repeat this with the keys
        // oldSafeReport, report and safeReport.
        return response?.config?.get("dailyClean")?.asJsonObject?.let {
            AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
    }

    val oldSafeReportConfig: IssueConfig? get() {
        val response = loadConfig()
        return response?.config?.get("oldSafeReport")?.asJsonObject?.let {
            AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
    }

    val reportConfig: IssueConfig? get() {
        val response = loadConfig()
        return response?.config?.get("report")?.asJsonObject?.let {
            AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
    }

    val safeReportConfig: IssueConfig? get() {
        val response = loadConfig()
        return response?.config?.get("safeReport")?.asJsonObject?.let {
            AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
    }
}
