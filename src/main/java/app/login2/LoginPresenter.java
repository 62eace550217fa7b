/*
 * Drives the login screen: each request method subscribes to a LoginModel call on the io
 * scheduler, receives results on the main thread and adds the subscription to disposables.
 * Successful token, password or code logins all reach handleLoginResult, which checks the org
 * entries' API URLs, saves them, and either shows the org list or sends a single org, possibly
 * through a privacy alert, to device verification or LoginManager login. Failed logins still
 * record the login type, log the attempt on a pool thread and show the failed state. checkUpdate
 * separately filters update info before showing a dialog.
 */
package app.login2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import utils.ApkInstaller;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;

import app.common.LoginLogReporter;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.DeviceIdProvider;
import app.login3.LoginManager;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import app.thread.ThreadPoolManager;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.login.alert.PrivacyAlertDialog;
import com.telrolia.module_login.login.alert.PrivacyAlertUtil;

import app.constants.LoginConstants;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Connects LoginView and LoginModel; the field dataModel holds the LoginModel built in
 * createModel.
 */
public class LoginPresenter extends BasePresenter <LoginView, LoginModel> {
    /**
     * Accepts 8 to 20 non-whitespace characters, but rejects strings made only of letters, of one
     * letter case plus digits, of one letter case plus non-word characters, or of digits plus
     * non-word characters; for example abcd1234 fails while Abcd1234 passes.
     */
    public final Pattern mPattern = Pattern.compile("^(?![A-Za-z]+$)(?![A-Z\\d]+$)(?![A-Z\\W]+$)" +
            "(?![a-z\\d]+$)(?![a-z\\W]+$)(?![\\d\\W]+$)\\S{8,20}$");

    @Override
    public LoginModel createModel() {
        return new LoginModel();

    }

    public boolean isPolicyAgreed() {
        return dataModel.isPolicyAgreed();
    }

    public String getLoginUser() {
        return dataModel.getLoginUser();
    }

    public void agreePolicy() {
        dataModel.setPolicyAgreed();
    }

