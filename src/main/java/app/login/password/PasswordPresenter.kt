/*
 * Drives the password screens: SMS login, SMS code requests, organisation listing and password
 * changes. Each is an RxJava request run on the io scheduler, with its result delivered to the
 * view on the Android main thread, and every subscription is added to the inherited disposables
 * collection. When no cache key exists, changing a password is a two-step chain: a token request
 * yields a key, the view stores it, and the modify request then runs with it. Loading is shown
 * once at the start of changePassword and hidden only when the chain ends, so modifyPassword never
 * shows it itself.
 */
package app.login.password

import app.common.AppConfig
import app.common.AppGlobals
import app.mvp.BasePresenter
import app.network3.ErrorHandler
import com.google.gson.Gson
import com.telrolia.ecloudbase.api.bean.BaseHttpBean
import com.telrolia.module_login.R
import com.telrolia.ecloudbase.api.bean.Org
import retrofit2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import androidx.appcompat.app.AppCompatActivity

class PasswordPresenter : BasePresenter<PasswordView, PasswordApi>() {
    /**
     * createModel returns this same instance, so the model and this field refer to one object.
     */
    private val api = PasswordApi()

    // 8-20 non-blank characters mixing at least three of: upper case, lower case, digits, symbols
    private val passwordPattern =
        Pattern.compile("^(?![A-Za-z]+$)(?![A-Z\\d]+$)(?![A-Z\\W]+$)(?![a-z\\d]+$)(?![a-z\\W]+$)(?![\\d\\W]+$)\\S{8,20}$")

    override fun createModel() = api

    /**
     * A response whose data is null or empty counts as a failure just like a request error; only a
     * non-empty value reaches onLoginSuccess.
     */
    fun login(phone: String, smsCode: String) {
        view.showLoading()
        var disposable = api
            .loginWithSms(phone, AppConfig.appId, smsCode)
            .subscribeOn(Schedulers.io())
            .onTerminateDetach()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.hideLoading()
                val authorization = response.data
                if (authorization == null || authorization.isEmpty()) {
                    view.showLoginFailure()
                } else {
                    view.onLoginSuccess()
                }
            }, {
                view.hideLoading()
                view.showLoginFailure()
            })
        disposables.add(disposable)
    }


    /**
     * The whole string must match, so "Abcd1234" passes (upper, lower and digits, eight
     * characters), while "abcd1234" fails on the lookahead that rejects strings made only of lower
     * case and digits.
     */
    fun isPasswordValid(pwd: String): Boolean {
        val matcher = passwordPattern.matcher(pwd)
        return matcher.matches()
    }

    /**
     * Expects the caller to have shown loading already, since both outcomes hide it. Note that
     * modifyPwd takes apiUrl before cacheKey and pwdType before newPwd, unlike this method's
     * parameter order.
     */
    fun modifyPassword(
        cacheKey: String,
        apiUrl: String,
        sysId: String,
        newPwd: String,
        pwdType: String,
        tokenV: String
    ) {
        disposables.add(
            api.modifyPwd(apiUrl, cacheKey, sysId, pwdType, newPwd, tokenV)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.hideLoading()
                    // A response that arrives but reports no success shows the server's error text
                    // rather than the fallback message.
                    if (result.data.isSuccess) {
                        view.onModifySuccess()
                    } else {
                        view.showError(result.error.errorText)
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    view.hideLoading()
                    // Only an HTTP error whose body parses into a BaseHttpBean with a non-null
                    // error shows the server text and returns early. A parse or read failure
                    // yields null through runCatching, and every other case falls through to the
                    // fixed message below.
                    if (throwable is HttpException) {
                        throwable.response()?.errorBody()?.let { responseBody ->
                            val errorBean = runCatching {
                                Gson().fromJson(
                                    responseBody.string(),
                                    BaseHttpBean::class.java
                                )
                            }.getOrNull()
                            if (errorBean?.error != null) {
                                view.showError(errorBean.error.errorText)
                                return@subscribe
                            }
                        }
                    }
                    view.showError("密码修改失败，请重试！")
                })
        )
    }


    /**
     * An empty cacheKey is treated the same as null, so the token is fetched first.
     */
    fun changePassword(
        cacheKey: String?,
        phone: String,
        newPwd: String,
        org: Org.DataBean
    ) {
        view.showLoading()

        if (!cacheKey.isNullOrEmpty()) {
            // 使用已有的 cacheKey 进行密码修改
            modifyPassword(
                cacheKey, org.apiUrl, org.sysId, newPwd, org.pwdType, org.tokenV
            )
        } else {
            // 获取 cacheKey 并进行密码修改
            fetchTokenAndModify(
                newPwd, org.userPwd, org.apiUrl, org.pwdType, phone, org.sysId, org.tokenV
            )
        }
    }

    /**
     * Authenticates with the organisation's stored userPwd to obtain a cache key, then chains into
     * modifyPassword. Loading stays visible across both requests.
     */
    private fun fetchTokenAndModify(
        newPwd: String,
        orgPwd: String,
        apiUrl: String,
        pwdType: String,
        phone: String,
        sysId: String,
        tokenV: String
    ) {
        disposables.add(
            api.requestToken(orgPwd, apiUrl, pwdType, phone, sysId, tokenV)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tokenResponse ->
                    view.saveCacheKey(tokenResponse.data.cacheKey)
                    val newCacheKey = tokenResponse.data.cacheKey
                    if (!newCacheKey.isNullOrEmpty()) {
                        modifyPassword(
                            tokenResponse.data.cacheKey, apiUrl, sysId, newPwd, pwdType, tokenV
                        )
                    } else {
                        // With no key, the modify step is skipped and a fixed message is shown.
                        view.hideLoading()
                        view.showError("当前机构不支持修改密码！")
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    view.hideLoading()
                    if (throwable is HttpException) {
                        throwable.response()?.errorBody()?.let { responseBody ->
                            val errorBean = runCatching {
                                Gson().fromJson(
                                    responseBody.string(),
                                    BaseHttpBean::class.java
                                )
                            }.getOrNull()
                            if (errorBean?.error != null) {
                                view.showError(errorBean.error.errorText)
                                return@subscribe
                            }
                        }
                    }
                    view.showError("密码修改请求失败，请重试！")
                })
        )
    }


    /**
     * Whatever list the response carries is handed to the view unchanged.
     */
    fun loadOrgs(phone: String) {
        view.showLoading()
        disposables.add(
            api.getOrgList(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    view.showOrgs(response.data)
                }, { throwable ->
                    view.hideLoading()
                    view.showOrgLoadError()
                    throwable.printStackTrace()
                })
        )
    }

    /**
     * The view must be an AppCompatActivity, or the cast below throws. On error this method only
     * hides loading, and any message is left to the ErrorHandler transformer.
     */
    fun sendSmsCode(phone: String) {
        view.showLoading()
        disposables.add(
            api.requestSmsCode(
                phone,
                AppConfig.appId,
                AppGlobals.getApplication().getString(R.string.app_name)
            ).compose(ErrorHandler.createDialogTransformer(view as AppCompatActivity))
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onSmsSent()
                    view.hideLoading()
                }, {
                    view.hideLoading()
                })
        )
    }
}
