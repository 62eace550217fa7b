/*
 * Screen callbacks the login presenter drives: org list or no-org states, code sent, login
 * failure, update dialog, device verification and network errors.
 */
package app.login2;

import app.view.BaseView;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.module_login.api.bean.Login;

import java.util.List;

public interface LoginView extends BaseView {
    void showOrgList(List<Login.DataBean> data);

    void showNoOrg();

    void onVerifyCodeSent();

    void showLoginFailed();

    void showUpdateDialog(UpdateInfo updateInfo);

    void navigateVerifyDevice(Login.DataBean dataBean);

    void showNetworkError();
}
