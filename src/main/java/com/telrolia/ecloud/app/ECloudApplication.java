/*
 * Sets up the application process at launch. onCreate first attaches crash statistics and recovery
 * state, and if either recovery flag is set it runs only the base setup and a startup trace, then
 * returns. Otherwise it starts tracing, notes safe mode, runs the base setup and push channel
 * setup, and, in the main process only, fills the shared AppConfig fields, the native key holder
 * and the API client's base URL. Last, a PolicyInitTask on a new thread starts the SDKs that need
 * privacy consent.
 */
package com.telrolia.ecloud.app;

import app.util.PreferenceUtil;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.DebugMonitor;
import app.common.MapPrivacyHelper;
import app.zenbefen.CrashStatsStore;
import app.zenbefen.RecoveryModeHelper;
import app.zenbefen.SafeModeManager;
import crash.TraceRepository;
import app.network2.ApiClient;

import home.HomeConstants;

import push.PushHelper;

import android.app.Application;
import android.text.TextUtils;

import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudnative.EcloudNative;
import com.telrolia.module_location.alive.util.WakeUpReceiverHelper;

import storage.KeyValueStore;

public class ECloudApplication extends BaseApplication {
    /**
     * Built with this application as its context and started from onCreate on a plain thread, so
     * its SDK setup runs off the main thread.
     */
    public final PolicyInitTask policyInitTask = new PolicyInitTask(this);

    @Override
    public void onCreate() {
        // Set before the recovery check, so it is in place on both the recovery path and the
        // normal path.
        AppConfig.recoveryUrl = "https://portal.example/ECloud/XunGuanYun/recovery.json";
        CrashStatsStore.INSTANCE.attach(this);
        RecoveryModeHelper.INSTANCE.init(this);
        // Either recovery flag skips normal startup. Only the base setup via onCreate(true)
        // and a startup trace run. No push, keys, URLs or policy task are set up in this path.
        if (RecoveryModeHelper.INSTANCE.isRecoveryMode(this) || RecoveryModeHelper.INSTANCE.isRecoveryDone(this)) {
            super.onCreate(true);
            TraceRepository.INSTANCE.recordStartup(this);
            return;
        }
        // Tracing is started only on the normal path; the recovery path above records a startup
        // without this call.
        TraceRepository.INSTANCE.initTrace(this);
        if (SafeModeManager.INSTANCE.isSafeMode(this)) {
            TraceRepository.INSTANCE.recordSafeMode(this);
        }
        // Base setup runs after trace and safe-mode recording but before the main-process block,
        // so it sees none of the AppConfig values assigned there.
        super.onCreate();
        PushHelper.initAccs(this);
        // Compares the package name with the current process name; any other process of the app
        // gets the base setup and push init but skips the config block.
        boolean isMainProcess = getPackageName().equals(AppGlobals.getProcessName(this));
        if (isMainProcess) {
            // The native key is fetched once and used twice: passed to initNativeKeys and stored
            // in AppConfig.nativeKey.
            String nativeKey = EcloudNative.INSTANCE.getKey(this);
            initNativeKeys(nativeKey);
            // 各种URL
            AppConfig.apiBaseUrl = "https://center.example/";
            AppConfig.publicKey = "MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvz9h+UAc2cZAS47Ct1Itr/QZEOcLII7jSmIS6ver5izzgdmwtLaLza0lLITOLKc0aWvxwvkwDDUtHyQAXhE94Q==";
            AppConfig.secondPublicKey = "MFkwEwXZBfFGbd7UZXGHGaAyp8XPwt8BKfVIs+xUxyfuH57DXXdozvpjRf3EAfU171SG7wLaKaVkcOxgAUk8h2FBlVjmnuuzx2dOROie3eLFs8pk3udN79G6pL==";
            AppConfig.nativeKey = nativeKey;
            // Must follow the apiBaseUrl assignment above, because initNetworkBaseUrl reads that
            // field.
            initNetworkBaseUrl();
            AppConfig.appId = "YOUR_APP_ID";
            AppConfig.downloadPageUrl = "https://portal.example/app/xgy_downLoad/html/index.html";
            AppConfig.updateUrl = "https://portal.example/ECloud/XunGuanYun/update.json";
            AppConfig.privacyPolicyUrl = "https://portal.example/Privacy/ECloud/xgy_privacy.html";
            AppConfig.serviceTermsUrl = "https://portal.example/Privacy/ECloud/xgy_service.html";
            AppConfig.sourceToken = "";
            AppConfig.channelId = "";
            AppConfig.defaultChannel = HomeConstants.defaultChannel;
            AppConfig.extraParam = "";
            AppConfig.appConfigUrl = "https://appconfig.example/";
            AppConfig.extraKey = "";
            AppConfig.secondaryChannel = HomeConstants.secondaryChannel;
            AppConfig.miAppId = "YOUR_MI_APP_ID";
            AppConfig.miAppKey = "YOUR_MI_APP_KEY";
            AppConfig.extraTokenA = "";
            AppConfig.extraTokenB = "";
            AppConfig.extraTokenC = "";
            AppConfig.pushAppSecret = HomeConstants.pushAppSecret;
            AppConfig.pushAppKey = HomeConstants.pushAppKey;
            AppConfig.icpRecord = "闽ICP备00000000号-0A";
            AppConfig.appCode = "xgy";
        }
        // Runs in every process that is not in recovery, main or not, after the config block.
        new Thread(policyInitTask).start();
    }

