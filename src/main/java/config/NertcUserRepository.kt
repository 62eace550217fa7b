/*
 * Downloads the mapping from user ids to accids for the current tenant, caches the whole response
 * in the key-value store and answers lookups from that cache. A response must have been stored
 * before getUsers or findAccidByUserId is called.
 */
package config

import api.UserInfoApi
import app.network2.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.telrolia.netrtc.api.bean.UserNERtcData
import com.telrolia.netrtc.api.bean.UserNERtcInfo
import log.Logger
import storage.KeyValueStore

object NertcUserRepository {
    fun fetchContacts() {
        (NertcConfig.getBaseUrl() + "/api/v1/wyy/contacts?tenantId=@systemid@".replace(
            "@systemid@",
            NertcConfig.getSysId()
        )).let {
            val service = ApiClient.getInstance().create(UserInfoApi::class.java)
            service.getContacts(it).subscribeOn(Schedulers.computation())
                .map { userNERtcInfo ->
                    // Only a successful response with data replaces the cached mapping
                    if (userNERtcInfo.success == true) {
                        if (!userNERtcInfo.data.isNullOrEmpty()) {
                            saveUserInfo(userNERtcInfo)
                        }
                    }
                    return@map userNERtcInfo
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        Logger.error("获取用户对照成功:" + it.success)
                    }, {
                        it.printStackTrace()
                        Logger.error("获取用户对照失败")
                    })
        }
    }

    fun saveUserInfo(userNERtcInfo: UserNERtcInfo) {
        KeyValueStore.put("allNertcUserData", userNERtcInfo)
    }

    fun getUsers(): List<UserNERtcData> {
        val allNertcUserData =
            KeyValueStore.get("allNertcUserData") as UserNERtcInfo?
        return allNertcUserData!!.data ?: emptyList()
    }

    /**
     * Searches the cached users in order. It returns null when no id matches or the match has no
     * accid.
     */
    fun findAccidByUserId(userId: String): String? {
        val match = getUsers().find { it.id == userId }
        return match?.accid
    }


}
