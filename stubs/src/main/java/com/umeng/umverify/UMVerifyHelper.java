// Stand-in for Umeng's one-tap verify SDK (com.umeng.umverify, not served): no carrier can confirm
// the SIM's number here, so it reports one-tap login unavailable unless a test makes it available
// with the token a carrier would hand out (setAvailable). Only the members the app calls are here;
// results reach the listeners on the main thread, with the SDK's result codes.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {
    /** Codes the app reads: environment usable, page shown, token handed out, user left. */
    public static final String CODE_ENV_OK = "600024";
    public static final String CODE_PAGE_SHOWN = "600001";
    public static final String CODE_TOKEN_OK = "600000";
    public static final String CODE_ENV_FAIL = "600025";
    public static final String CODE_PAGE_CLOSED = "700000";

    private static UMVerifyHelper instance;
    /** The carrier token a test hands out; null means one-tap login is unavailable. */
    private static String carrierToken;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMTokenResultListener authListener;
    private UMAuthUIControlClickListener uiClickListener;
    private String sdkInfo;
    private UMAuthUIConfig uiConfig;
    private final Map<String, UMAuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private boolean pageShown;

    /** Test hook: make one-tap login available with this carrier token (null: unavailable). */
    public static void setAvailable(String token) {
        carrierToken = token;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    /** Whether the environment allows one-tap login: usable only with a carrier token. */
    public void checkEnvAvailable(int type) {
        if (carrierToken != null) {
            success(CODE_ENV_OK, null);
        } else {
            failure(CODE_ENV_FAIL, "当前环境不支持一键登录");
        }
    }

    public void accelerateLoginPage(int timeout, final UMPreLoginResultListener listener) {
        main.post(() -> {
            if (carrierToken != null) {
                listener.onTokenSuccess("stand-in");
            } else {
                listener.onTokenFailed("stand-in", result(CODE_ENV_FAIL, "预取号失败", null));
            }
        });
    }

    /** Shows the authorization page (600001), then hands out the carrier token (600000). */
    public void getLoginToken(Context context, int timeout) {
        if (carrierToken == null) {
            failure(CODE_ENV_FAIL, "当前环境不支持一键登录");
            return;
        }
        pageShown = true;
        success(CODE_PAGE_SHOWN, null);
        success(CODE_TOKEN_OK, carrierToken);
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    /** Test view of the authorization page: whether it is up. */
    public boolean isLoginPageShown() {
        return pageShown;
    }

    /** Test view of the authorization page: the views registered on it. */
    public Map<String, UMAuthRegisterViewConfig> getRegisteredViews() {
        return registerViews;
    }

    private void success(String code, String token) {
        final UMTokenResultListener listener = authListener;
        final String ret = result(code, "", token);
        main.post(() -> {
            if (listener != null) listener.onTokenSuccess(ret);
        });
    }

    private void failure(String code, String msg) {
        final UMTokenResultListener listener = authListener;
        final String ret = result(code, msg, null);
        main.post(() -> {
            if (listener != null) listener.onTokenFailed(ret);
        });
    }

    private static String result(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg).put("vendorName", "stand-in");
            if (token != null) json.put("token", token);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
