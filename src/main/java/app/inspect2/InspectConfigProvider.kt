/*
 * Exposes the bundled inspection config asset. Its code becomes the suffix, and its clockIn,
 * report and snapshot sections are parsed into IssueConfig. Every call, including each read of
 * suffix, opens and parses the asset again, with no caching.
 */
package app.inspect2

import app.core.AppConfig
import com.telrolia.ecloudinspectbase.bean.api.InspectConfigResponse
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import inspect.base.InspectConfigUtil
import java.io.InputStreamReader
import kotlin.io.readText

object InspectConfigProvider : InspectConfigUtil() {
    /**
     * "CydeTroInspect" is used when the config or its code is null.
     */
    override val suffix: String get() = fetchConfig()?.code ?: "CydeTroInspect"

    fun fetchConfig(): InspectConfigResponse? {
        InputStreamReader(AppConfig.application.assets.open("cydetro_inspect_config.json"), Charsets.UTF_8)
            .readText()
            .let { AppConfig.gson.fromJson(it, InspectConfigResponse::class.java) }
            .let { return it }
    }

    fun getClockInConfig(): IssueConfig? {
        // A missing section gives null. A section that is present but not a JSON object makes
        // Gson's asJsonObject throw instead.
        fetchConfig()?.config?.get("clockIn")?.asJsonObject?.let {
            return AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
        return null
    }

    fun getReportConfig(): IssueConfig? {
        fetchConfig()?.config?.get("report")?.asJsonObject?.let {
            return AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
        return null
    }

    fun getSnapshotConfig(): IssueConfig? {
        fetchConfig()?.config?.get("snapshot")?.asJsonObject?.let {
            return AppConfig.gson.fromJson(it, IssueConfig::class.java)
        }
        return null
    }
}
