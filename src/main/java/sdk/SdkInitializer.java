package sdk;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import app.common.AppGlobals;
import home.HomeConstants;

/**
 * SDK setup that is allowed before the user agrees to the privacy policy: Umeng is only
 * pre-initialised here, PushHelper.initUmeng finishes it after consent.
 */
public class SdkInitializer {
    public static void init(Application application) {
        UMConfigure.setLogEnabled(AppGlobals.isDebuggable());
        UMConfigure.preInit(application, HomeConstants.pushAppKey, HomeConstants.defaultChannel);
    }
}
