/*
 * Builds the password-reset network calls: looking up the organisations for a phone, sending an
 * SMS code, logging in with that code, requesting a token and submitting a new password. Each call
 * returns an RxJava Flowable created from the LoginApi client. Phone numbers go through
 * AppGlobals.scrambleNumber before they are sent. Passwords are MD5-hashed, and when pwdType is
 * "1" the hash is also SM2-encrypted with a public key. The token and update-password URLs take
 * their version segment from tokenV, and the class keeps no state between calls.
 */
package app.login.password

import cn.hutool.crypto.digest.DigestUtil
import app.common.AppConfig
import app.common.AppGlobals
import app.common3.EmptyTask
import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType
import org.bouncycastle.crypto.engines.SM2Engine
import com.google.gson.Gson
import com.telrolia.ecloudbase.api.bean.BaseHttpBean
import com.telrolia.ecloudnative.EcloudNative
import com.telrolia.module_login.api.bean.Login
import com.telrolia.module_login.api.bean.LoginBody
import com.telrolia.module_login.api.bean.ModifyPwdResultBean
import com.telrolia.ecloudbase.api.bean.Org
import com.telrolia.ecloudbase.api.bean.Token
import app.api.LoginApi
import app.network2.ApiClient
import io.reactivex.Flowable
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale

class PasswordApi:EmptyTask() {

    /**
     * Returns the lowercase MD5 hex of newPwd. For pwdType "1", that hex string is then
     * SM2-encrypted with getPublicKey() and returned as BCD text. Any other pwdType, null
     * included, gets MD5 only.
     */
    fun encryptPwd(newPwd:String?,pwdType:String?):String{
        //选择MD5加密
        var encryptPwd = DigestUtil.md5Hex(newPwd).lowercase(Locale.getDefault())
        //选择国密加密
        if (pwdType == "1") {
            val key = SmUtil.sm2(
                null, this.getPublicKey()
            )
            // C1C3C2 fixes the order of the ciphertext parts, and the decrypting side must expect
            // the same order.
            key.setMode(SM2Engine.Mode.C1C3C2)
            encryptPwd = key.encryptBcd(
                encryptPwd,
                KeyType.PublicKey
            )
        }
        return encryptPwd
    }

