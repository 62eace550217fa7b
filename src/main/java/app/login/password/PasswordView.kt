package app.login.password

import com.telrolia.ecloudbase.api.bean.Org
import app.view.BaseView

interface PasswordView : BaseView {
    fun showOrgs(data: List<Org.DataBean>)
    fun showLoginFailure()
    fun onSmsSent()
    fun onModifySuccess()
    /**
     * The key is kept so a later changePassword call can skip the token request.
     */
    fun saveCacheKey(cacheKey: String)
    fun onLoginSuccess()
    fun showOrgLoadError()
    fun showError(msg: String)
}
