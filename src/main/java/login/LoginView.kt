/*
 * Callbacks the presenter uses to report a failed login or show organizations.
 */
package login

import app.view.BaseView

interface LoginView : BaseView {
    fun getUserInfoFailed(msg: String? = null)

    fun showOrgList(userOrgList: List<*>)
}
