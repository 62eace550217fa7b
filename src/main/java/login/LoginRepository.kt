/*
 * Wraps the login network calls and their local storage. Two methods build a LoginApi service from
 * ApiClient and return Flowables for the user info and the organization list. Three methods write
 * values into preferences under fixed keys, and the presenter calls them between and after the
 * requests.
 */
package login

import app.api.LoginApi
import com.telrolia.module_login.api.bean.LoginScheme
import com.telrolia.ecloudbase.api.bean.Org
import app.common.AppConfig
import app.common.AppGlobals
import app.constants.LoginConstants
import io.reactivex.Flowable
import app.common3.EmptyTask
import app.network2.ApiClient
import app.util.PreferenceUtil

class LoginRepository : EmptyTask() {
    fun fetchUserInfo(accessToken: String?): Flowable<LoginScheme> {
        val apiService = ApiClient.getInstance().create(LoginApi::class.java)
        return apiService.getUserInfoData(
            "https://portal.example:18185/api-gateway/upms-center/userinfo",
            accessToken
        )
    }

    fun fetchOrgs(phone: String): Flowable<Org> {
        val apiService = ApiClient.getInstance().create(LoginApi::class.java)
        // Sends the app id with the scrambled phone, so callers must pass the unscrambled number.
        return apiService.getOrgList(
            AppConfig.appId,
            AppGlobals.scrambleNumber(
                phone
            )
        )
    }

    fun saveUser(phone: String) {
        PreferenceUtil.put(
            AppGlobals.getApplication(),
            "login_user",
            phone
        )
    }

    /**
     * Always stores the token login type, whichever path calls it.
     */
    fun saveLoginType() {
        PreferenceUtil.put(
            AppGlobals.getApplication(),
            "login_type",
            LoginConstants.LOGIN_TYPE_TOKEN
        )
    }

    /**
     * Each call overwrites the stored org list JSON.
     */
    fun saveOrgList(orgList: String) {
        PreferenceUtil.put(
            AppGlobals.getApplication(),
            "login_user_org_list",
            orgList
        )
    }

}
