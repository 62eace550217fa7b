/*
 * Fetches the app key from the configured server, caches it in the key-value store and passes it
 * to an optional callback on the main thread. If a non-empty cached key differs from the new one,
 * the app logs out and in again before the new key is written.
 */
package config

import api.UserInfoApi
import app.im.ImLoginManager
import app.network2.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import storage.KeyValueStore

object AppKeyRepository {

    fun fetchAppKey(callback: AppKeyCallback?) {
        (NertcConfig.getBaseUrl() + "/api/v1/wyy/info").let {
            val service = ApiClient.getInstance().create(UserInfoApi::class.java)
            // The request runs on the computation scheduler, and results and errors arrive on the
            // main thread.
            service.getInfo(it).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { nertcInfo ->
                        nertcInfo.data?.appKey?.let { appKey ->
                            storeAppKey(appKey)
                            callback?.onAppKey(appKey)
                        }
                    },
                    {
                        it.printStackTrace()
                        // A failed request reports null.
                        callback?.onAppKey(null)
                    }
                )

        }
    }

    fun getAppKey(): String? {
        return KeyValueStore.get("NERtcAppKey") as String?
    }

    fun storeAppKey(key: String) {
        val savedKey = getAppKey()
        // A changed app key requires logging in again
        if (!savedKey.isNullOrEmpty() && savedKey != key) {
            ImLoginManager.logout()
            ImLoginManager.relogin()
        }
        KeyValueStore.put("NERtcAppKey", key)
    }

    interface AppKeyCallback {
        fun onAppKey(appKey: String?)
    }


}
