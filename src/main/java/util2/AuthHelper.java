/*
 * Fetches an anonymous access token and stores it in preferences, using API addresses read from
 * the bundled domain asset. requestAnonymousToken calls the token endpoint on an io thread and
 * passes the token data, on the main thread, to saveToken, which writes it through
 * saveTokenToPrefs; request errors are only printed. needsAnonymousLogin is true only when
 * anonymous login is enabled and no account is logged in.
 */
package util2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.util.PreferenceUtil;

import com.telrolia.ecloudbase.api.bean.Token;

import app.common.AppConfig;
import app.common.AppGlobals;

import app.network2.ApiClient;
import app.network2.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class AuthHelper {

    /**
     * 获取Token
     */
    public static void requestAnonymousToken() {
        String apiUrl = getApiUrl();
        // Every /app in the configured apiUrl becomes /api before the path is appended, so
        // host/app gives host/api/admin/v2/auth/anonymous.
        String url = apiUrl.replace("/app", "/api") + "/admin/v2/auth/anonymous";

        ApiClient.getInstance().create(ApiService.class)
                .fetchToken(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Token>() {
                    @Override
                    public void accept(Token token) throws Exception {
                        saveToken(token.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public static String getConfig() {
        return AssetReader.readAsset(AppGlobals.getApplication(), "config");
    }

    /**
     * The domain asset is read and parsed again on each call, and text that isn't a JSON object
     * ends in an unchecked exception.
     */
    public static JSONObject getDomainJson() {
        String domain = AssetReader.readAsset(AppGlobals.getApplication(), "domain");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(domain);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject;
    }

    public static String getApiUrl() {
        return getDomainJson().optString("apiUrl");
    }

    public static boolean needsAnonymousLogin() {
        return AppConfig.anonymousLoginEnabled && !AppGlobals.getAccountProvider().isLogin();
    }

    public static void saveToken(Token.DataBean data) {

        saveTokenToPrefs(data);
    }

    public static void saveTokenToPrefs(Token.DataBean data) {
        // Null tokens are stored as empty strings; the two expiry values and epAppVersion are
        // written as the token data returns them.
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token", data.getAccessToken() == null ? "" : data.getAccessToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken", data.getRefreshToken() == null ? "" : data.getRefreshToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token_timestamp", data.getTokenExp());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken_timestamp", data.getRefreshTokenExp());
        PreferenceUtil.put(AppGlobals.getApplication(), "epAppVersion", data.getEpAppVersion());
    }

}
