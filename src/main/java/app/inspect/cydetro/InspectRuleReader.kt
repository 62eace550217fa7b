/*
 * Reads inspection rules and the job id from user-info JSON stored in KeyValueStore under
 * "completionStatus", parsing it again on every call. Each rule lookup takes the first entry with
 * a matching key, and missing data gives -1 or a text showing "-".
 */
package app.inspect.cydetro

import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import app.core.AppConfig
import storage.KeyValueStore

object InspectRuleReader {

    fun getDistanceLimit(): Int {
        return getUserInfo()?.rules?.firstOrNull { it.key == "distance" }?.value ?: -1
    }

    fun getDistanceText(): String {
        val rule = getUserInfo()?.rules?.firstOrNull { it.key == "distance" } ?: return "巡河里程:-"
        return "巡河里程${rule.value?.toString() ?: "-"}${rule.unit ?: "?"}"
    }

    fun getDurationMillis(): Long {
        val durationMinutes = getUserInfo()?.rules?.firstOrNull { it.key == "duration" }?.value ?: -1
        // Minutes become milliseconds, so 30 gives 30 * 60 * 1000 = 1,800,000, while zero or a
        // negative value gives -1.
        return if (durationMinutes > 0) durationMinutes * 60 * 1000L else -1
    }

    fun getDurationText(): String {
        val rule = getUserInfo()?.rules?.firstOrNull { it.key == "duration" } ?: return "巡河时长:-"
        return "巡河时长${rule.value?.toString() ?: "-"}${rule.unit ?: "?"}"
    }

    fun getUserInfo(): CydeTroUserInfoResponse? {
        return try {
            val json = KeyValueStore.get("completionStatus") as String
            AppConfig.gson.fromJson(json, CydeTroUserInfoResponse::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    fun checkJobId(): Boolean {
        // Job id 29 is the inspection officer; no user info means not an officer.
        return getUserInfo()?.jobId == "29"
    }
}
