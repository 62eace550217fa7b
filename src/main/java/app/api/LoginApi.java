package app.api;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.module_login.api.bean.EPConfigResponseBean;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.LoginScheme;
import com.telrolia.module_login.api.bean.ModifyPwdResultBean;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.WeChatLogin;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Login endpoints. Bodies are JSON ("application/json; charset=utf-8"); every answer is a
 * BaseHttpBean envelope {success, error{errorCode, errorText}, data}. "phone" is always the
 * scrambled number (AppGlobals.scrambleNumber).
 *
 * Central server (relative to AppConfig.apiBaseUrl):
 *   GET  /ecloud/api/v1/login/sendVerifyCode?phone=&appId=&msgCodeType=   -> BaseHttpBean
 *   POST /ecloud/api/v1/login/password   {appId, phone, pwd, pwdType:1}      -> Login {data:[org]}
 *   POST /ecloud/api/v1/login/code       {appId, phone, code, action, pwdType:0}
 *                                        (action "" login, "updatePwd", "changePhone") -> Login
 *   POST /ecloud/api/v1/login/oneKey     {token, appId}                      -> Login
 *   GET  /ecloud/api/v1/login/orgList?appId=&phone=                          -> Org {data:[org]}
 *   POST /ecloud/api/v1/login/weChat     {appId, code}                       -> WeChatLogin {data{org:[org], token}}
 *   POST /ecloud/api/v1/login/weChatBind {appId, phone, code, openid, wxCode} -> WeChatLogin
 *   GET  /ecloud/api/v1/login/orgConfig?apiHost=&sysId=&configVersion=&isOpenTest=
 *                                        (configVersion left out when null)  -> OrgConfig {data{configVersion, appConfig}}
 * Absolute URLs (@Url), built by the callers:
 *   POST {apiUrl}/ebu/api/v1|v2|v{n}/token {userName, userPwd, tenantId, pwdType, isApp:1 [,action]}
 *        or {AppConfig.ecloudHost}/ecloud/api/v4/login/getToken {data}      -> Token
 *   GET  {apiUrl}/ebu/api/v{n}/getActionMenu                                 -> EPConfigResponseBean {data{mainPageTabs[...]}}
 *   POST {apiUrl}/ebu/api/v{n}/updatepwd {cacheKey, tenantId, pwdType, newPwd} -> ModifyPwdResultBean {data{success}}
 *   GET  {userinfo url}?access_token=                                        -> LoginScheme {code, user{mobile}}
 * Token refresh ({apiUrl}/ebu/api/{tokenV}/refreshToken) is in app.network2.ApiService.
 */
public interface LoginApi {

    @GET("/ecloud/api/v1/login/sendVerifyCode")
    Flowable<BaseHttpBean> sendVerifyCode(@Query("phone") String phone, @Query("appId") String appId, @Query("msgCodeType") String msgCodeType);

    @POST("/ecloud/api/v1/login/password")
    Flowable<Login> loginByPassword(@Body RequestBody body);

    @POST("/ecloud/api/v1/login/code")
    Flowable<Login> loginByCode(@Body RequestBody body);

    @POST("/ecloud/api/v1/login/oneKey")
    Flowable<Login> loginByToken(@Body RequestBody body);

    @GET("/ecloud/api/v1/login/orgList")
    Flowable<Org> getOrgList(@Query("appId") String appId, @Query("phone") String phone);

    @POST("/ecloud/api/v1/login/weChat")
    Flowable<WeChatLogin> loginByWeChat(@Body RequestBody body);

    @POST("/ecloud/api/v1/login/weChatBind")
    Flowable<WeChatLogin> bindWeChat(@Body RequestBody body);

    @GET("/ecloud/api/v1/login/orgConfig")
    Flowable<OrgConfig> getOrgConfig(@Query("apiHost") String apiHost, @Query("sysId") String sysId, @Query("configVersion") String configVersion, @Query("isOpenTest") boolean isOpenTest);

    @POST
    Flowable<Token> getToken(@Url String url, @Body RequestBody body);

    @GET
    Flowable<EPConfigResponseBean> getActionMenu(@Url String url);

    @POST
    Flowable<ModifyPwdResultBean> modifyPwd(@Url String url, @Body RequestBody body);

    @GET
    Flowable<LoginScheme> getUserInfoData(@Url String url, @Query("access_token") String accessToken);
}
