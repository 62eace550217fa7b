/*
 * Holds two helpers tied to the signed-in account. fetchDepUserList posts the current user id and
 * a list of department ids as JSON to the versioned userlists endpoint and returns the reply as a
 * Flowable, leaving scheduling to the caller. getCurrentUserId reads the user id out of the
 * selected organization's JSON.
 */
package app.contacts3

import api.ContactsApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import app.common.AccountHelper
import app.common.AppGlobals
import app.common3.EmptyTask
import app.network2.ApiClient
import com.telrolia.module_contacts.api.bean.DepUserListResponse
import config.ApiConfig
import io.reactivex.Flowable
import org.json.JSONArray
import org.json.JSONObject

class ContactsRepository : EmptyTask() {
    fun fetchDepUserList(depJsonArray: JSONArray): Flowable<DepUserListResponse> {
        val ecloudFlag = AppGlobals.accountProvider.epAppVersion.toString()
        val url =
            ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department/userlists".replace(
                "@",
                ecloudFlag
            )
        // The body sent is {"userId": <id>, "depIds": [<given array>]}.
        val jsonObject = JSONObject()
        jsonObject.put("userId", AccountHelper.getUserId())
        jsonObject.put("depIds", depJsonArray)
        return ApiClient.getInstance().create(ContactsApi::class.java).getDepUserList(
            url, jsonObject.toString().toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )
        )
    }

    fun getCurrentUserId(): String {
        val provider = AppGlobals.accountProvider
        // Stays "" when selectedOrg is not valid JSON. optString also yields "" when there is no
        // userId key.
        var currentUserId = ""
        try {
            currentUserId = JSONObject(provider.selectedOrg).optString("userId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentUserId
    }
}
