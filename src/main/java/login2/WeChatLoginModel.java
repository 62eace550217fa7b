package login2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrolia.module_login.api.bean.WeChatLogin;

import app.api.LoginApi;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.login3.LoginManager;
import app.network2.ApiClient;
import app.util.PreferenceUtil;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.List;

/**
 * The WeChat sign-in calls (login with a WeChat auth code; bind the WeChat account to a phone by
 * SMS code) and what a sign-in keeps: the organisations, the phone and (for a bind) the way of login, then the
 * organisation login (LoginManager) when there is only one organisation.
 */
public class WeChatLoginModel extends EmptyTask {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public Flowable<WeChatLogin> loginByWeChat(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", AppConfig.appId);
        body.addProperty("code", code);
        return ApiClient.getInstance().create(LoginApi.class).loginByWeChat(RequestBody.create(body.toString(), JSON));
    }

    /** phone is the plain number; it is scrambled for the request. */
    public Flowable<WeChatLogin> bindPhone(String phone, String code, String openId, String wxCode) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", AppConfig.appId);
        body.addProperty("phone", AppGlobals.scrambleNumber(phone));
        body.addProperty("code", code);
        body.addProperty("openid", openId);
        body.addProperty("wxCode", wxCode);
        return ApiClient.getInstance().create(LoginApi.class).bindWeChat(RequestBody.create(body.toString(), JSON));
    }

    /** Keeps the user's organisations and phone as the phone logins do. */
    public void saveOrgList(List<WeChatLogin.DataBean.OrgBean> orgs) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_user_org_list", new Gson().toJson(orgs));
        if (!orgs.isEmpty()) {
            PreferenceUtil.put(AppGlobals.getApplication(), "login_user", AppGlobals.scrambleNumber(orgs.get(0).getPhone()));
        }
    }

    /** The way of the last sign-in ("login_type", LoginConstants). */
    public void saveLoginType(int loginType) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_type", loginType);
    }

    /** Signs in to one organisation (its token, menus and config) through LoginManager. */
    public Disposable loginOrg(WeChatLogin.DataBean.OrgBean org, LoginManager.LoginCallback callback) {
        return LoginManager.getInstance().login(org.getApiUrl(), org.getTokenV(), org.getPwdType(), org.getPhone(),
                org.getUserPwd(), org.getSysId(), new Gson().toJson(org), org.isOpenTest(), org.getEcReqTokenEnable() == 1,
                callback);
    }
}
