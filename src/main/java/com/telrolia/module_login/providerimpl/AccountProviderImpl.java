/*
 * A singleton account service, registered under "/login/accountservice", that keeps login state in
 * preferences: the tokens, the user's org list and the selected org. The selected org is stored
 * under "login_user_selected_org", or under that key with "test" appended when "isOpenTest" is
 * true. isLogin, getSelectedOrg and getSelectOrgObj pick the key from the current isOpenTest
 * value, so changing that flag changes which selection they see. Token refresh builds its URL from
 * the selected org's apiUrl and the stored token version, then saves the answer through saveToken.
 * logout clears the tokens, the selection and the flags, then calls clearOrgRelateConfig for the
 * org-bound caches.
 */
package com.telrolia.module_login.providerimpl;

import app.jsbridge.TabBadgeStore;

import com.didi.drouter.api.Extend;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.util.PreferenceUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.network.AuthInterceptor;
import app.network.TokenExpiredInterceptor;
import app.network2.ApiClient;
import token.TokenCallback;
import app.common.AliveController;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.BadgeHelper;
import app.common.DebugMonitor;
import app.common.DetailRouteResolver;
import app.common.RequestLogUploader;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;
import bridge.ModuleBridgeDispatcher;
import storage.RequestDatabase;
import util2.AuthHelper;
import tokenexpiry.TokenExpiredCallback;
import log.Logger;
import app.network2.ApiService;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.didi.drouter.annotation.Service;
import com.google.gson.Gson;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.ecloudbase.api.bean.Token;

import annotation.KeepAnnotation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Service(alias = "/login/accountservice", function = IAccountProvider.class, cache = Extend.Cache.SINGLETON)
@KeepAnnotation
public class AccountProviderImpl implements IAccountProvider {

    /**
     * Posts the WebView debugging switch-off in logout to the main looper, whichever thread logout
     * runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<Interceptor> interceptorList = new ArrayList<>();

    @Override
    public List<Interceptor> getInterceptorList() {
        // Builds a new list on every call, with AuthInterceptor first and TokenExpiredInterceptor
        // second.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new AuthInterceptor());
        interceptors.add(new TokenExpiredInterceptor());
        return interceptors;
    }

    @Override
    public List<Interceptor> getNetWorkInterceptor() {
        return interceptorList;
    }

    // 保存token相关数据
    private void saveToken(Token.DataBean dataBean) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token", dataBean.getAccessToken() == null ? "" : dataBean.getAccessToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken", dataBean.getRefreshToken() == null ? "" : dataBean.getRefreshToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token_timestamp", dataBean.getTokenExp());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken_timestamp", dataBean.getRefreshTokenExp());
    }

    /**
     * Stores the raw list JSON first. It then looks for the entry whose sysId equals the selected
     * org's and whose isOpenTest equals the stored flag, and rewrites the phone, the flag and the
     * selection from that entry. For example, with selection sysId "A", isOpenTest false, and list
     * entries A/test and A/production, only A/production is written. With no match, only the list
     * changes. An exception, such as an unparsable selection, ends the update after the list has
     * been stored.
     */
    private void updateOrgData(List<Org.DataBean> orgList, String toJson) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_user_org_list", toJson);

        try {
            JSONObject selectedOrgObj = new JSONObject(getSelectedOrg());

            boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(),
                    "isOpenTest", false);

            String selectedSysId = selectedOrgObj.optString("sysId");