    /**
     * Posts a JSON body to a versioned token URL. orgPwd is put in unchanged, so callers pass a
     * password that is already encrypted.
     */
    fun requestToken(
        orgPwd: String,
        apiUrl: String,
        pwdType: String,
        phone: String,
        sysId: String,
        tokenV:String
    ): Flowable<Token> {
        var requestTokenUrl = apiUrl
        //token API的URL,v3及以上版本直接在URL中包含版本号,其他版本不受影响
        val versionParts =  tokenV.lowercase().split("v")
        // tokenV "V3" lowercases to "v3" and splits into ["", "3"], giving "3". A value without
        // exactly one "v", such as "3", falls back to "1".
        var version = if(versionParts.size == 2) versionParts[1] else "1"
        try {
            //如果版本号大于等于3,则将 @ 替换为小写的版本字符串
            if (version.toInt() >= 3) {
                // For example, tokenV "v3" yields apiUrl + "/ebu/api/v3/token".
                requestTokenUrl =
                    apiUrl + "/ebu/api/@/token".replace("@", tokenV.lowercase())
            }else{
                // Below version 3 the path depends only on pwdType: "1" uses v2 and anything else
                // uses v1.
                requestTokenUrl =
                    apiUrl + (if (pwdType == "1") "/ebu/api/v2/token" else "/ebu/api/v1/token")
            }
        } catch (e: Exception) {
            // A non-numeric version such as "vx" makes toInt throw, and the request then takes the
            // same pwdType-based path.
            requestTokenUrl =
                apiUrl + (if (pwdType == "1") "/ebu/api/v2/token" else "/ebu/api/v1/token")
        }
        //请求token需要的参数对应键如下
        val json = JSONObject()
        try {
            json.put("userName", AppGlobals.scrambleNumber(phone)) //用户名(加密后的手机号)
            json.put("tenantId", sysId) //租户ID
            json.put("userPwd", orgPwd) //加密后的密码
            json.put("pwdType", pwdType) //密码类型 0md5,1国密
            json.put("isApp", 1) //是否是app
            json.put("action", "updatePwd") //请求标记
        } catch (e: Exception) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // already added.
            e.printStackTrace()
        }
        //构造请求token的body
        val requestBody = json.toString().toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )
        //请求token
        return ApiClient.getInstance().create(LoginApi::class.java).getToken(requestTokenUrl,requestBody)
    }

    /**
     * Reads the primary key from the native layer and uses the fallback key only when the primary
     * key is empty.
     */
    fun getPublicKey():String{
        //优先使用主公钥,为空时使用备用公钥
        return if (EcloudNative.getPrimaryPublicKey().isNotEmpty()) {
            EcloudNative.getPrimaryPublicKey()
        } else {
            EcloudNative.getFallbackPublicKey()
        }
    }

    fun getOrgList(
        phone: String
    ): Flowable<Org> {
        //获取多机构信息
        return ApiClient.getInstance().create(LoginApi::class.java)
            .getOrgList(
                AppConfig.appId,
                AppGlobals.scrambleNumber(phone),
            )
    }

    fun requestSmsCode(
        phone: String,
        appId: String,
        appName: String
    ): Flowable<BaseHttpBean> {
        //获取短信验证码
        val api = ApiClient.getInstance().create(LoginApi::class.java)
        return api.sendVerifyCode(
            AppGlobals.scrambleNumber(phone),
            appId,
            appName
        )
    }

    fun loginWithSms(
        phone: String,
        appId: String,
        smsCode:String
    ): Flowable<Login> {
        //短信验证码登录
        val loginBody = LoginBody()
        loginBody.appId = appId
        loginBody.code = smsCode
        loginBody.phone = AppGlobals.scrambleNumber(phone)
        // Uses the same action marker as the token request body.
        loginBody.action = "updatePwd"
        val jsonString = Gson().toJson(loginBody)
        val requestBody = jsonString.toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )
        return ApiClient.getInstance().create(LoginApi::class.java)
            .loginByCode(requestBody)
    }

    fun modifyPwd(
        apiUrl: String,
        cacheKey: String?,
        sysId: String,
        pwdType: String,
        newPwd: String,
        tokenV: String
    ): Flowable<ModifyPwdResultBean> {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val versionParts = tokenV.lowercase(Locale.ROOT).split("v")
        var version = if(versionParts.size == 2) versionParts[1] else "1"
        var versionNumber = 1
        //尝试转为数字代表版本号
        try {
            versionNumber = version.toInt()
        } catch (e:Exception){
        }
        // The update path never goes below v3: "v1", "v2" and unparseable values all become v3,
        // while "v5" stays v5.
        if(versionNumber < 3){
            versionNumber = 3
        }
        //拼接修改密码API的URL,包含版本号段
        val modifyPwdUrl =
            apiUrl + "/ebu/api/v@/updatepwd".replace("@", versionNumber.toString())

        //配置修改密码API大需要的请求的json
        val body = JSONObject()
        try {
            // cacheKey is forwarded as given and may be null.
            body.put("cacheKey", cacheKey)
            body.put("tenantId", sysId) //租户id
            body.put("pwdType", pwdType) //密码类型 0md5密码,1国密密码
            // The password is encrypted here, unlike in requestToken, which takes a password that
            // is already encrypted.
            val encrypt = this.encryptPwd(newPwd,pwdType)
            body.put("newPwd", encrypt) //对输入的新密码加密后的值
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //构造请求修改密码需要的body
        val requestBody = body.toString().toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )
        //请求修改密码API
        return ApiClient.getInstance().create(LoginApi::class.java)
            .modifyPwd(modifyPwdUrl, requestBody)
    }

}
