/*
 * Logs a user into a selected organization and stores the resulting session. login builds a token
 * request, either an SM2-encrypted identity string or a user/password body whose endpoint depends
 * on the API version, then runs an RxJava chain on the IO scheduler: save the token, fetch the
 * action menu, fetch and cache the org config, then store flags and the selected org. Results
 * reach LoginCallback on the main thread. A PasswordModifyException opens the password-change
 * screen, and any other error restores the SM2 key pair saved by an earlier successful login.
 * Order matters: the org's keys are loaded into EcloudNative before the request but written to
 * KeyValueStore only after a token arrives.
 */
package app.login3;

import io.reactivex.functions.Function;

import app.util.DateFormatUtils;
import app.util.PreferenceUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import org.bouncycastle.crypto.engines.SM2Engine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudnative.EcloudNative;
import com.telrolia.module_login.api.bean.EPConfigResponseBean;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.module_login.modifypwd.ModifyPwdActivity;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.DebugMonitor;
import app.common.LoginLogReporter;

import app.constants.LogType;

import app.network3.ErrorHandler;
import app.network3.PasswordModifyException;

import app.network2.ApiClient;

import app.api.LoginApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import log.Logger;

import storage.KeyValueStore;

import app.thread.ThreadPoolManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.reactivestreams.Publisher;

/**
 * @description: 登录
 */
public class LoginManager {

    public static LoginManager instance;

