/*
 * Reads account and project settings from the account provider held by AppGlobals. The
 * selected-organization JSON string supplies the API URL, real name and user id. The projectConfig
 * object inside the config JSON supplies feature flags and WebView settings. Each call fetches and
 * parses the JSON again, and nothing is cached. Apart from getLoginType, getLoginPhoneNumber and
 * getLoginPhone, the getters turn a missing provider, empty config or malformed JSON into defaults
 * such as "", false, -1 or "Android". resolveUrl builds on getApiBaseUrl to make relative paths
 * absolute.
 */
package app.common;

import android.text.TextUtils;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONObject;

public class AccountHelper {


    /**
     * Parses the selected organization and reads apiUrl, which is "" when the key is missing. A
     * null provider or malformed JSON throws inside the try, so those cases also return "" after
     * the stack trace is printed.
     */
    public static String getApiBaseUrl() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        JSONObject organization = null;
        String apiUrl = "";
        try {
            organization = new JSONObject(provider.getSelectedOrg());
            apiUrl = organization.optString("apiUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiUrl;
    }

    /**
     * Makes a relative path absolute under the parent of the API base. Any input starting with
     * "http", including "https", counts as absolute and passes through unchanged. With no base
     * URL, the path also comes back unchanged.
     */
    public static String resolveUrl(String relativeUrl) {
        // 如果 URL 为空，或者已经是绝对路径，直接返回原 URL
        if (TextUtils.isEmpty(relativeUrl) || relativeUrl.startsWith("http")) {
            return relativeUrl;
        }


        String apiUrl = AccountHelper.getApiBaseUrl();

        // 如果 apiUrl 为空，返回原相对路径
        if (TextUtils.isEmpty(apiUrl)) {
            return relativeUrl;
        }

        // 去掉最后一段路径
        int index = apiUrl.lastIndexOf("/");
        if (index > 7) {  // 跳过 `https://` 或 `http://` 中的斜杠
            apiUrl = apiUrl.substring(0, index);
        }

        // 用 "/" 拼接相对路径
        if (relativeUrl.startsWith("/")) {
            // Joins without adding a separator, so a leading slash in the path is not doubled.
            relativeUrl = apiUrl + relativeUrl;
        } else {
            relativeUrl = apiUrl + "/" + relativeUrl;
        }

        return relativeUrl;
    }

    /**
     * Returns "Android" both when no provider is registered and when the provider call throws.
     */
    public static String getDeviceType() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        if (provider == null) {
            return "Android";
        }
        try {
            return provider.getDeviceType();
        } catch (Exception e) {
            return "Android";
        }
    }

    /**
     * Calls the provider without a null check, so a missing provider raises NullPointerException
     * to the caller.
     */
    public static int getLoginType() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        return provider.getLoginType();
    }


    /**
     * Reads moduleLog from projectConfig. A missing key, absent projectConfig, empty config, null
     * provider or unparsable JSON each yield false.
     */
    public static Boolean isModuleLogEnabled() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optBoolean("moduleLog");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Same lookup and fallbacks as isModuleLogEnabled, for the netLog flag.
     */
    public static Boolean isNetLogEnabled() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optBoolean("netLog");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Short-circuits on a null provider, so it returns false instead of throwing.
     */
    public static boolean isLoggedIn() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        return provider != null && provider.isLogin();
    }

    /**
     * No null check: a missing provider throws NullPointerException.
     */
    public static String getLoginPhoneNumber() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        return provider.getLoginPhone();
    }

    /**
     * Returns "" when no provider exists, when the organization is not valid JSON, or when
     * realName is absent. Parse errors are dropped without logging.
     */
    public static String getRealName() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        if (provider == null) {
            return "";
        }
        JSONObject organization = null;
        String realName = "";
        try {
            organization = new JSONObject(provider.getSelectedOrg());
            realName = organization.optString("realName");
        } catch (Exception e) {
        }

        return realName;
    }

    /**
     * Same fallbacks as getRealName, reading userId instead.
     */
    public static String getUserId() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        if (provider == null) {
            return "";
        }
        JSONObject organization = null;
        String userId = "";
        try {
            organization = new JSONObject(provider.getSelectedOrg());
            userId = organization.optString("userId");
        } catch (Exception e) {
        }

        return userId;
    }

    public static String getOrgValue() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        if (provider == null) {
            return "";
        }
        JSONObject organization = null;
        String value = "";
        try {
            organization = new JSONObject(provider.getSelectedOrg());
            value = organization.optString("");
        } catch (Exception e) {
        }

        return value;
    }

    public static String getOrgAttribute() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        if (provider == null) {
            return "";
        }
        JSONObject organization = null;
        String value = "";
        try {
            organization = new JSONObject(provider.getSelectedOrg());
            value = organization.optString("");
        } catch (Exception e) {
        }

        return value;
    }


    /**
     * Same provider call as getLoginPhoneNumber, with the same need for a registered provider.
     */
    public static String getLoginPhone() {
        IAccountProvider provider = AppGlobals.getAccountProvider();
        return provider.getLoginPhone();
    }

    /**
     * The explicit false default behaves like the one-argument optBoolean used by the other flags.
     */
    public static Boolean isVideoEnabled() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optBoolean("enableVideo", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 单位是否开通通话（项目配置 enableCall）
     */
    public static Boolean isCallEnabled() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject projectConfig = new JSONObject(config).optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optBoolean("enableCall", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only the outer fallbacks return -1. When projectConfig exists but lacks webCacheMode, optInt
     * returns 0, so callers get 0 rather than -1 in that case.
     */
    public static Integer getWebCacheMode() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optInt("webCacheMode");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;  //缺省使用WebView的默认值
    }

    /**
     * Same as getWebCacheMode: 0 when projectConfig lacks the key, and -1 when the provider or
     * config is missing or parsing fails.
     */
    public static Integer getWebKernelVersion() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optInt("webKernelVersion");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads the silence flag, with false as the default like the other projectConfig flags.
     */
    public static Boolean isSilenceEnabled() {
        try {
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider != null) {
                String config = provider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jobj = new JSONObject(config);
                    JSONObject projectConfig = jobj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        return projectConfig.optBoolean("silence");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
