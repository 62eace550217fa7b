/*
 * Reads the "nertc" section of the account provider's configuration JSON and exposes its base URL
 * and new-config flag, plus the sysId of the selected org. Without a provider, a built-in default
 * holding only a base URL is used.
 */
package config

import android.text.TextUtils
import app.common.AppGlobals
import com.telrolia.ecloudbase.iprovider.IAccountProvider
import log.Logger
import org.json.JSONException
import org.json.JSONObject

object NertcConfig {

    private val mAccountProvider: IAccountProvider?

    init {
        // The provider is read once, when the object is first used, and kept for the life of the
        // process.
        mAccountProvider = AppGlobals.getAccountProvider()
    }

    fun getBaseUrl(): String? {
        val json = getConfigJson()
        // An empty or missing URL only logs a warning and is still returned to the caller.
        return json?.optString("baseUrl").apply {
            if (TextUtils.isEmpty(this)) {
                Logger.warn("从ec获取SipAccountUrl失败，请先检查ec配置信息!")
            }
        }
    }

    fun getConfigJson(): JSONObject? {
        if (mAccountProvider == null) {
            return defaultConfig()
        } else {
            try {
                val config = mAccountProvider.config
                if (null != config) {
                    val optJSONObject = JSONObject(config).optJSONObject("nertc")
                    return optJSONObject
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The result is null when the provider has no config or the config cannot be parsed.
            return null
        }
    }

    fun defaultConfig(): JSONObject {
        val json = JSONObject()
        try {
            json.put("baseUrl", "http://10.0.0.23:9004")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    fun getSysId(): String {
        try {
            if (mAccountProvider != null) {
                // If there is no provider or selectedOrg is not valid JSON, the method returns the
                // fallback constant below.
                val optString = JSONObject(mAccountProvider.selectedOrg).optString("sysId")
                return optString
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "YOUR_SYS_ID"
    }

    fun isNewConfig() = getConfigJson()?.optBoolean("newConfig") ?: false

}
