package confirm;

import app.view.BaseView;

/**
 * The page that confirms or cancels logging a PC in.
 */
public interface SysConfirmView extends BaseView {
    void onLoginSuccess(String msg);

    void showError(String error);
}