    /**
     * Starts the consent-gated SDKs only when the stored agreement flag is true; otherwise it does
     * nothing. The splash screen's agree button runs the same four steps.
     */
    public static class PolicyInitTask implements Runnable {
        public final Application application;

        public PolicyInitTask(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            // The stored value is read with default false and converted through toString and
            // parseBoolean, so any value other than the text "true" (case ignored) counts as not
            // agreed.
            boolean isPrivacyPolicyAgreed = Boolean.parseBoolean(PreferenceUtil.getValue(application, "login_is_agree_policy", false).toString());
            if (isPrivacyPolicyAgreed) {
                MapPrivacyHelper.INSTANCE.updateMapPrivacy();
                WakeUpReceiverHelper.INSTANCE.enableWakeUpReceiver();
                PushHelper.initUmeng(application);
                TraceRepository.INSTANCE.recordStartup(application);
            }
        }
    }

    /**
     * The fetched native key is set as both the original public and the original private key, and
     * fixed public and private keys follow. The special keys stored under epSpecialPrivateKey and
     * epSpecialPublicKey are applied only when non-empty, so an empty stored value leaves the
     * holder's current value untouched.
     */
    public final void initNativeKeys(String nativeKey) {
        EcloudNative ecloud = EcloudNative.INSTANCE;
        ecloud.setOriginalPublicKey(nativeKey);
        ecloud.setPublicKey("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvz9h+UAc2cZAS47Ct1Itr/QZEOcLII7jSmIS6ver5izzgdmwtLaLza0lLITOLKc0aWvxwvkwDDUtHyQAXhE94Q==");
        ecloud.setOriginalPrivateKey(nativeKey);
        ecloud.setPrivateKey("MFkwEwXZBfFGbd7UZXGHGaAyp8XPwt8BKfVIs+xUxyfuH57DXXdozvpjRf3EAfU171SG7wLaKaVkcOxgAUk8h2FBlVjmnuuzx2dOROie3eLFs8pk3udN79G6pL==");
        String specialPrivateKey = KeyValueStore.getString("epSpecialPrivateKey", "");
        String specialPublicKey = KeyValueStore.getString("epSpecialPublicKey", "");
        if (!TextUtils.isEmpty(specialPrivateKey)) {
            ecloud.setSpecialPrivateKey(specialPrivateKey);
        }
        if (!TextUtils.isEmpty(specialPublicKey)) {
            ecloud.setSpecialPublicKey(specialPublicKey);
        }
        DebugMonitor.enable();
    }

    /**
     * Copies AppConfig.apiBaseUrl into the shared ApiClient; calling it before apiBaseUrl is
     * assigned would pass whatever value the field held before.
     */
    public final void initNetworkBaseUrl() {
        ApiClient.getInstance().setBaseUrl(AppConfig.apiBaseUrl);
    }
}
