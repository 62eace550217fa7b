package modifypwd;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.api.bean.ModifyPwdResultBean;

import app.common.AppGlobals;
import app.login.password.PasswordApi;
import app.mvp.BasePresenter;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

import java.util.regex.Pattern;

/**
 * Changes the password at the organisation's server (updatepwd). A forced change (initialPwd)
 * brings the cacheKey that the token call answered with; a signed-in user's change first asks the
 * organisation for a cacheKey with the selected organisation's stored credentials (token call with
 * action "updatePwd"), as the forgotten-password flow does.
 */
public class ModifyPwdPresenter extends BasePresenter<ModifyPwdView, PasswordApi> {

    /** 8-20 non-blank characters mixing at least three of: upper case, lower case, digits, symbols. */
    private final Pattern pwdPattern = Pattern.compile("^(?![A-Za-z]+$)(?![A-Z\\d]+$)(?![A-Z\\W]+$)" +
            "(?![a-z\\d]+$)(?![a-z\\W]+$)(?![\\d\\W]+$)\\S{8,20}$");

    @Override
    public PasswordApi createModel() {
        return new PasswordApi();
    }

    public boolean checkPwdRule(String pwd) {
        return pwdPattern.matcher(pwd).matches();
    }

    /**
     * @param tokenV  the organisation's token API version (0: not given, the selected org's is used)
     * @param initial true for a forced change before sign-in (cacheKey given), false when signed in
     */
    public void modifyPassword(int tokenV, String apiUrl, String sysId, String cacheKey,
                               final String newPwd, final String pwdType, final boolean initial) {
        Org.DataBean org = initial ? null : selectedOrg();
        final String url = !TextUtils.isEmpty(apiUrl) ? apiUrl : org != null ? org.getApiUrl() : "";
        final String tenantId = !TextUtils.isEmpty(sysId) ? sysId : org != null ? org.getSysId() : "";
        final String version = tokenV > 0 ? "V" + tokenV : org != null && !TextUtils.isEmpty(org.getTokenV()) ? org.getTokenV() : "V1";
        Flowable<String> key;
        if (!TextUtils.isEmpty(cacheKey)) {
            key = Flowable.just(cacheKey);
        } else if (org != null) {
            key = dataModel.requestToken(org.getUserPwd(), url, pwdType, org.getPhone(), tenantId, version)
                    .map(token -> cacheKeyOf(token));
        } else {
            view.showMessage("当前机构不支持修改密码！");
            return;
        }
        view.showLoading();
        disposables.add(key
                .flatMap(k -> dataModel.modifyPwd(url, k, tenantId, pwdType, newPwd, version))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideLoading();
                    if (result.isSuccess() && result.getData() != null && result.getData().isSuccess()) {
                        if (initial) {
                            view.onModifySuccess();
                        } else {
                            view.unbindPushAndLogout();
                        }
                    } else {
                        view.showMessage(errorText(result, "密码修改失败，请重试！"));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    view.hideLoading();
                    view.showMessage(errorText(throwable));
                }));
    }

    /** The cacheKey of a token answer; none means the organisation allows no change here. */
    private static String cacheKeyOf(Token token) {
        if (token.getData() == null || TextUtils.isEmpty(token.getData().getCacheKey())) {
            throw new IllegalStateException(errorText(token, "当前机构不支持修改密码！"));
        }
        return token.getData().getCacheKey();
    }

    private static String errorText(BaseHttpBean bean, String fallback) {
        return bean.getError() != null && !TextUtils.isEmpty(bean.getError().getErrorText())
                ? bean.getError().getErrorText() : fallback;
    }

    /** The server's error text where it sent one, else a fixed message. */
    private static String errorText(Throwable throwable) {
        if (throwable instanceof IllegalStateException && throwable.getMessage() != null) {
            return throwable.getMessage();
        }
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null
                && ((HttpException) throwable).response().errorBody() != null) {
            try {
                BaseHttpBean bean = new Gson().fromJson(((HttpException) throwable).response().errorBody().string(), BaseHttpBean.class);
                if (bean != null) {
                    return errorText(bean, "密码修改失败，请重试！");
                }
            } catch (Exception ignored) {
            }
        }
        return "密码修改失败，请重试！";
    }

    private static Org.DataBean selectedOrg() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        String json = provider != null ? provider.getSelectedOrg() : null;
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Org.DataBean.class);
    }
}
