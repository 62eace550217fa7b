package V6;

import com.telrolia.module_login.api.bean.WeChatLogin;

import app.view.BaseView;

import java.util.List;

/**
 * The screen that binds a WeChat account to a phone (WXBindActivity), as BindPresenter drives it.
 */
public interface BindView extends BaseView {
    /** The SMS code is on its way: the resend button counts down. */
    void startCountdown();

    /** Bound: the phone's organisations (signed in already when there is only one). */
    void onBindSuccess(List<WeChatLogin.DataBean.OrgBean> orgList, String token);

    void onBindError();
}
