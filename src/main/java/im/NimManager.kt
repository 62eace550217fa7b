/*
 * Configures the NIM SDK and its vendor push settings, then starts IM, RTC and push once the
 * privacy policy is agreed. initSdk must run first and only acts in the main process. It calls
 * initIm itself when the policy is already agreed; otherwise initIm has to be called afterwards.
 * pushToken is written by a CallbackRegistry listener and read back when the SDK asks for a token
 * after login. Online-status changes drive the flow: LOGINED registers the token callback and
 * signalling observers, and any status that will not auto-login triggers a relogin.
 */
package im

import android.content.Context
import android.util.Log
import android.util.Pair
import app.call.SignallingObserverManager
import app.common.AppGlobals
import app.common.CallbackRegistry
import app.im.ImLoginManager
import com.google.gson.Gson
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.mixpush.model.MixPushToken
import com.netease.nimlib.sdk.util.NIMUtil
import config.AppKeyRepository
import config.NertcNotificationHelper
import log.Logger

/**
 * NIM管理类。该类集合了NIM的SDK公共初始化逻辑、厂商推送配置等逻辑
 *
 * 仅当隐私协议接受和同意之后才能进行IM的初始化，反之不能。
 */
object NimManager {

    /**
     * Written by the CallbackRegistry listener in initSdk and handed to the SDK in onLogin's token
     * callback. It stays null until that listener fires.
     */
    var pushToken: String? = null
    val gson = Gson()

    var sdkReady = false
        private set

    /**
     * 厂方推送token
     */
    private fun logPushToken(mixPushToken: MixPushToken) {
        mixPushToken.toString()
        Logger.log(
            "网易云信厂商推送token:" +
                    "$mixPushToken,${mixPushToken.pushType},${mixPushToken.tokenName},${mixPushToken.token}"
        )
    }

    /**
     * IM初始化
     */
    var imInitialized = false
        private set
    /**
     * A null or false result leaves imInitialized unchanged, and nothing here sets it back to
     * false.
     */
    private fun onImInitResult(success: Boolean?) {
        if (success == true) {
            Logger.log("网易云信IM初始化结果:$success")
            imInitialized = true
        }
    }

    /**
     * NIM在线状态回调
     */
    private fun onOnlineStatus(code: StatusCode) {
        code.apply {
            // Any status that will not auto-login triggers a relogin. The permanent case also
            // unregisters the signalling observers, and onLogin registers them again on the next
            // LOGINED.
            if (wontAutoLogin()) {
                if (wontAutoLoginForever()) {
                    Logger.log("NIM账号下线了，移除信令监听")
                    SignallingObserverManager.registerOnline(false)
                    SignallingObserverManager.registerOffline(false)
                }
                Logger.log("需要重新登录NIM")
                ImLoginManager.relogin()
            } else if (this == StatusCode.LOGINED) {
                Logger.log("当前状态变更为NIM已登录了")
                onLogin()
            }
        }
    }

    /**
     * 登录成功回调
     */
    private fun onLogin() {
        // The SDK calls this because initSdk sets manualProvidePushToken. It pairs the suggested
        // push type with whatever pushToken holds at that moment, which may be null.
        NIMPushClient.registerManuallyProvidePushTokenCallback { suggestedPushType ->
            Logger.log("2网易云信设置厂商token:$suggestedPushType,$pushToken")
            val pair = Pair(suggestedPushType, pushToken)
            return@registerManuallyProvidePushTokenCallback pair
        }
        // Runs on every transition to LOGINED, so these registrations repeat after each relogin.
        SignallingObserverManager.registerOnline(true)
        SignallingObserverManager.registerOffline(true)
    }

