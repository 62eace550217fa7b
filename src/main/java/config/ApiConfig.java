/*
 * Supplies contact requests with the selected organisation's server address, its sysId, the user
 * id, app id, token and page size. Each getter reads account state or app config anew, so values
 * follow whichever organisation is selected at call time.
 */
package config;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;

import org.json.JSONObject;

/**
 * 通讯录请求所用的地址与身份：取自当前所选单位（apiUrl、sysId、userId）、登录令牌和应用配置
 */
public class ApiConfig {
    /**
     * 搜索每页条数
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 单位服务地址，如 https://org1.example
     */
    public static String getBaseUrl() {
        return AccountHelper.getApiBaseUrl();
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    /**
     * 单位即所选机构：其 sysId
     */
    public static String getOrgId() {
        return getSysId();
    }

    public static String getSysId() {
        try {
            // The selected organisation is held as JSON text. Unparsable text gives an empty id
            // instead of an exception, and a missing sysId also gives an empty id.
            return new JSONObject(AppGlobals.getAccountProvider().getSelectedOrg()).optString("sysId");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserId() {
        return AccountHelper.getUserId();
    }

    public static String getAppId() {
        return AppConfig.appId;
    }

    public static String getToken() {
        return AppGlobals.getAccountProvider().getToken();
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }
}
