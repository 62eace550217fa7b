/*
 * Handles token-based login. loginByToken fetches the user info for an access token, saves the
 * user and login type, then loads the user's organizations and saves them as JSON. If exactly one
 * organization comes back, loginOrg logs straight into it through LoginManager; otherwise the list
 * goes to the view so the user can choose. Every subscription is added to disposables, and the
 * view ends up with either an org list or a failure callback.
 */
package login

import app.common.AppGlobals
import app.common.LoginLogReporter
import app.constants.LoginConstants
import app.login3.LoginManager
import app.mvp.BasePresenter
import app.thread.ThreadPoolManager
import com.google.gson.Gson
import com.telrolia.module_login.api.bean.Login
import com.telrolia.ecloudbase.api.bean.Org
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.text.TextUtils

class LoginPresenter : BasePresenter<LoginView, LoginRepository>() {
    /**
     * Supplies the LoginRepository instance that the presenter uses as its model.
     */
    override fun createModel(): LoginRepository {
        return LoginRepository()
    }

    // Logs in directly with the only organization the user belongs to
    private fun loginOrg(orgData: Org.DataBean) {
        // The whole org record is also sent as JSON, and ecReqTokenEnable becomes a flag that is
        // true only when its value is 1.
        val disposable = LoginManager.getInstance()
            .login(
                orgData.apiUrl,
                orgData.tokenV,
                orgData.pwdType,
                orgData.phone,
                orgData.userPwd,
                orgData.sysId,
                Gson().toJson(orgData),
                orgData.isOpenTest,
                orgData.ecReqTokenEnable == 1,
                object : LoginManager.LoginCallback {
                    // The failure callback and the error-message callback both report failure to
                    // the view without a message.
                    override fun onFailure() {
                        view.getUserInfoFailed()
                    }

                    override fun onSuccess(userOrgList: List<Login.DataBean>) {
                        view.showOrgList(userOrgList)
                    }

                    override fun onErrorMessage(cacheKey: String?) {
                        view.getUserInfoFailed()
                    }
                })
        disposables.add(disposable)
    }

    fun loginByToken(accessToken: String?) {
        // The fetches run on the io scheduler, and only the final result is observed on the main
        // thread, so all view calls happen there.
        val disposable = dataModel.fetchUserInfo(accessToken)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { s ->
                if ("0" == s.code) {
                    //登录成功,
                    val phone = s.user.mobile
                    // A success code with an empty mobile number falls through to the exception
                    // below, the same as a non-zero code.
                    if (!TextUtils.isEmpty(phone)) {
                        // The saved user is the scrambled phone, but fetchOrgs gets the raw phone
                        // and scrambles it itself.
                        val encryptPhone = AppGlobals.scrambleNumber(
                            phone
                        )
                        dataModel.saveUser(encryptPhone)
                        dataModel.saveLoginType()
                        return@flatMap dataModel.fetchOrgs(phone)
                    }
                }
                throw Exception("获取用户信息失败,code==1")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Org> { userOrgList ->
                val gson = Gson()
                val json = gson.toJson(userOrgList.data)
                dataModel.saveOrgList(json)
                // Exactly one org logs in directly; zero or several orgs go to the view's list, so
                // an empty list is shown too.
                if (userOrgList.data.size == 1) {
                    loginOrg(userOrgList.data[0])
                } else {
                    view.showOrgList(userOrgList.data)
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                // Before the view hears of the failure, the error path still saves the token login
                // type and reports a login log on a pool thread.
                dataModel.saveLoginType()
                //开启线程去上报登录信息
                ThreadPoolManager.getInstance()
                    .execute(Runnable {
                        LoginLogReporter.getInstance()
                            .logLogin(LoginConstants.LOG_TYPE_LOGIN)
                    })
                view.getUserInfoFailed(throwable.message)
            })
        disposables.add(disposable)
    }


}
