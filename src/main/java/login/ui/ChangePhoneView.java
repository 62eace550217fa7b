/*
 * Callbacks the change-phone presenter drives: countdown label and enabled state, messages,
 * code-sent notice, organization list and two error displays.
 */
package login.ui;

import com.telrolia.module_login.api.bean.Login;

import app.view.BaseView;

import java.util.List;

public interface ChangePhoneView extends BaseView {
    void updateCountdown(String text, boolean enable);
    void showMessage(String message);
    void onCodeSent();
    void showOrgList(List<Login.DataBean> orgList);
    void showLoginError();
    void showChangePhoneError();
}
