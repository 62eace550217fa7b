package login2;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.WeChatLogin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.login3.LoginManager;
import app.mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Sign-in with WeChat: the auth code that WeChat hands back is exchanged at the central server for
 * the organisations of the phone bound to that WeChat account. No bound phone: the binding screen
 * follows; one organisation: its login runs here; several: the organisation choice follows.
 */
public class LoginPresenter extends BasePresenter<LoginView, WeChatLoginModel> {

    @Override
    public WeChatLoginModel createModel() {
        return new WeChatLoginModel();
    }

    public void loginWithWeChat(final String code) {
        view.showLoading();
        disposables.add(dataModel.loginByWeChat(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isSuccess() || result.getData() == null) {
                        view.hideLoading();
                        view.showError(errorText(result));
                        return;
                    }
                    List<WeChatLogin.DataBean.OrgBean> orgs = result.getData().getOrg();
                    if (orgs == null || orgs.isEmpty()) {
                        // the answer's token is the WeChat account's openid
                        view.hideLoading();
                        view.showBindAccount(result.getData().getToken(), code);
                        return;
                    }
                    dataModel.saveOrgList(orgs);
                    if (orgs.size() == 1) {
                        loginOrg(orgs.get(0));
                    } else {
                        view.hideLoading();
                        view.showOrgSelection();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    view.hideLoading();
                    view.showError("微信登录失败");
                }));
    }

    private void loginOrg(WeChatLogin.DataBean.OrgBean org) {
        disposables.add(dataModel.loginOrg(org, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(List<Login.DataBean> orgList) {
                view.hideLoading();
                view.openMain();
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                // LoginManager has opened the forced password change
                view.hideLoading();
                view.showError(errorMessage);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showError("微信登录失败");
            }
        }));
    }

    /** The WeChat sign-in is over: the app's registration with WeChat is given up. */
    public void logout() {
        WXAPIFactory.createWXAPI(AppGlobals.getApplication(), AppConfig.appId, false).unregisterApp();
    }

    static String errorText(BaseHttpBean bean) {
        return bean.getError() != null ? bean.getError().getErrorText() : "微信登录失败";
    }
}
