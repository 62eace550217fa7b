/*
 * Drives the change-phone screen: a 60-second resend countdown, sending a verification code,
 * submitting the new phone with that code, then logging into the matching organization. Network
 * calls run on io threads and report to the view on the main thread, and every subscription goes
 * into the inherited disposables container. loginWithCode hands its result to handleLoginData,
 * which checks the returned API URLs, saves the list in preferences and picks the entry matching
 * the current organization. It passes that entry to loginWithOrg. Each request shows loading first
 * and hides it on every failure branch.
 */
package login.ui;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.ecloudbase.api.bean.Org;

import app.common.AppConfig;
import app.common.AppGlobals;

import app.login3.LoginManager;

import app.mvp.BasePresenter;

import app.network2.ApiClient;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.LoginApi;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.webkit.URLUtil;

import retrofit2.Response;
import retrofit2.HttpException;

import app.util.PreferenceUtil;

public class ChangePhonePresenter extends BasePresenter<ChangePhoneView, ChangePhoneModel> {

    /**
     * createModel returns this same instance rather than building a new one.
     */
    public final ChangePhoneModel model = new ChangePhoneModel();


    public void startCountdown() {
        // intervalRange(0, 61, 0, 1, SECONDS) emits ticks 0 through 60, the first at once and then
        // one per second, so the view gets 61 updates; ticks the main thread cannot take yet are
        // dropped rather than queued.
        Disposable disposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        String text;
                        boolean enable;
                        // Remaining seconds: tick 0 gives 60, tick 59 gives 1, and only the last
                        // tick, 60, gives 0, which restores the request label and enables the
                        // control.
                        long time = 60 - tick;
                        if (time <= 0) {
                            text = "获取验证码";
                            enable = true;
                        } else {
                            text = String.format("%s秒后重发", time);
                            enable = false;
                        }
                        view.updateCountdown(text, enable);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // After an error the timer emits nothing more, so the control stays
                        // disabled with this label.
                        view.updateCountdown("未知错误", false);
                    }
                });
        // Each call starts an independent timer, so calling this twice makes two timers update the
        // same view.
        disposables.add(disposable);
    }

    /**
     * onTerminateDetach drops the references to the consumers once the request ends, so a finished
     * stream does not keep the view reachable.
     */
    public void sendVerifyCode(String phone) {
        view.showLoading();
        // 请求
        Disposable disposable = ApiClient.getInstance().create(LoginApi.class)
                .sendVerifyCode(AppGlobals.scrambleNumber(phone), AppConfig.appId, AppGlobals.getApplication().getString(R.string.app_name))
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        // 发送验证码成功
                        // 进行成功回调
                        if (baseHttpBean.isSuccess()) {
                            // Loading is not hidden on this branch, unlike every failure branch.
                            view.onCodeSent();
                        } else {
                            // 失败回调
                            view.hideLoading();
                            // A failed response without an error object falls back to the generic
                            // retry text.
                            if (baseHttpBean.getError() != null) {
                                view.showMessage(baseHttpBean.getError().getErrorText());
                            } else {
                                view.showMessage("获取验证码失败，请重试！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 发送验证码失败
                        // 进行失败回调
                        view.hideLoading();
                        // For HttpException errors, the response body is parsed as BaseHttpBean to show the
                        // server's text; any missing piece falls back to the generic message.
                        if (throwable instanceof HttpException) {
                            Response response = ((HttpException) throwable).response();
                            if (response != null) {
                                ResponseBody errorBody = response.errorBody();
                                if (errorBody != null) {
                                    try {
                                        // An OkHttp response body can be read only once, so the
                                        // text is read here and then parsed.
                                        String json = errorBody.string();
                                        BaseHttpBean baseHttpBean = new Gson().fromJson(json, BaseHttpBean.class);
                                        // Gson returns null for an empty body, which leads to the
                                        // generic message below.
                                        if (baseHttpBean != null && baseHttpBean.getError() != null) {
                                            view.showMessage(baseHttpBean.getError().getErrorText());
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // A body that cannot be read or parsed falls back to the generic message.
                                    }
                                }
                            }
                            view.showMessage("获取验证码失败，请重试！");
                        } else {
                            view.showMessage("获取验证码失败，请重试！");

                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The phone is scrambled inside the model. currentOrg must be non-null whenever the response
     * lists organizations, because findMatchingOrg reads its sysId.
     */
    public void loginWithCode(final String phone, String verifyCode, final Org.DataBean currentOrg) {
        view.showLoading();
        // 请求网络
        Disposable disposable = model.changePhone(phone, verifyCode)
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        // 用户输入验证码登录之后需要处理登录数据
                        handleLoginData(login, currentOrg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 更换手机号请求失败
                        view.hideLoading();
                        // Every failure, HTTP errors included, shows the same change-phone error
                        // without reading the response body.
                        view.showChangePhoneError();
                    }
                });
        disposables.add(disposable);
    }


    // 在登录返回的单位中查找与所选org相同的单位
    public final Org.DataBean findMatchingOrg(Login login, Org.DataBean orgData) {
        Gson gson = new Gson();
        // 从登录中的org对象与完整org对象之间互相转换并对比
        for (Login.DataBean orgFromLogin : login.getData()) {
            // A match needs both the same sysId and the same sysName, and the first matching entry
            // wins.
            if (orgFromLogin.getSysId().equals(orgData.getSysId())) {
                if (orgData.getSysName().equals(orgFromLogin.getSysName())) {
                    //转换成完整的org对象
                    String json = gson.toJson(orgFromLogin, Login.DataBean.class);
                    // The login entry becomes an Org.DataBean by a JSON round trip, so only fields
                    // whose JSON names match carry over.
                    Org.DataBean resultData = gson.fromJson(json, Org.DataBean.class);
                    return resultData;
                }
            }
        }
        // With no match the caller's org comes back unchanged. For example, an entry with equal
        // sysId but a different sysName leads to a login with the originally selected org.
        return orgData;
    }

    /**
     * Returns false at the first entry whose apiUrl is not an http or https URL; an empty list
     * yields true.
     */
    public final boolean allUrlsValid(Login loginFromSave) {
        for (Login.DataBean org : loginFromSave.getData()) {
            if (!URLUtil.isNetworkUrl(org.getApiUrl())) {
                return false;
            }
        }
        return true;
    }


    public final void handleLoginData(Login login, final Org.DataBean currentOrg) {
        // A null or empty data list counts as no organizations returned.
        if (login.getData() != null && login.getData().size() != 0) {
            // 检查地址合法
            if (!allUrlsValid(login)) {
                view.hideLoading();
                view.showLoginError();
                return;
            }
            // 保存登录org到 login_user_org_list到共享存储，供后续使用
            PreferenceUtil.putString(AppGlobals.getApplication(), "login_user_org_list", new Gson().toJson(login.getData()));
            // 过滤currentOrg，选择新的org进行登录
            Org.DataBean finalSelectedOrg = findMatchingOrg(login, currentOrg);
            if (finalSelectedOrg != null) {
                loginWithOrg(finalSelectedOrg);
            }
        } else {
            // 未返回单位
            view.hideLoading();
            view.showLoginError();
        }
    }

    // 根据org登录
    public final void loginWithOrg(Org.DataBean currentOrg) {
        // Passes the org's credentials and settings plus its full JSON to LoginManager.
        // ecReqTokenEnable becomes true only when it equals 1, so 0 or 2 both count as off.
        Disposable disposable = LoginManager.getInstance().login(currentOrg.getApiUrl(), currentOrg.getTokenV(),
                currentOrg.getPwdType(),
                currentOrg.getPhone(), currentOrg.getUserPwd(), currentOrg.getSysId(),
                new Gson().toJson(currentOrg), currentOrg.isOpenTest(),
                currentOrg.getEcReqTokenEnable() == 1,
                new LoginManager.LoginCallback() {
                    @Override
                    public void onFailure() {
                        view.hideLoading();
                        view.showLoginError();
                    }

                    @Override
                    public void onSuccess(List<Login.DataBean> data) {
                        view.hideLoading();
                        // 显示单位列表供选择
                        view.showOrgList(data);
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        view.hideLoading();
                        // The message text is not shown; the screen is closed when the view is an
                        // Activity.
                        if (view instanceof Activity) {
                            ((Activity) view).finish();
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public ChangePhoneModel createModel() {
        return model;
    }
}
