/*
 * Takes an access token from the launching intent and logs the user in with it. The token is
 * stored, then a push unbind starts with this activity as the callback. onComplete records a
 * logout in the background, logs out the current account and asks LoginPresenter to log in with
 * the token. The presenter answers through showOrgList, which routes by the number of
 * organisations, or through getUserInfoFailed, which returns to the login entry.
 */
package com.telrolia.module_login.scheme

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.callback.ResultCallback
import app.common.AppGlobals
import app.common.LoginLogReporter
import app.common.WindowHelper
import app.common.withGreenChannel
import app.router.RouterFacade
import app.thread.ThreadPoolManager
import bridge.ModuleBridgeDispatcher
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.module_login.R
import login.LoginPresenter
import login.LoginView
import push.PushService
import util.ScreenUtils

class LoginSchemeActivity : BaseActivity<LoginPresenter>(), LoginView, ResultCallback {

    /**
     * Set from the "access_token" extra and read later in onComplete; it stays null if the intent
     * had no extras.
     */
    var accessToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_scheme)
        presenter = LoginPresenter().apply { attachView(this@LoginSchemeActivity) }

        setupWindow()
        initEmpty()
        handleIntent()
    }

    fun setupWindow() {
        WindowHelper.applyImmersiveMode(this)
        ScreenUtils.setStatusBarStyle(this, true, false)
    }

    private fun initEmpty() {
    }

    private fun handleIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            handleAccessToken(bundle)
        } else {
            showToast(getString(R.string.login_call_error))
        }
    }

    fun handleAccessToken(bundle: Bundle) {
        accessToken = bundle.getString("access_token")
        // A missing key and an empty string both end here, finishing the activity without touching
        // push or account state.
        if (accessToken.isNullOrEmpty()) {
            showToast(getString(R.string.login_params_error))
            finish()
            return
        }
        unbindPush()
    }

    fun unbindPush() {
        // The loading indicator stays up until onComplete or onError hides it.
        showLoading()
        val pushService = RouterFacade.getService(PushService::class.java)
            .setAlias("/main/pushservice")
            .getService()
        pushService.unbindPush(this)
    }

    override fun onComplete() {
        ThreadPoolManager.getInstance().execute { recordLogout() }
        hideLoading()
        AppGlobals.getAccountProvider().logout()
        // Uses the stored token; the previous account has already been logged out on the line
        // above.
        presenter.loginByToken(accessToken)
    }

    fun routeToLoginEntry() {
        RouterFacade
            .route("/login/entry")
            .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtras(intent.extras)
            .start()
        finish()
    }

    override fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun getUserInfoFailed(msg: String?) {
        hideLoading()
        if (msg != null) {
            showToast(msg)
        }
        ModuleBridgeDispatcher.notifyLoginFailed()
        routeToLoginEntry()
    }

    override fun showOrgList(domainBeanList: List<*>) {
        hideLoading()
        val opts = intent.extras
        when {
            // For example, a single organisation goes straight to the main entry and finishes this
            // activity; three open the organisation chooser and leave it open.
            domainBeanList.size == 1 -> {
                RouterFacade.route("/main/entry").putExtras(opts).start()
                finish()
            }
            domainBeanList.isEmpty() -> {
                showToast("该用户未进行绑定")
                routeToLoginEntry()
            }
            else -> {
                RouterFacade.route("/login/orgchoice")
                    .withGreenChannel()
                    .putExtras(opts)
                    .start()
            }
        }
    }

    override fun onError(msg: String) {
        hideLoading()
        ModuleBridgeDispatcher.notifyLogoutFailed()
        Toast.makeText(AppGlobals.getApplication(), AppGlobals.getApplication().getString(R.string.login_failed), Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun recordLogout() {
            // When called from onComplete, this runs on a ThreadPoolManager thread, not on the
            // main thread.
            LoginLogReporter.getInstance().logLogin(0)
        }
    }
}
