package push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

import app.common.AppConfig;
import home.HomeConstants;
import log.Logger;

/**
 * Umeng statistics and push. initAccs runs in every process at start; initUmeng only after the
 * privacy policy is agreed. handleExtraJson keeps the extras of the last tapped push for the
 * notice service.
 */
public class PushHelper {
    /** The "extra" object of the last push message that was tapped, or null. */
    public static JSONObject pushExtra;

    public static void initAccs(Application application) {
        PushAgent.getInstance(application).setResourcePackageName(application.getPackageName());
    }

    public static void initUmeng(Context context) {
        String appKey = TextUtils.isEmpty(AppConfig.pushAppKey) ? HomeConstants.pushAppKey : AppConfig.pushAppKey;
        String secret = TextUtils.isEmpty(AppConfig.pushAppSecret) ? HomeConstants.pushAppSecret : AppConfig.pushAppSecret;
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, appKey, AppConfig.defaultChannel, UMConfigure.DEVICE_TYPE_PHONE, secret);
    }

    public static void handleExtraJson(String json) {
        if (TextUtils.isEmpty(json)) {
            pushExtra = null;
            return;
        }
        try {
            JSONObject body = new JSONObject(json);
            pushExtra = body.optJSONObject("extra");
        } catch (Exception e) {
            Logger.e("推送消息解析失败:" + e.getMessage());
            pushExtra = null;
        }
    }
}