    /**
     * 初始化IM。
     */
    fun initIm() {
        Logger.log("隐私协议已经同意，直接初始化im")
        //初始化IM的SDK
        runCatching {
            NIMClient.initSDK()
        }.onFailure { it.printStackTrace() }
        //sdk 初始化结果回调接口
        runCatching {
            NIMClient.getService(SdkLifecycleObserver::class.java)
        }.onFailure { it.printStackTrace() }.getOrNull()?.apply {
            // The true argument registers the observer rather than removing it.
            observeMainProcessInitCompleteResult({ onImInitResult(it) }, true)
        }
        //sdk 登录状态回调
        runCatching {
            NIMClient.getService(AuthServiceObserver::class.java)
        }.onFailure { it.printStackTrace() }.getOrNull()?.apply {
            observeOnlineStatus({ onOnlineStatus(it) }, true)
        }
        //RTC初始化
        runCatching {
            // No RTC callback is supplied during IM startup.
            initRtc(null)
        }.onFailure { it.printStackTrace() }
        NIMClient.getService(MixPushService::class.java).registerPush(false)
        // Token updates from the SDK are only logged; pushToken is filled from CallbackRegistry
        // instead.
        NIMClient.getService(MixPushServiceObserve::class.java)
            .observeMixPushToken({ logPushToken(it) }, true)
    }

    /**
     * 初始化SDK
     */
    fun initSdk(context: Context) {
        // Safe to call in any process: outside the main process it only logs.
        Log.d("TAG", "当前进程:${AppGlobals.getProcessName(context)},准备初始化IM")
        //im sdk 只能在主进程中初始化
        if (NIMUtil.isMainProcess(context)) {
            //SDK初始化
            val options = SDKOptions()
            //只有非空时才需要设置，其他情况走App默认设置
            val finalAppKey = AppKeyRepository.getAppKey()
            if (finalAppKey != null && finalAppKey.isNotEmpty()) {
                //设置Appkey
                Logger.log("初始化时设置appKey:$finalAppKey")
                options.appKey = finalAppKey
            }
            //增强多进程推送
            options.improveSDKProcessPriority = true
            //取消Manifest配置检测
            options.checkManifestConfig = false
            //配置推送的厂方Appid等信息
            val config = MixPushConfig()
            config.xmAppId = "YOUR_XM_APP_ID"
            config.xmAppKey = "YOUR_XM_APP_KEY"
            config.xmCertificateName = "XM"

            config.hwAppId = "YOUR_HW_APP_ID"
            config.hwCertificateName = "HW"

            config.autoSelectPushType = true

            config.vivoCertificateName = "VIVO"
            config.honorCertificateName = "HONOR"

            config.oppoCertificateName = "OPPO"
            config.oppoAppId = "YOUR_OPPO_APP_ID"
            config.oppoAppKey = "YOUR_OPPO_APP_KEY"
            config.oppoAppSercet = "YOUR_OPPO_APP_SECRET"
            // Makes the SDK request the token through the callback registered in onLogin instead
            // of obtaining it itself.
            config.manualProvidePushToken = true
            options.mixPushConfig = config
            //实例化 SDK
            runCatching {
                // Passes no login info; only the options built above are applied.
                NIMClient.config(context, null, options)
            }.onFailure { it.printStackTrace() }
            //注册监听
            CallbackRegistry.getInstance().addListener(object : CallbackRegistry.EventListener {
                override fun onEvent(message: String) {}
                // Stores the vendor token so the post-login callback can return it; onEvent is
                // ignored.
                override fun onUpdate(type: String, token: String) {
                    Logger.log("网易云信监听到友盟厂商推送token获取成功，type = $type token = $token")
                    pushToken = token
                }
            })
            // Shown before the privacy check, so it runs even when the policy has not been agreed.
            NertcNotificationHelper.showInvitationNotification()
            //同意隐私协议之后才能进行IM的初始化
            if (AppGlobals.isPolicyAgreed(context)) {
                // When the policy is not agreed, IM, RTC and push all stay uninitialized until
                // initIm is called.
                initIm()
            }
        }
    }

    /**
     * Uses the same app key as IM, but unlike initSdk it does not check the key for null or empty.
     */
    fun initRtc(callback: NERtcCallback?) {
        val rtcAppKey = AppKeyRepository.getAppKey()
        NERtcEx.getInstance().init(
            AppGlobals.getApplication(), rtcAppKey, callback, null
        )
    }
}
