/*
 * Runs the bind screen's requests: the SMS code request, then the bind itself, then, for a single
 * organisation, that organisation's login through the model. Each chain passes through
 * ErrorHandler's dialog transformer, works on the io scheduler and delivers on the main thread.
 * Each Disposable goes into the presenter's disposables. The view must be an AppCompatActivity,
 * because both chains cast it to one for the error dialog. handleBindSuccess makes no request and
 * only stores the login type.
 */
package V6;

import androidx.appcompat.app.AppCompatActivity;

import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.WeChatLogin;

import app.api.LoginApi;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.constants.LoginConstants;
import app.login3.LoginManager;
import app.mvp.BasePresenter;
import app.network2.ApiClient;
import app.network3.ErrorHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import login2.WeChatLoginModel;

import java.util.List;

/**
 * Binds the WeChat account (openid, and the WeChat auth code that named it) to a phone proven by
 * an SMS code. The answer carries the phone's organisations; with only one, its login runs before
 * the screen moves on.
 */
public class BindPresenter extends BasePresenter<BindView, WeChatLoginModel> {

    @Override
    public WeChatLoginModel createModel() {
        return new WeChatLoginModel();
    }

    /**
     * The phone goes out scrambled, with the app id and the message type from resources. Loading
     * is hidden on both success and failure, but only success starts the countdown.
     */
    public void sendVerificationCode(String phone) {
        view.showLoading();
        disposables.add(ApiClient.getInstance().create(LoginApi.class)
                .sendVerifyCode(AppGlobals.scrambleNumber(phone), AppConfig.appId,
                        AppGlobals.getApplication().getString(R.string.msg_code_type))
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    view.hideLoading();
                    view.startCountdown();
                }, throwable -> view.hideLoading()));
    }

    /**
     * Shows no loading of its own. Any failure, of the bind request or of the follow-up org login,
     * ends in onBindError.
     */
    public void bindPhone(String phone, String code, String openId, String wxCode) {
        disposables.add(dataModel.bindPhone(phone, code, openId, wxCode)
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    final List<WeChatLogin.DataBean.OrgBean> orgs = result.getData().getOrg();
                    final String token = result.getData().getToken();
                    // The list is stored before the branch, so it is saved whether or not a login
                    // follows.
                    dataModel.saveOrgList(orgs);
                    // With zero or several organisations, the screen gets them and the token at
                    // once. With exactly one, for example [A], loginOrg(A) runs first.
                    if (orgs.size() != 1) {
                        view.onBindSuccess(orgs, token);
                        return;
                    }
                    disposables.add(dataModel.loginOrg(orgs.get(0), new LoginManager.LoginCallback() {
                        @Override
                        public void onSuccess(List<Login.DataBean> orgList) {
                            // Reports the bound list and token, not the orgList the login callback
                            // passes back.
                            view.onBindSuccess(orgs, token);
                        }

                        @Override
                        public void onErrorMessage(String errorMessage) {
                            // LoginManager has opened the forced password change
                            view.onBindError();
                        }

                        @Override
                        public void onFailure() {
                            view.onBindError();
                        }
                    }));
                }, throwable -> view.onBindError()));
    }

    /** The binding signed the user in with an SMS code: that is the way of login kept. */
    public void handleBindSuccess() {
        dataModel.saveLoginType(LoginConstants.TYPE_CODE);
    }
}
