/*
 * Builds the change-phone request. A LoginBody gets the app id, the code, the scrambled phone
 * number and the changePhone action, and Gson turns it into a UTF-8 JSON body. That body goes to
 * LoginApi's loginByCode endpoint, and the method returns the resulting Login stream unsubscribed.
 */
package login.ui;

import com.google.gson.Gson;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.LoginBody;

import app.common.AppConfig;
import app.common.AppGlobals;

import app.common3.EmptyTask;

import io.reactivex.Flowable;

import app.api.LoginApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.network2.ApiClient;

public class ChangePhoneModel extends EmptyTask {

    public Flowable<Login> changePhone(String phone, String verifyCode) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = AppConfig.appId;
        loginBody.code = verifyCode;
        loginBody.phone = AppGlobals.scrambleNumber(phone);
        loginBody.action = "changePhone";
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(loginBody));
        return ApiClient.getInstance().create(LoginApi.class).loginByCode(requestBody);
    }

}
