/*
 * Persists login state in app preferences and builds the login-related network requests.
 * Preference keys hold the policy agreement flag, the stored user, the org list JSON and the login
 * type; getOrgList parses the JSON written by saveOrgList, and getLoginUser reads back what
 * saveUser stored. The request methods get LoginApi or ApiService from ApiClient and return the
 * Flowable without subscribing. Phones go through AppGlobals.scrambleNumber first, and
 * loginByPassword replaces the password with encryptPassword's SM2 ciphertext.
 */
package app.login2;

import app.util.DateFormatUtils;
import cn.hutool.crypto.digest.DigestUtil;
import app.util.PreferenceUtil;

import android.text.TextUtils;
import android.util.Log;

import app.common3.EmptyTask;
import app.network2.ApiClient;
import app.network2.ApiService;

import bridge.ModuleBridgeDispatcher;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import org.bouncycastle.crypto.engines.SM2Engine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudnative.EcloudNative;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.LoginBody;

import app.common.AppConfig;
import app.common.AppGlobals;

import io.reactivex.Flowable;

import app.api.LoginApi;

import app.constants.LoginConstants;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginModel extends EmptyTask {

    /**
     * The stored value comes back as an Object and is cast to boolean; false is returned when
     * nothing has been saved yet.
     */
    public boolean isPolicyAgreed() {
        return (boolean) PreferenceUtil.get(AppGlobals.getApplication(), "login_is_login_agree_policy", false);
    }

    public String getLoginUser() {
        // Concatenating with an empty string turns the stored Object into a String before
        // unscrambleNumber runs; the presenter hands saveUser phones already passed through
        // scrambleNumber.
        return AppGlobals.unscrambleNumber(PreferenceUtil.get(AppGlobals.getApplication(), "login_user", "") + "");
    }

    /**
     * getOrgList parses this same key, so the value must be a JSON array of Login.DataBean.
     */
    public void saveOrgList(String dataBeansJson) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_user_org_list", dataBeansJson);
    }

    public void saveUser(String phone) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_user", phone);
    }

    public void setPolicyAgreed() {
        ModuleBridgeDispatcher.INSTANCE.notifyLoginSuccess();
        PreferenceUtil.put(AppGlobals.getApplication(), "login_is_login_agree_policy", true);
    }

    /**
     * All three login-type setters overwrite one key, so only the most recent call is kept.
     */
    public void setLoginTypeAccount() {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_type", LoginConstants.TYPE_ACCOUNT);
    }

    public void setLoginTypeCode() {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_type", LoginConstants.TYPE_CODE);
    }

    public void setLoginTypePassword() {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_type", LoginConstants.TYPE_PASSWORD);
    }

    public Flowable <BaseHttpBean> sendVerifyCode(String phone, String appId, String msgCodeType) {
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class);
        return loginApi.sendVerifyCode(AppGlobals.scrambleNumber(phone), appId, msgCodeType);
    }

    public Flowable <Login> loginByToken(String token, String appId) {
        // If a put fails, the exception is only printed and the body is sent with whatever keys
        // were already added.
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
            body.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class);
        return loginApi.loginByToken(requestBody);
    }

    public Flowable <Login> loginByPassword(String phone, String password, String appId) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = appId;
        // An empty public key makes encryptPassword return an empty string, so the request then
        // carries an empty pwd instead of failing here.
        loginBody.pwd = encryptPassword(password);
        loginBody.phone = AppGlobals.scrambleNumber(phone);
        loginBody.pwdType = 1;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(loginBody));
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class);
        return loginApi.loginByPassword(requestBody);
    }

    public Flowable <Login> loginByCode(String phone, String appId, String captcha) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = appId;
        // The SMS code is sent as entered, with no encryption; only the phone is scrambled.
        loginBody.code = captcha;
        loginBody.phone = AppGlobals.scrambleNumber(phone);
        loginBody.action = "";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(loginBody));
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class);
        return loginApi.loginByCode(requestBody);
    }

    public List <Login.DataBean> getOrgList() {
        // Defaults to an empty JSON array, so a missing entry yields an empty list instead of
        // null.
        String orgListJson = PreferenceUtil.get(AppGlobals.getApplication(), "login_user_org_list", "[]").toString();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build Login.DataBean objects rather than maps.
        Type type = new TypeToken<List<Login.DataBean>>() {
        }.getType();
        return gson.fromJson(orgListJson, type);
    }

    public Flowable <UpdateInfo> getUpdateInfo() {
        Log.e("TAG", "getUpdateInfo:login ");
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        return apiService.checkUpdate(AppConfig.updateUrl);
    }

    //公钥加密
    public final String encryptPassword(String pwdBeforeEncrypt) {
        String nowDate;
        String md5;

        // The plaintext is the lower-case MD5 hex of the password, the literal _EcloudCenter_, and
        // the current local time as yyyy-MM-dd HH:mm:ss, so the ciphertext carries the time of the
        // call.
        nowDate = DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        md5 = DigestUtil.md5Hex(pwdBeforeEncrypt).toLowerCase();
        String publicKey = EcloudNative.getPrimaryPublicKey();
        if (!TextUtils.isEmpty(publicKey)) {
            // With a null private key this SM2 instance can only encrypt with the public key;
            // C1C3C2 fixes the order of the ciphertext parts, and encryptBcd returns the result as
            // a BCD-encoded string.
            SM2 sm2 = SmUtil.sm2(null, publicKey);
            sm2.setMode(SM2Engine.Mode.C1C3C2);
            return sm2.encryptBcd(md5 + "_EcloudCenter_" + nowDate, KeyType.PublicKey);
        } else {
            // No exception is thrown here, so callers receive an empty string and must tolerate
            // it.
            Logger.e("获取ec公钥为空");
            return "";
        }
    }
}
