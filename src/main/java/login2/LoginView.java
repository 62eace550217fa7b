package login2;

import app.view.BaseView;

/**
 * The screen that WeChat returns its sign-in to (WXEntryActivity), as login2.LoginPresenter drives
 * it.
 */
public interface LoginView extends BaseView {
    /** Signed in to the user's only organisation: on to the main screen. */
    void openMain();

    /** The user belongs to several organisations: on to the organisation choice. */
    void showOrgSelection();

    void showError(String msg);

    /** The WeChat account is bound to no phone yet: on to the binding screen. */
    void showBindAccount(String openId, String wxCode);
}
