/*
 * Reads inspection settings from the "ECloudInspect" object of the account provider's config JSON
 * and exposes each setting as a getter with its own default. Each getter goes through
 * configObject, which fetches and parses the config again on every access, so nothing is cached.
 * If the provider is absent, its config is empty, or the key is missing, a default object is used
 * instead. The identity getters parse the provider's selected-organization JSON in the same way,
 * each with a fixed fallback.
 */
package util

import android.text.TextUtils
import app.common.AppGlobals
import app.core.AppConfig
import com.telrolia.ecloudbase.iprovider.IAccountProvider
import org.json.JSONException
import org.json.JSONObject
import log.Logger

object InspectConfig {

    /**
     * Read once when the object initializes; if the provider is null then, every getter falls back
     * for the object's lifetime.
     */
    private val accountProvider: IAccountProvider? = AppGlobals.getAccountProvider()

    val isAcceptNetworkSpeedZero: Boolean get() {
        return configObject?.optBoolean("acceptNetworkSpeedZero",false)?:false
    }

    fun isSnapshotDisabled(): Boolean{
        return configObject?.optBoolean("disableSnapshot", false) ?: false
    }

    val isRectificationEnabled: Boolean get() {
        return configObject?.optBoolean("enableRectification", false) ?: false
    }

    val baseUrl: String? get() {
        // optString returns an empty string for a missing key, so callers get "" in that case,
        // with a warning logged.
        val baseUrl = configObject?.optString("baseUrl")
        if (TextUtils.isEmpty(baseUrl)) Logger.warn("从ec获取baseurl失败，请先检查ec配置信息!")
        return baseUrl
    }

    val configObject: JSONObject?
        get() {
            val config = accountProvider?.getConfig()
            // optJSONObject returns null when "ECloudInspect" is missing or is not an object, and
            // the return line then swaps in the default object.
            val configObject = if (config != null && config.isNotEmpty()) {
                JSONObject(config).optJSONObject("ECloudInspect")
            } else {
                createDefaultConfig()
            }
            return configObject ?: createDefaultConfig()
        }

    /**
     * 创建默认配置信息
     */
    private fun createDefaultConfig(): JSONObject {
        // Only these four keys are set here, so the boolean and threshold getters still use their
        // own defaults while this object is in effect.
        val obj = JSONObject()
        try {
            obj.put("baseUrl", AppConfig.serverUrl)
            obj.put("map_lat", 22.29277777)
            obj.put("map_lng", 111.92805555)
            obj.put("minUploadTrafficSpeed", 50)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    val loginPhone: String get() {
        return accountProvider?.getLoginPhone() ?: "19900000000"
    }

    val sysId: String get() {
        // The appKey fallback applies only when no organization is selected; a selected org
        // without "sysId" gives an empty string.
        return accountProvider?.getSelectedOrg()
            ?.let { JSONObject(it).optString("sysId") } ?: AppConfig.appKey
    }

    val userId: String get() {
        return accountProvider?.getSelectedOrg()
            ?.let { JSONObject(it).optString("userId") } ?: "00000000-0000-0000-0000-000000000000"
    }

    val currentUserId: String get() {
        return userId
    }

    val realName: String get() {
        return accountProvider?.getSelectedOrg()
            ?.let {  JSONObject(it).optString("realName") } ?: "测试人员"
    }

    /**
     * 获取河道相关的url
     */
    val riverRelatedUrl: String? get() {
        return configObject?.optString("riverRelatedUrl", "")?:""
    }

    /**
     * 获取有效距离
     */
    val maxInspectDistance: Float get() {
        // Each threshold is read as a double and narrowed to Float, so a configured 56 becomes
        // 56.0f; a value that is not a number gives the getter's default.
        return (configObject?.optDouble("maxInspectDistance", 56.0) ?: 56.0).toFloat()
    }

    /**
     * 最大有效速度
     */
    val maxInspectSpeed: Float get() {
        return (configObject?.optDouble("maxInspectSpeed", 27.8) ?: 27.8).toFloat()
    }

    /**
     * 最小有效速度
     */
    val minInspectSpeed: Float get() {
        return (configObject?.optDouble("minInspectSpeed", 0.0) ?: 0.0).toFloat()
    }

    /**
     * 最小有效距离
     */
    val minInspectDistance: Float get() {
        return (configObject?.optDouble("minInspectDistance", 0.0) ?: 0.0).toFloat()
    }

    /**
     * 最大允许的速度变化
     */
    val maxSpeedChange: Float get() {
        return (configObject?.optDouble("maxSpeedChange", 11.0) ?: 11.0).toFloat()
    }

    /**
     * 最大允许的精度
     */
    val maxGpsAccuracy: Float get() {
        return (configObject?.optDouble("maxGpsAccuracy", 500.0) ?: 500.0).toFloat()
    }

    val isUseCellLocationType: Boolean get() {
        return configObject?.optBoolean("useCellLocationType", false)?:false
    }
}
