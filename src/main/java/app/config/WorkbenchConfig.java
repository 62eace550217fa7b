package app.config;

import org.json.JSONObject;

import account.AccountInfo;
import app.common.AppGlobals;

/**
 * Whose workbench it is: the selected organisation (sysId, sysName), its server, and its app
 * config (where a "menuDataUrl" names another address for the menu).
 */
public class WorkbenchConfig {

    public static String getOrgCode() {
        return AccountInfo.getSysId();
    }

    public static String getOrgName() {
        try {
            return new JSONObject(AppGlobals.getAccountProvider().getSelectedOrg()).optString("sysName");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseUrl() {
        return AccountInfo.getApiUrl();
    }

    /** The organisation's app config, null when there is none. */
    public static JSONObject getConfig() {
        try {
            return new JSONObject(AppGlobals.getAccountProvider().getConfig());
        } catch (Exception e) {
            return null;
        }
    }
}
