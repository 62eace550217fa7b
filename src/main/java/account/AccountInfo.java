/*
 * Reads fields of the currently selected organization, which the account provider returns as a
 * JSON string. Each getter parses that string afresh and pulls one key; a missing key yields an
 * empty string, and malformed JSON prints the stack trace and also yields an empty string.
 */
package account;

import app.common.AppGlobals;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends AppGlobals {

    /**
     * 获取切换的项目地址
     */
    public static String getApiUrl() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        JSONObject jsonObject;
        String apiUrl = "";
        try {
            // Because the string is parsed on every call, a change of selection shows up on the
            // next call with no cached copy to refresh.
            jsonObject = new JSONObject(accountProvider.getSelectedOrg());
            apiUrl = jsonObject.optString("apiUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiUrl;
    }

    /**
     * 获取切换的项目ID
     */
    public static String getSysId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        JSONObject jsonObject;
        String sysId = "";
        try {
            jsonObject = new JSONObject(accountProvider.getSelectedOrg());
            sysId = jsonObject.optString("sysId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sysId;
    }

    public static String getUserId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        String userId = "";
        try {
            JSONObject jsonObject = new JSONObject(accountProvider.getSelectedOrg());
            userId = jsonObject.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }
}