    public void loginByPasswordRequest(final String phone, String password) {
        // The view is cast to AppCompatActivity for the error transformer, so it must be one or
        // the cast throws; onTerminateDetach drops references to the callbacks once the stream
        // ends or is disposed.
        Disposable dispose = dataModel.loginByPassword(phone, password, AppConfig.appId)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer <Login>() {

                    @Override
                    public void accept(Login loginBean) throws Exception {
                        // The scrambled phone is stored, matching what getLoginUser unscrambles
                        // when reading it back.
                        dataModel.saveUser(AppGlobals.scrambleNumber(phone));
                        dataModel.setLoginTypeAccount();
                        handleLoginResult(loginBean);

                    }
                }, new Consumer <Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The login type is saved on failure as well, so it reflects the last
                        // attempted method rather than the last successful one.
                        dataModel.setLoginTypeAccount();
                        recordLoginEvent(phone);
                        view.showLoginFailed();
                    }
                });
        disposables.add(dispose);
    }

    /**
     * Same flow as loginByPasswordRequest, except the SMS code is sent and TYPE_CODE is recorded.
     */
    public void loginByCodeRequest(final String phone, String smsCode) {
        Disposable dispose = dataModel.loginByCode(phone, AppConfig.appId, smsCode)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer <Login>() {

                    @Override
                    public void accept(Login loginBean) throws Exception {
                        dataModel.saveUser(AppGlobals.scrambleNumber(phone));
                        dataModel.setLoginTypeCode();
                        handleLoginResult(loginBean);

                    }
                }, new Consumer <Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dataModel.setLoginTypeCode();
                        recordLoginEvent(phone);
                        view.showLoginFailed();
                    }
                });
        disposables.add(dispose);
    }

    public void sendVerifyCodeRequest(String userName) {
        // Unlike the login requests, this call shows and hides the loading indicator itself.
        view.showLoading();
        // The message code type sent to the server comes from the msg_code_type string resource.
        Disposable dispose = dataModel.sendVerifyCode(userName, AppConfig.appId, AppGlobals.getApplication().getString(R.string
                .msg_code_type))
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .subscribeOn(Schedulers.io()).onTerminateDetach().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer <BaseHttpBean>() {

                    @Override
                    public void accept(BaseHttpBean sendCodeBean) throws Exception {
                        // On success both onVerifyCodeSent and hideLoading run; on failure the
                        // loading indicator is only hidden.
                        view.onVerifyCodeSent();
                        view.hideLoading();
                    }
                }, new Consumer <Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
        disposables.add(dispose);
    }

    /**
     * Unlike the phone-based logins, no user is saved on success, and the failure log gets an
     * empty user name; TYPE_PASSWORD is stored whichever way the request ends.
     */
    public void loginByTokenRequest(String token) {
        view.showLoading();
        Disposable dispose = dataModel.loginByToken(token, AppConfig.appId)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer <Login>() {

                    @Override
                    public void accept(Login loginBean) throws Exception {
                        // Loading is hidden before handleLoginResult, which may open a dialog or
                        // switch screens.
                        view.hideLoading();
                        dataModel.setLoginTypePassword();
                        handleLoginResult(loginBean);

                    }
                }, new Consumer <Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dataModel.setLoginTypePassword();
                        recordLoginEvent("");
                        view.hideLoading();
                        view.showLoginFailed();
                    }
                });
        disposables.add(dispose);
    }

    public boolean isPasswordValid(String pwd) {
        // matches requires the whole string to fit the pattern, not just a part of it.
        if (mPattern.matcher(pwd).matches()) {
            return true;
        }
        return false;
    }


    public void checkUpdate(final Context context) {
        // Errors from the request or the filter are only printed, so a failed update check shows
        // nothing to the user.
        Disposable dispose = dataModel.getUpdateInfo().subscribeOn(Schedulers.io())
                .onTerminateDetach().filter(new Predicate <UpdateInfo>() {
                    @Override
                    public boolean test(UpdateInfo updateInfo) throws Exception {
                        // Example: installed version 10, remote 12, status success, empty white
                        // list and empty device token gives true; the same with a device token
                        // that does not contain this device id gives false, and remote version 10
                        // gives false at once.
                        if ("success".equals(updateInfo.getStatu()) &&
                                updateInfo.getResult().getVersionCode() > ApkInstaller.getVersionCode(context)) {
                            if (TextUtils.isEmpty(updateInfo.getResult().getWhiteList())) {
                                // deviceToken: 为空则表示更新，不为空时在该值内的（设备唯一码）更新
                                if (!TextUtils.isEmpty(updateInfo.getResult().getDeviceToken())) {
                                    // contains looks for the device id anywhere inside the device
                                    // token string, not as a separate list element.
                                    return updateInfo.getResult().getDeviceToken().contains(DeviceIdProvider.getDeviceId(AppGlobals.getApplication()));
                                } else {
                                    return true;
                                }
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                })
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer <UpdateInfo>() {
                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        view.showUpdateDialog(updateInfo);
                    }
                }, new Consumer <Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(dispose);

    }

    /**
     * Called only after handleLoginResult has checked that data is non-null and non-empty.
     */
    private boolean validateApiUrls(Login login) {
        List <Login.DataBean> data;
        data = login.getData();
        for (Login.DataBean bean : data) {
            if (!URLUtil.isNetworkUrl(bean.getApiUrl())) {
                view.showNetworkError();
                return false;
            }
        }
        return true;
    }

    public final void handleLoginResult(Login login) {
        if (login.getData() != null && login.getData().size() != 0) {
            //判断api地址是否符合规范
            if (!validateApiUrls(login)) {
                // Returning here skips saveOrgList, so any org list stored by an earlier login
                // stays in preferences.
                return;
            }
            //保存orgList数据
            dataModel.saveOrgList(new Gson().toJson(login.getData()));
            // A single org is entered directly, while several are shown for the user to choose
            // from.
            if (login.getData().size() == 1) {
                final Login.DataBean bean = login.getData().get(0);
                // When isTrustedDeviceId accepts the sysId, routing waits on the alert: confirm
                // continues, cancel reports a failed login.
                if (PrivacyAlertUtil.isTrustedDeviceId(bean.getSysId())) {
                    PrivacyAlertUtil.showPrivacyAlert(((AppCompatActivity) view), new PrivacyAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            routeAfterSelect(bean);
                        }

                        @Override
                        public void onCancel() {
                            view.showLoginFailed();
                        }
                    });
                } else {
                    routeAfterSelect(bean);
                }
            } else {
                view.showOrgList(login.getData());
            }
        } else {
            view.showNoOrg();
        }
    }

    /**
     * Saves the org's phone when present, then sends entries whose verifyDeviceToken is 1 to
     * device verification; any other value logs in with the server straight away.
     */
    public final void routeAfterSelect(Login.DataBean bean) {
        if (!TextUtils.isEmpty(bean.getPhone())) {
            dataModel.saveUser(AppGlobals.scrambleNumber(bean.getPhone()));
        }
        if (bean.getVerifyDeviceToken() != 1) {
            loginWithServer(bean);
        } else {
            view.navigateVerifyDevice(bean);
        }
    }

    public final void loginWithServer(final Login.DataBean bean) {
        // ecReqTokenEnable becomes a boolean by comparing it with 1, and the whole bean is also
        // passed as JSON.
        Disposable dispose = LoginManager.getInstance().login(bean.getApiUrl(), bean.getTokenV(), bean.getPwdType(), bean.getPhone(),
                bean.getUserPwd(), bean.getSysId(), new Gson().toJson(bean), bean.isOpenTest(), bean.getEcReqTokenEnable() == 1,
                new LoginManager.LoginCallback() {
                    @Override
                    public void onFailure() {
                        view.showLoginFailed();
                    }

                    @Override
                    public void onSuccess(List <Login.DataBean> dataBeans) {
                        // Shows the org list read back from preferences, which is the JSON
                        // handleLoginResult saved before routing.
                        view.showOrgList(dataModel.getOrgList());
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        // Error messages get the same failed-login display as onFailure.
                        view.showLoginFailed();
                    }
                });
        disposables.add(dispose);
    }

    public final void recordLoginEvent(final String userName) {
        // The reporter runs on the shared pool, off the main thread where the error consumers call
        // this; only the user name is filled in, and every other text argument is left empty.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginLogReporter.getInstance().logLoginDetails(LoginConstants.LOG_TYPE_LOGIN, "", "", userName, "", "");
            }
        });
    }
}