            for (Org.DataBean org : orgList) {
                if (org.getSysId().equals(selectedSysId) && openTest == org.isOpenTest()) {
                    // The matched org's isOpenTest equals the stored flag, so this key is the one
                    // the readers use.
                    String prefKey = org.isOpenTest() ?
                            "login_user_selected_org" + "test" :
                            "login_user_selected_org";

                    PreferenceUtil.put(AppGlobals.getApplication(), "login_user", org.getPhone());
                    PreferenceUtil.put(AppGlobals.getApplication(), "isOpenTest", org.isOpenTest());
                    PreferenceUtil.put(AppGlobals.getApplication(), prefKey, new Gson().toJson(org));

                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getTokenV() {
        // Returns "" when no version is stored. The refresh calls put this value, lowercased, into
        // the URL path.
        return "" + PreferenceUtil.get(AppGlobals.getApplication(), "tokenV", "");
    }

    @Override
    public int getLoginType() {
        return (int) PreferenceUtil.get(AppGlobals.getApplication(), "login_type", 0);
    }

    @KeepAnnotation
    @Override
    public String getToken() {
        return "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_token", "");
    }

    @Override
    public String refreshTokenSync() {
        // Blocks the calling thread on the HTTP call. The body carries the stored refresh token
        // plus the selected org's userId and, as tenantId, its sysId.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("refreshToken", getRefreshToken());
            jsonParam.put("userId", getSelectOrgObj().optString("userId"));
            jsonParam.put("tenantId", getSelectOrgObj().optString("sysId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody bodyRequest = RequestBody.Companion.create(jsonParam.toString(), MediaType.get("application/json; charset=utf-8"));
        Token.DataBean token;
        try {
            String apiVersion = AppGlobals.accountProvider.getTokenV();
            String domain = getSelectOrgObj().optString("apiUrl");
            String refreshJsonPath = "/ebu/api/@/refreshToken";
            // The "@" placeholder takes the lowercased token version. For example, apiUrl "X" with
            // tokenV "V2" gives "X/ebu/api/v2/refreshToken".
            String url = domain + refreshJsonPath.replace("@", apiVersion.toLowerCase(Locale.ROOT));
            Token body = ApiClient.getInstance()
                    .create(ApiService.class)
                    .refreshTokenCall(url, bodyRequest).execute().body();
            // Tokens are saved only when the response has data. Otherwise, and after an
            // IOException, nothing is saved and the access token of a fresh, empty DataBean is
            // returned.
            if (body != null && body.getData() != null) {
                token = body.getData();
                saveToken(token);
            } else {
                token = new Token.DataBean();
            }
        } catch (IOException e) {
            e.printStackTrace();
            token = new Token.DataBean();
        }
        return token.getAccessToken();
    }

    @Override
    public void refreshToken(final TokenCallback callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("refreshToken", getRefreshToken());
            jsonParam.put("userId", getSelectOrgObj().optString("userId"));
            jsonParam.put("tenantId", getSelectOrgObj().optString("sysId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody bodyRequest = RequestBody.Companion.create(jsonParam.toString(), MediaType.get("application/json; charset=utf-8"));
        String apiVersion = AppGlobals.accountProvider.getTokenV();
        String domain = getSelectOrgObj().optString("apiUrl");
        String refreshJsonPath = "/ebu/api/@/refreshToken";
        String url = domain + refreshJsonPath.replace("@", apiVersion.toLowerCase(Locale.ROOT));
        ApiClient.getInstance()
                .create(ApiService.class)
                .refreshToken(url, bodyRequest)
                .subscribeOn(Schedulers.io()).map(new Function<Token, String>() {
                    @Override
                    public String apply(Token token) throws Exception {
                        Logger.info("保存刷新token的结果");
                        saveToken(token.getData());
                        return token.getData().getAccessToken();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public boolean isLogin() {
        // 测试环境的机构数据存于带 test 后缀的键
        boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
        // Login is decided only by a non-empty selected org under the current environment key.
        // Tokens and their expiry are not checked.
        String oriSelectedOrg = openTest ?
                "login_user_selected_org" + "test" :
                "login_user_selected_org";
        String selectedOrg = PreferenceUtil.get(AppGlobals.getApplication(), oriSelectedOrg, "").toString();
        return !TextUtils.isEmpty(selectedOrg);
    }

    @Override
    public void logout() {
        // The selection key is chosen here, while isOpenTest still has its current value.
        // Resetting the flag first would clear the production key after a test-environment login.
        // The other environment's selection is left as it is.
        ModuleBridgeDispatcher.INSTANCE.notifyLogoutSuccess();
        boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
        String oriSelectedOrg = openTest ?
                "login_user_selected_org" + "test" :
                "login_user_selected_org";
        // 用户选择的机构和账户信息清空
        PreferenceUtil.put(AppGlobals.getApplication(), oriSelectedOrg, "");
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token", "");
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken", "");
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token_timestamp", 0l);
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken_timestamp", 0l);
        PreferenceUtil.put(AppGlobals.getApplication(), "epAppVersion", "");
        PreferenceUtil.put(AppGlobals.getApplication(), "dotNetServer", false);
        PreferenceUtil.put(AppGlobals.getApplication(), "tokenV", "");

        PreferenceUtil.put(AppGlobals.getApplication(), "isOpenTest", false);
        PreferenceUtil.put(AppGlobals.getApplication(), "isDeveloper", false);
        PreferenceUtil.put(AppGlobals.getApplication(), "isLogEnable", false);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DWebView.setWebContentsDebuggingEnabled(false);//关闭前端调试功能
            }
        });

        // The stored phone is cleared only when its unscrambled value equals the part of
        // AppConfig.uid before the first "_". For example, uid "abc_1" clears a stored "abc".
        // Other stored phones stay.
        if (!TextUtils.isEmpty(AppConfig.uid)) {
            String user = "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_user", "");
            user = AppGlobals.unscrambleNumber(user);
            String loginUser = AppConfig.uid.split("_")[0];
            if (loginUser.equals(user)) {
                PreferenceUtil.put(AppGlobals.getApplication(), "login_user", "");
            }
        }

        EPConfigCache.INSTANCE.clearConfig();
        clearOrgRelateConfig();

        AliveController.stopAliveService();

        // The cached request log is cleared on the thread pool, so logout returns without waiting
        // for it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestLogUploader.getInstance().clearCachedRequests();
            }
        });
    }

    @Override
    public void clearOrgRelateConfig() {
        PreferenceUtil.remove(AppGlobals.getApplication(), "uploadLoggerTimestamp");
        DetailRouteResolver.instance.clearCachedRoute();
        TabBadgeStore.INSTANCE.clearStoredCounts();
        BadgeHelper.INSTANCE.clearAll();
        AppGlobals.clearThemeCache();
        ApiClient.getInstance().getTokenStore().clear();
        DebugMonitor.disable();

        RequestDatabase.Companion.getInstance().clearAll();
    }

    @Override
    public void checkTokenExpired(TokenExpiredCallback result) {
    }

    @KeepAnnotation
    @Override
    public String getSelectedOrg() {
        // Anonymous login returns the domain JSON and skips stored state. Otherwise the result is
        // always a JSON object string: "{}" when the key is missing, when the value is "" (as
        // after logout) or when the value does not parse. So isLogin can be false while this still
        // returns "{}".
        if (AuthHelper.needsAnonymousLogin()) {
            return AuthHelper.getDomainJson().toString();
        }
        // 测试环境的机构数据存于带 test 后缀的键
        boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
        String oriSelectedOrg = openTest ?
                "login_user_selected_org" + "test" :
                "login_user_selected_org";
        String selectedOrg = PreferenceUtil.get(AppGlobals.getApplication(), oriSelectedOrg, "{}").toString();

        JSONObject selectOrgObj;
        if (!TextUtils.isEmpty(selectedOrg)) {
            try {
                selectOrgObj = new JSONObject(selectedOrg);
            } catch (JSONException e) {
                e.printStackTrace();
                selectOrgObj = new JSONObject();
            }
        } else {
            selectOrgObj = new JSONObject();
        }
        return selectOrgObj.toString();
    }

    /**
     * Reads the same key as getSelectedOrg but has no anonymous-login branch. The token refresh
     * calls therefore always use the stored org's userId, sysId and apiUrl.
     */
    private JSONObject getSelectOrgObj() {
        JSONObject obj = null;
        // 测试环境的机构数据存于带 test 后缀的键
        boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
        String oriSelectedOrg = openTest ?
                "login_user_selected_org" + "test" :
                "login_user_selected_org";
        String selectedOrg = PreferenceUtil.get(AppGlobals.getApplication(), oriSelectedOrg, "{}").toString();
        if (!TextUtils.isEmpty(selectedOrg)) {
            try {
                obj = new JSONObject(selectedOrg);
            } catch (JSONException e) {
                e.printStackTrace();
                obj = new JSONObject();
            }
        } else {
            obj = new JSONObject();
        }
        return obj;
    }

    private String getRefreshToken() {
        // Returns "" when nothing is stored. saveToken never stores null here.
        return (String) PreferenceUtil.get(AppGlobals.getApplication(), "refreshToken", "");
    }

    @KeepAnnotation
    @Override
    public String getConfig() {
        // "login_org_config" (with "test" appended in the test environment) holds a JSON object
        // keyed by sysId. The entry for the selected sysId is merged with the main page tabs, and
        // its "appConfig" string is parsed. For example, {"A":{"appConfig":"{...}"}} with
        // selection "A" returns that inner object. The result is "" when nothing is stored or no
        // entry matches, and "{}" when parsing fails.
        if (AuthHelper.needsAnonymousLogin()) {
            return AuthHelper.getConfig();
        }
        boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
        String loginOrgConfig = "login_org_config";
        String oriOrgConfig = openTest ?
                loginOrgConfig + "test" :
                loginOrgConfig;
        String origin = PreferenceUtil.get(AppGlobals.getApplication(), oriOrgConfig, "").toString();
        JSONObject config = null;
        if (!TextUtils.isEmpty(origin)) {
            try {
                JSONObject allOrgConfig = new JSONObject(origin);
                String selectedOrg = getSelectedOrg();
                if (!TextUtils.isEmpty(selectedOrg)) {
                    JSONObject selectedOrgConfig = new JSONObject(selectedOrg);
                    String sysId = selectedOrgConfig.optString("sysId");
                    if (!TextUtils.isEmpty(sysId)) {
                        JSONObject orgConfig = allOrgConfig.optJSONObject(sysId);
                        if (orgConfig != null) {
                            orgConfig = EPConfigCache.INSTANCE.mergeMainPageTabs(orgConfig);
                            // When "appConfig" is missing, optString gives "". Parsing that
                            // throws, and the catch turns the result into "{}".
                            config = new JSONObject(orgConfig.optString("appConfig"));
                        }
                    }
                }
            } catch (Exception e) {
                config = new JSONObject();
            }

        }
        return config != null ? config.toString() : "";
    }

    @Override
    public String getDeviceType() {
        return "Android";
    }

    @Override
    public void toggleLogin(String sysId, Bundle bundle) {
        if (TextUtils.isEmpty(sysId)) {
            return;
        }

        String selectedOrgJson = getSelectedOrg();
        JSONObject selectedOrg = null;
        try {
            selectedOrg = new JSONObject(selectedOrgJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //如果sysId一致，则不做任何处理
        if (sysId.equals(selectedOrg.optString("sysId"))) {
            return;
        }

        String orgList = "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_user_org_list", "");
        if (TextUtils.isEmpty(orgList)) {
            return;
        }

        try {
            JSONArray arry = new JSONArray(orgList);
            int len = arry.length();
            for (int i = 0; i < len; i++) {
                JSONObject org = arry.optJSONObject(i);
                String sysIdItem = org.optString("sysId");
                //找到匹配的机构信息，直接存储并重新进入启动页
                if (sysId.equals(sysIdItem)) {
                    // Writes the key of the current environment, which the reads use, then restarts
                    // at the splash route with the task cleared, forwarding bundle.
                    boolean openTest = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isOpenTest", false);
                    String oriSelectedOrg = openTest ?
                            "login_user_selected_org" + "test" :
                            "login_user_selected_org";
                    PreferenceUtil.put(AppGlobals.getApplication(), oriSelectedOrg, org.toString());
                    RouterFacade.route("/main/splash")
                            .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtras(bundle)
                            .start();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLoginPhone() {
        // The phone is stored scrambled and unscrambled on read. refreshOrgListSync scrambles it
        // again before sending it.
        String phone = "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_user", "");
        return AppGlobals.unscrambleNumber(phone);
    }

    @Override
    public String getUserOrgList() {
        return "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_user_org_list", "");
    }

    @Override
    public String refreshOrgListSync() {
        try {
            String loginPhone = getLoginPhone();
            Org orgList = ApiClient.getInstance().create(ApiService.class)
                    .getOrgList(AppConfig.appId, AppGlobals.scrambleNumber(loginPhone)).execute().body();
            List<Org.DataBean> dataBeans = orgList.getData();
            String json = new Gson().toJson(dataBeans);
            updateOrgData(dataBeans, json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDepName(String sysId) {
        String orgList = "" + PreferenceUtil.get(AppGlobals.getApplication(), "login_user_org_list", "");
        if (TextUtils.isEmpty(orgList)) {
            return "";
        }

        String depName = "";
        try {
            JSONArray arry = new JSONArray(orgList);
            int len = arry.length();
            for (int i = 0; i < len; i++) {
                JSONObject org = arry.optJSONObject(i);
                String sysIdItem = org.optString("sysId");
                if (sysId.equals(sysIdItem)) {
                    depName = org.optString("depName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return depName;
    }

    @Override
    public int getEpAppVersion() {
        String epVersion = "" + PreferenceUtil.get(AppGlobals.getApplication(), "epAppVersion", "1.0.0");
        String[] words = epVersion.split("\\.");
        if (words.length > 0) {
            try {
                return Integer.parseInt(words[0]);
            } catch (Exception e) {
                // 默认返回1
                return 1;
            }
        } else {
            return 1;
        }
    }
}
