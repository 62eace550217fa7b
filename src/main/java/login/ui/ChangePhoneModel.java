package login.ui;

import com.google.gson.Gson;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.LoginBody;

import app.common.AppConfig;
import app.common.AppGlobals;

import app.common3.EmptyTask;

import io.reactivex.h_2;

import app.api.LoginApi;

import s9.C_2;
import s9.x_2;

import app.network2.ApiClient;

public class ChangePhoneModel extends EmptyTask {

    public h_2<Login> changePhone(String phone, String verifyCode) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = AppConfig.appId;
        loginBody.code = verifyCode;
        // The phone number is sent only through scrambleNumber, as sendVerifyCode also does.
        loginBody.phone = AppGlobals.scrambleNumber(phone);
        loginBody.action = "changePhone";
        // The body is the LoginBody serialized by Gson, sent as UTF-8 JSON.
        C_2 requestBody = C_2.f(x_2.g("application/json; charset=utf-8"), new Gson().toJson(loginBody));
        return ApiClient.getInstance().create2(LoginApi.class).loginByCode(requestBody);
    }

}