    /**
     * Bound to the main looper; used only to post the WebView debugging toggle after login
     * succeeds.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads racing on the first call from both constructing one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the subscription so the caller can cancel the chain. apiHost serves the non-SM2
     * token URL and the action-menu URL. pwdType both picks the v1 or v2 endpoint and is sent in
     * the body.
     */
    public Disposable login(String apiHost, String apiVersion, String pwdType, String phone, String pwd, String orgId, String orgJson, boolean isOpenTest, boolean isSm2, LoginCallback callback) {
        // orgJson is the selected org as JSON. The same string is stored unchanged by
        // saveSelectedOrg.
        Org.DataBean selectedOrg = new Gson().fromJson(orgJson, Org.DataBean.class);
        // With true the org's key pair is only loaded into EcloudNative, not persisted, so a
        // failed login can fall back to the stored pair. The SM2 branch below reads the public key
        // after this call, so an org that has a key pair encrypts with its own key.
        applySm2Keys(selectedOrg, true);
        // Reporting runs on a pool thread so it does not delay building the request.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginLogReporter.getInstance().logLoginDetails(LogType.LOGIN, selectedOrg.getSysId(), selectedOrg.getSysName(), phone, selectedOrg.getUserId(), selectedOrg.getRealName());
            }
        });

        JSONObject loginBody = new JSONObject();
        String url;
        // Stays 1 in the SM2 branch, so the password-change screen receives version 1 for SM2
        // logins.
        int tokenV = 1;
        final String finalApiHost = apiHost;
        // 根据是否启用Sm2登录模式构建不同的URL路径
        if (isSm2) {
            // The SM2 token request goes to AppConfig.ecloudHost, not apiHost; apiHost is still
            // used for the action-menu call.
            url = AppConfig.ecloudHost + "/ecloud/api/v4/login/getToken";
            try {
                // 构建身份验证字符串：用户手机号_组织ID_当前时间
                StringBuilder usernameSb = new StringBuilder();
                String loginName = AppGlobals.unscrambleNumber(phone);
                usernameSb.append(loginName).append("_").append(orgId).append("_").append(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                // 构建JSON请求体
                String name = usernameSb.toString();
                String publicKey = EcloudNative.INSTANCE.getPublicKey();
                // With no public key set, or if encryption throws, the body is sent as "{}" with
                // no data field.
                if (!TextUtils.isEmpty(publicKey)) {
                    SM2 sm2 = SmUtil.sm2(null, publicKey);
                    // C1C3C2 sets the order of the SM2 ciphertext parts, and encryptBcd returns
                    // the ciphertext BCD-encoded.
                    sm2.setMode(SM2Engine.Mode.C1C3C2);
                    String data = sm2.encryptBcd(name, KeyType.PublicKey);
                    loginBody.put("data", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String engineV = pwdType;

            String userName = AppGlobals.unscrambleNumber(phone);
            // 在登录登录阶段如果存在新路径，使用新路径获取token ！！
            String tokenChar = apiVersion.toLowerCase(Locale.ROOT);
            String[] split = tokenChar.split("v");
            String tokenStr = "1";
            if (split.length == 2) {
                tokenStr = split[1];
            }
            try {
                tokenV = Integer.parseInt(tokenStr);
            } catch (Exception e) {
            }
            if (tokenV >= 3) {
                // 新路径登录获取token
                url = apiHost + "/ebu/api/@/token".replace("@", apiVersion).toLowerCase(Locale.ROOT);
                // 账号登录采用手机号加密
                userName = AppGlobals.scrambleNumber(phone);
            } else {
                //版本2 和版本1全部兼容
                if ("1".equals(engineV)) {
                    //手机号
                    url = apiHost + "/ebu/api/v2/token";
                } else {
                    //v1
                    url = apiHost + "/ebu/api/v1/token";
                }

            }
            try {
                loginBody.put("userName", userName);
                loginBody.put("userPwd", pwd);
                loginBody.put("tenantId", orgId);
                loginBody.put("pwdType", pwdType);
                // isApp is always sent as 1 in this branch.
                loginBody.put("isApp", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), loginBody.toString());
        final int finalTokenV = tokenV;
        // The token is saved and the keys persisted before the action-menu request, so later steps
        // and a later restoreSpecialKeys see this login's values.
        return ApiClient.getInstance().create(LoginApi.class).getToken(url, body).subscribeOn(Schedulers.io()).map(new Function<Token, Token>() {
            @Override
            public Token apply(Token token) throws Exception {
                // 存储token相关数据
                saveTokenFields(token.getData(), apiVersion);
                // 保存Sm2秘钥
                applySm2Keys(selectedOrg, false);
                return token;
            }
        }).flatMap(new Function<Token, Publisher<EPConfigResponseBean>>() {
            @Override
            public Publisher<EPConfigResponseBean> apply(Token token) throws Exception {
                // From version 3 up the version goes into the path, so 4 gives
                // "/ebu/api/v4/getActionMenu". Below 3, a dotNet server is forced to v3, and
                // otherwise an empty bean skips the request.
                int epAppVersion = AppGlobals.accountProvider.getEpAppVersion();
                if (epAppVersion >= 3) {
                    String serviceUrl = finalApiHost + "/ebu/api/v@/getActionMenu".replace("@", epAppVersion + "");
                    return ApiClient.getInstance().create(LoginApi.class).getActionMenu(serviceUrl);
                } else {
                    if (token.getData().getDotNet()) {
                        String serviceUrl = finalApiHost + "/ebu/api/v@/getActionMenu".replace("@", 3 + "");
                        return ApiClient.getInstance().create(LoginApi.class).getActionMenu(serviceUrl);
                    }
                    return Flowable.just(new EPConfigResponseBean());
                }
            }
        }).flatMap(new Function<EPConfigResponseBean, Publisher<OrgConfig>>() {
            @Override
            public Publisher<OrgConfig> apply(EPConfigResponseBean epConfigResponseBean) throws Exception {
                EPConfigBean config = epConfigResponseBean.getData();
                // The action-menu config is saved before the org config is requested.
                EPConfigCache.INSTANCE.saveConfig(config);
                return requestOrgConfig(orgId, isOpenTest);
            }
        }).map(new Function<OrgConfig, OrgConfig>() {
            @Override
            public OrgConfig apply(OrgConfig orgConfigBaseBean) throws Exception {
                OrgConfig.DataBean orgConfig = orgConfigBaseBean.getData();
                // cacheOrgConfig replaces the whole cache key, so after this only this org's
                // config stays cached for this test/non-test mode.
                if (orgConfig != null) {
                    cacheOrgConfig(orgId, new Gson().toJson(orgConfig), isOpenTest);
                }
                Integer isDeveloper = selectedOrg.getIsDeveloper();
                // Only an exact value of 1 counts as true; null or any other number gives false.
                boolean isDeveloperBoolean = isDeveloper != null && isDeveloper.intValue() == 1;
                Integer isUploadLog = selectedOrg.getIsUploadLog();
                boolean isUploadLogBoolean = isUploadLog != null && isUploadLog.intValue() == 1;
                PreferenceUtil.put(AppGlobals.getApplication(), "isDeveloper", isDeveloperBoolean);
                PreferenceUtil.put(AppGlobals.getApplication(), "isLogEnable", isUploadLogBoolean);
                // Runs only after both flags above are written.
                DebugMonitor.restart();
                // 保存登录结果
                saveSelectedOrg(orgJson, selectedOrg.isOpenTest(), selectedOrg.getPhone());
                return orgConfigBaseBean;
            }
        }).compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OrgConfig>() {
            @Override
            public void accept(OrgConfig orgConfig) throws Exception {
                try {
                    // Reads back the flag written in the step above. The toggle is posted, so it
                    // runs on a later turn of the main loop.
                    boolean isDeveloper = (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false);
                    if (isDeveloper) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DWebView.setWebContentsDebuggingEnabled(true);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DWebView.setWebContentsDebuggingEnabled(false);
                            }
                        });
                    }
                    // 下载splash图片
                    IAccountProvider accountService = AppGlobals.getAccountProvider();
                    String json = accountService.getConfig();
                    // Any parse failure is swallowed here, so onSuccess below is still called.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject splashPage = jsonObject.optJSONObject("splashPage");
                    String imgUrl = "";
                    if (splashPage != null) {
                        imgUrl = splashPage.optString("backgroundImageUrl");
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        downloadSplashImage(imgUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Comes from "login_user_org_list", which this class never writes; a missing entry
                // parses "[]" into an empty list.
                List<Login.DataBean> userOrgList = loadUserOrgList();
                callback.onSuccess(userOrgList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 如果需要强制修改密码
                if (throwable instanceof PasswordModifyException) {
                    String errorMessage = ((PasswordModifyException) throwable).getErrorText();
                    // The message goes to the caller first, then the same text is passed to the
                    // password-change screen.
                    callback.onErrorMessage(errorMessage);
                    startModifyPwdActivity(finalTokenV, errorMessage, pwdType, selectedOrg);
                } else {
                    // Reverts EcloudNative to the pair persisted by the last successful login
                    // before reporting failure.
                    restoreSpecialKeys();
                    callback.onFailure();
                    throwable.printStackTrace();
                }
            }
        });
    }

    public final Flowable<OrgConfig> requestOrgConfig(String orgId, boolean isOpenTest) {
        // Uses AppConfig.apiHost rather than the login's apiHost. The version may be null when
        // nothing is cached for the org.
        return ApiClient.getInstance().create(LoginApi.class).getOrgConfig(AppConfig.apiHost, orgId, getOrgConfigVersion(orgId, isOpenTest), isOpenTest);
    }

    /**
     * 用户登录成功后，会拉一次组织机构的配置，该配置缓存在本地，下次登录时，需要传这个配置的版本
     */
    public final String getOrgConfigVersion(String orgId, boolean isOpenTest) {
        // Test mode uses a separate key ending in "test". The cache holds {orgId: config}; this
        // returns null when there is no cache, no entry for orgId or the JSON is invalid, and ""
        // when the entry lacks configVersion.
        String key = "login_org_config";
        if (isOpenTest) key += "test";
        String cachedJson = "" + PreferenceUtil.get(AppGlobals.getApplication(), key, "");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject jsonObject = new JSONObject(cachedJson);
                JSONObject targetObject = jsonObject.optJSONObject(orgId);
                if (targetObject != null) {
                    return targetObject.optString("configVersion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Returns the stored org list without calling the network.
     */
    public final List<Login.DataBean> loadUserOrgList() {
        String json = PreferenceUtil.get(AppGlobals.getApplication(), "login_user_org_list", "[]").toString();
        return new Gson().fromJson(json, new TypeToken<List<Login.DataBean>>() {
        }.getType());
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. The bundle marks
     * the password as initial and passes the org's API URL, sys id, token version and pwdType.
     */
    public final void startModifyPwdActivity(int tokenV, String errorMessage, String pwdType, Org.DataBean selectData) {
        Logger.info("跳到修改密码页面");
        Intent intent = new Intent(AppGlobals.getApplication(), ModifyPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("initialPwd", true);
        // The server's error text is passed under "cacheKey".
        bundle.putString("cacheKey", errorMessage);
        bundle.putString("modifyApiUrl", selectData.getApiUrl());
        bundle.putInt("tokenVersion", tokenV);
        bundle.putString("modifySysId", selectData.getSysId());
        bundle.putString("modifyPwdType", pwdType);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppGlobals.getApplication().startActivity(intent);
    }

    /**
     * 缓存组织机构配置信息
     */
    public void cacheOrgConfig(String orgId, String orgConfigJson, boolean isOpenTest) {
        String key = "login_org_config";
        if (isOpenTest) key += "test";
        JSONObject headJSON = new JSONObject();
        try {
            // If orgConfigJson is not valid JSON, "{}" is stored under the key.
            JSONObject contentJson = new JSONObject(orgConfigJson);
            headJSON.put(orgId, contentJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overwrites the key with a single-org object, dropping entries for other orgs.
        PreferenceUtil.put(AppGlobals.getApplication(), key, headJSON.toString());
    }

    /**
     * Empty stored values are skipped, leaving EcloudNative holding whatever was last set, such as
     * the pair applied at the start of login.
     */
    public final void restoreSpecialKeys() {
        String privateKey = KeyValueStore.getString("epSpecialPrivateKey", "");
        String publicKey = KeyValueStore.getString("epSpecialPublicKey", "");
        if (!TextUtils.isEmpty(privateKey)) {
            EcloudNative.INSTANCE.setPrivateKey(privateKey);
        }
        if (!TextUtils.isEmpty(publicKey)) {
            EcloudNative.INSTANCE.setPublicKey(publicKey);
        }
    }

    /**
     * Records the phone and test flag globally and the org JSON under a key suffixed "test" in
     * test mode.
     */
    public final void saveSelectedOrg(String orgJson, boolean isOpenTest, String phone) {
        String configKey = "login_user_selected_org";
        if (isOpenTest) configKey += "test";
        PreferenceUtil.put(AppGlobals.getApplication(), "login_user", phone);
        PreferenceUtil.put(AppGlobals.getApplication(), "isOpenTest", isOpenTest);
        PreferenceUtil.put(AppGlobals.getApplication(), configKey, orgJson);
    }

    /**
     * 保存token相关信息
     */
    public final void saveTokenFields(Token.DataBean tokenData, String tokenVersion) {
        // Null tokens are stored as "" so later reads get a string; expiry values are stored as
        // returned.
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token", tokenData.getAccessToken() == null ? "" : tokenData.getAccessToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken", tokenData.getRefreshToken() == null ? "" : tokenData.getRefreshToken());
        PreferenceUtil.put(AppGlobals.getApplication(), "login_token_timestamp", tokenData.getTokenExp());
        PreferenceUtil.put(AppGlobals.getApplication(), "refreshToken_timestamp", tokenData.getRefreshTokenExp());
        PreferenceUtil.put(AppGlobals.getApplication(), "epAppVersion", tokenData.getEpAppVersion());
        PreferenceUtil.put(AppGlobals.getApplication(), "dotNetServer", tokenData.getDotNet());
        // Stores the raw apiVersion string, such as "V3", not the parsed number.
        PreferenceUtil.put(AppGlobals.getApplication(), "tokenV", tokenVersion);
    }

    /**
     * Does nothing when the org has no key pair. Only a false isSave writes the pair to
     * KeyValueStore, where restoreSpecialKeys reads it.
     */
    public final void applySm2Keys(Org.DataBean selectData, boolean isSave) {
        if (selectData.getSm2KeyPair() != null) {
            String androidPrivateKey = selectData.getSm2KeyPair().getAndroidPrivateKey();
            String androidPublicKey = selectData.getSm2KeyPair().getAndroidPublicKey();
            if (!isSave) {
                KeyValueStore.putString("epSpecialPrivateKey", androidPrivateKey);
                KeyValueStore.putString("epSpecialPublicKey", androidPublicKey);
            }
            EcloudNative.INSTANCE.setPrivateKey(androidPrivateKey);
            EcloudNative.INSTANCE.setPublicKey(androidPublicKey);
        }
    }

    public final void downloadSplashImage(String url) {
        // downloadOnly only fills Glide's cache; the target callbacks do nothing with the file.
        Glide.with(AppGlobals.getApplication()).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * onSuccess receives the stored org list. onErrorMessage is used only when a password change
     * is required. onFailure covers every other error.
     */
    public interface LoginCallback {
        void onSuccess(List<Login.DataBean> orgList);

        void onErrorMessage(String errorMessage);

        void onFailure();
    }

}
