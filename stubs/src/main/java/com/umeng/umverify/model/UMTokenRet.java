// Stand-in for Umeng's one-tap verify SDK (not served): a result as the listeners receive it (JSON).
package com.umeng.umverify.model;

import org.json.JSONObject;

public class UMTokenRet {
    private String code;
    private String msg;
    private String token;
    private String vendorName;

    /**
     * Missing token stays null; other missing keys become empty strings; malformed JSON throws.
     */
    public static UMTokenRet fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        UMTokenRet ret = new UMTokenRet();
        ret.code = object.optString("code");
        ret.msg = object.optString("msg");
        ret.token = object.optString("token", null);
        ret.vendorName = object.optString("vendorName");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getVendorName() {
        return vendorName;
    }
}
