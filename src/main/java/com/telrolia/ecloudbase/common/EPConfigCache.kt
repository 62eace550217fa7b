/*
 * Keeps one EPConfigBean as a JSON string under the preference key "epConfig", with an empty
 * string meaning no config. saveConfig and loadConfig lock on the class object, so a save and a
 * load never interleave. saveConfig rewrites each tab's icon URLs through AccountHelper.resolveUrl
 * before writing. mergeMainPageTabs reads the stored bean back through loadConfig and lays its
 * tabs over a server config object.
 */
package com.telrolia.ecloudbase.common

import app.util.PreferenceUtil
import app.common.AccountHelper
import app.common.AppGlobals
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * 配置缓存
 */
object EPConfigCache {

    fun clearConfig() {
        PreferenceUtil.put(AppGlobals.getApplication(), "epConfig", "")
    }

    fun loadConfig(): EPConfigBean? {
        synchronized(EPConfigCache::class.java) {
            // The safe cast gives null if the stored value is not a String, so a value of any
            // other type is treated like a missing config.
            val epConfigJson = PreferenceUtil.get(AppGlobals.getApplication(), "epConfig", "") as? String
            if (epConfigJson.isNullOrEmpty()) {
                return null
            }
            return AppGlobals.getGson().fromJson(epConfigJson, EPConfigBean::class.java)
        }
    }

    /**
     * Changes the given object in place and returns that same object. The string in appConfig is
     * parsed, and the cached tabs are added only when a cached bean has non-null mainPageTabs. If
     * parsing fails, the error is printed and the object comes back unchanged.
     */
    fun mergeMainPageTabs(orgConfigJsonObject: JSONObject): JSONObject {
        try {
            if (orgConfigJsonObject.has("appConfig")) {
                val appConfigString = orgConfigJsonObject.optString("appConfig")
                val appConfigObject = JSONObject(appConfigString)
                val epConfigBean = loadConfig()
                val mainPageTabs = epConfigBean?.mainPageTabs
                if (mainPageTabs != null) {
                    // Gson turns the tab list into JSON text, and JSONArray parses that text, so
                    // the tabs are stored as a nested array rather than a quoted string.
                    appConfigObject.put("mainPageTabs", JSONArray(Gson().toJson(mainPageTabs)))
                    orgConfigJsonObject.put("appConfig", appConfigObject)
                }
            }
            return orgConfigJsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return orgConfigJsonObject
    }

    fun saveConfig(config: EPConfigBean?) {
        synchronized(EPConfigCache::class.java) {
            if (config != null) {
                val mainPageTabs = config.mainPageTabs

                if (mainPageTabs != null) {
                    // These tab objects belong to the caller's config and are changed in place. A
                    // URL is replaced only when resolveUrl returns a non-empty value; otherwise
                    // the original is kept.
                    mainPageTabs.forEach {
                        val checkedIconUrl = it.checkedIconUrl
                        val uncheckedIconUrl = it.uncheckedIconUrl
                        val checkedIconNewUrl = AccountHelper.resolveUrl(checkedIconUrl)
                        val uncheckedIconNewUrl = AccountHelper.resolveUrl(uncheckedIconUrl)
                        if (!checkedIconNewUrl.isNullOrEmpty()) {
                            it.checkedIconUrl = checkedIconNewUrl
                        }
                        if (!uncheckedIconNewUrl.isNullOrEmpty()) {
                            it.uncheckedIconUrl = uncheckedIconNewUrl
                        }
                    }
                }

                PreferenceUtil.put(
                    AppGlobals.getApplication(), "epConfig", AppGlobals.getGson().toJson(config)
                )
            } else {
                PreferenceUtil.put(AppGlobals.getApplication(), "epConfig", "")
            }
        }
    }
}
