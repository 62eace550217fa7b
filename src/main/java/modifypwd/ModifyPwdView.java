package modifypwd;

import app.view.BaseView;

/**
 * The password-change screen as ModifyPwdPresenter drives it.
 */
public interface ModifyPwdView extends BaseView {
    /** A message for the user, e.g. why the change failed. */
    void showMessage(String msg);

    /** A forced (initial) change went through: the user signs in again with the new password. */
    void onModifySuccess();

    /** A signed-in user's change went through: push is unbound, then the session ends. */
    void unbindPushAndLogout();
}
