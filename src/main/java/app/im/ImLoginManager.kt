/*
 * Logs the user into NetEase IM through a chain of callbacks. startLogin fetches the platform
 * user, UserInfoHandler turns it into an NIMAccountInfo, and AccountCallbackAdapter passes that to
 * loginNim. loginNim first makes sure an app key exists, fetching one and re-entering itself when
 * it is absent, and then calls AuthService.login. Only a successful NIM login saves the account in
 * ImAccountStore and registers the signalling online and offline observers, so relogin can reuse
 * that account later. Failures at each shown stage end in LoginCallback.onFailure when a callback
 * was given.
 */
package app.im

import com.telrolia.netrtc.api.bean.WebPlatformUserInfo
import com.telrolia.netrtc.bean.NIMAccountInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import config.AppKeyRepository
import config.NertcConfig
import api.UserInfoApi
import app.call.SignallingObserverManager
import app.network2.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import log.Logger

object ImLoginManager {

    fun startLogin(callback: LoginCallback?) {
        fetchUserInfo(AccountCallbackAdapter(callback))
    }

    fun fetchUserInfo(callback: AccountCallback) {
        // The endpoint path depends on NertcConfig.isNewConfig(), and both paths are appended to
        // the same base URL.
        val url = if (NertcConfig.isNewConfig()) {
            NertcConfig.getBaseUrl() + "/api/v2/wyy/auth/user"
        } else {
            NertcConfig.getBaseUrl() + "/api/admin/v2/auth/user"
        }
        // The request runs on the computation scheduler, and both handlers are invoked on the
        // Android main thread.
        ApiClient.getInstance().create(UserInfoApi::class.java).getUserInfo(url)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoHandler(callback), UserInfoErrorHandler(callback))
    }

    fun loginNim(accountInfo: NIMAccountInfo, imLoginCallback: LoginCallback?) {
        val appKey = AppKeyRepository.getAppKey()
        // With no key yet, the login waits until KeyFetchCallback receives one.
        if (appKey.isNullOrEmpty()) {
            AppKeyRepository.fetchAppKey(KeyFetchCallback(accountInfo, imLoginCallback))
        } else {
            // If getService throws, the error is only printed, and neither the login nor any
            // callback happens.
            runCatching {
                NIMClient.getService(AuthService::class.java)
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()?.login(
                LoginInfo(
                    accountInfo.imAccount,
                    accountInfo.imToken,
                    appKey
                )
            )?.setCallback(NimLoginCallback(accountInfo, imLoginCallback))
        }
    }

    fun logout() {
        Logger.log("网易云信退出登录")
        val service = runCatching {
            NIMClient.getService(AuthService::class.java)
        }.onFailure { it.printStackTrace() }.getOrNull()
        service?.logout()
    }

    /**
     * When no account has been saved, this does nothing and calls no callback.
     */
    fun relogin(callback: LoginCallback? = null) {
        Logger.log("尝试重新登录云信IM")
        val accountInfo = ImAccountStore.getAccountInfo()
        if (accountInfo != null) {
            loginNim(accountInfo, callback)
        }
    }

    interface AccountCallback {
        fun onAccountReady(account: NIMAccountInfo)
        fun onFailed()
    }

    interface LoginCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Links the account step to the login step, so a ready account immediately starts loginNim.
     */
    private class AccountCallbackAdapter(private val callback: LoginCallback?) : AccountCallback {
        override fun onAccountReady(account: NIMAccountInfo) {
            loginNim(account, callback)
        }

        override fun onFailed() {
            callback?.onFailure()
        }
    }

    private class UserInfoHandler(private val callback: AccountCallback) :
        (WebPlatformUserInfo) -> Unit {
        override fun invoke(webPlatformUserInfo: WebPlatformUserInfo) {
            val accid = webPlatformUserInfo.data?.userId
            val token = webPlatformUserInfo.data?.u2
            Logger.log("云信获取的账号信息:" + accid + "," + token + "," + webPlatformUserInfo.data?.realName)
            // Both userId and u2 must be non-empty before any account is built.
            if (accid.isNullOrEmpty() || token.isNullOrEmpty()) {
                callback.onFailed()
                return
            }
            // Dashes are stripped and the result is lowercased to form the IM account id; for
            // example, accid "AB-12" gives "ab12".
            val accountId = accid.replace("-", "")
            val imAccount = if (NertcConfig.isNewConfig()) {
                // In the new config the numeric id comes from accid itself. For example, "1234"
                // gives 1234 and proceeds, while "12-34" parses to null, becomes -1 and fails.
                val userId = accid.toLongOrNull() ?: -1L
                if (userId > 0) {
                    NIMAccountInfo(
                        accountId.lowercase(),
                        webPlatformUserInfo.data?.realName ?: "未知用户",
                        userId,
                        accid,
                        null
                    )
                } else {
                    callback.onFailed()
                    return
                }
            } else {
                // In the old config the numeric id is parsed from token instead, and it must
                // likewise be above zero.
                val userId = token.toLongOrNull() ?: -1L
                if (userId > 0) {
                    NIMAccountInfo(
                        accountId.lowercase(),
                        webPlatformUserInfo.data?.realName ?: "未知用户",
                        userId,
                        accid,
                        null
                    )
                } else {
                    callback.onFailed()
                    return
                }
            }
            callback.onAccountReady(imAccount)
        }
    }

    /**
     * Any request error reaches the account callback as a plain failure.
     */
    private class UserInfoErrorHandler(private val callback: AccountCallback) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            throwable.printStackTrace()
            callback.onFailed()
        }
    }

    private class KeyFetchCallback(
        private val accountInfo: NIMAccountInfo,
        private val callback: LoginCallback?,
    ) : AppKeyRepository.AppKeyCallback {
        /**
         * A non-null key re-enters loginNim, which reads the key from AppKeyRepository again
         * instead of using this argument.
         */
        override fun onAppKey(key: String?) {
            if (key != null) {
                loginNim(accountInfo, callback)
            } else {
                Logger.log("登录时尝试获取key，但是失败了！")
                callback?.onFailure()
            }
        }
    }

    private class NimLoginCallback(
        private val accountInfo: NIMAccountInfo,
        private val callback: LoginCallback?,
    ) : RequestCallback<LoginInfo> {
        override fun onSuccess(param: LoginInfo) {
            Logger.log("NIM账号登录成功")
            // The account is stored only here on success, so an account whose login fails is not
            // saved for relogin.
            ImAccountStore.saveAccountInfo(accountInfo)
            SignallingObserverManager.registerOnline(true)
            SignallingObserverManager.registerOffline(true)
            callback?.onSuccess()
        }

        override fun onException(throwable: Throwable?) {
            throwable?.printStackTrace()
            Logger.log("NIM登录出现异常:" + throwable?.message)
            callback?.onFailure()
        }

        override fun onFailed(code: Int) {
            // Code 302 gets its own log message, and every code still ends in onFailure.
            if (code == 302) {
                Logger.log("NIM账号密码错误")
            } else {
                Logger.log("NIM登录失败:$code")
            }
            callback?.onFailure()
        }
    }
}
