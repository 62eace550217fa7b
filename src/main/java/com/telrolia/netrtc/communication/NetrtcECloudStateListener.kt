/*
 * Bridges host-app lifecycle events to NetEase IM: application create and privacy agreement drive
 * SDK and IM initialization, logout and token toggle drive IM logout, and main activity create and
 * resume drive IM login. Everything except initialization is gated on
 * AccountHelper.isVideoEnabled(), which is read afresh on each event. Login is started only when
 * NIMClient.getStatus() is not LOGINED. The nested callbacks differ only in whether the login
 * result reaches the user: LoginToastCallback shows a toast, the other two do nothing.
 */
package com.telrolia.netrtc.communication

import android.util.Log
import android.widget.Toast
import com.telrolia.module_location.bridge.ModuleBridge
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.util.NIMUtil
import app.common.AccountHelper
import app.common.AppGlobals
import config.AppKeyRepository
import config.NertcUserRepository
import im.NimManager
import app.im.ImAccountStore
import app.im.ImLoginManager

/**
 * 云信通信
 */
class NetrtcECloudStateListener : ModuleBridge {

    /**
     * State values not matched by any branch fall through the when with no effect.
     */
    override fun onActionStateChange(state: Int) {
        when (state) {
            // Logout success and token toggle success both log out of IM, and only when video is
            // enabled; otherwise they do nothing.
            ModuleBridge.STATE_LOGOUT_SUCCESS, ModuleBridge.STATE_TOGGLE_TOKEN_SUCCESS -> {
                val enableVideo = AccountHelper.isVideoEnabled()
                if (enableVideo) {
                    Log.d("TAG", "NetrtcECloudStateListener监听到退出登录")
                    ImLoginManager.logout()
                }
            }
            ModuleBridge.STATE_PRIVACY_AGREE -> {
                //[重要] IM初始化。 一般在Application.onCreate方法中进行
                if (NIMUtil.isMainProcess(AppGlobals.getApplication())) {
                    // The guard keeps repeated privacy-agreed events from initializing IM a second time,
                    // and only the main process does it.
                    if (!NimManager.imInitialized) {
                        NimManager.initIm()
                    }
                }
            }

            // SDK initialization here is neither limited to the main process nor gated on the
            // video flag, unlike the IM initialization above, which also waits for privacy
            // agreement.
            ModuleBridge.STATE_APPLICATION_CREATE -> {
                NimManager.initSdk(AppGlobals.getApplication())
            }
        }
    }

    override fun onMainActivityStateChange(state: Int) {
        // The video flag is read once per event; when it is off, neither create nor resume touches
        // IM.
        val enableVideo = AccountHelper.isVideoEnabled()
        if (enableVideo) {
            when (state) {
                ModuleBridge.STATE_ON_CREATE -> {
                    //主Activity 登录
                    Log.d("TAG", "NetrtcECloudStateListener监听到MainActivity->onCreate")
                    // Both fetches start before the login check, so they run even when IM is
                    // already logged in.
                    AppKeyRepository.fetchAppKey(null)
                    NertcUserRepository.fetchContacts()
                    if (NIMClient.getStatus() != StatusCode.LOGINED) {
                        ImLoginManager.startLogin(LoginToastCallback())
                    }
                }
                // Resume repeats the login check each time the activity returns, so a session that
                // is not LOGINED is restored without any message to the user.
                ModuleBridge.STATE_ON_RESUME -> {
                    if (NIMClient.getStatus() != StatusCode.LOGINED) {
                        //如果已经有了账号信息就直接进行登录，否则需要先创建账号
                        if (ImAccountStore.getAccountInfo() != null) {
                            //正常登录
                            ImLoginManager.relogin(EmptyLoginCallback())
                        } else {
                            // With no stored account info, a full login runs instead of relogin;
                            // its result is ignored here, while STATE_ON_CREATE shows a toast.
                            ImLoginManager.startLogin(EmptyLogoutCallback())
                        }
                    }
                }
            }
        }
    }

    override fun isLocationEnable(): Boolean = false

    override fun isTimerEnable(): Boolean = false

    /**
     * Used only on main activity create, so the user learns whether the video account logged in.
     */
    class LoginToastCallback : ImLoginManager.LoginCallback {

        override fun onSuccess() {
            Toast.makeText(AppGlobals.getApplication(), "视频账号登录成功！", Toast.LENGTH_SHORT)
                .show()
        }

        override fun onFailure() {
            Toast.makeText(AppGlobals.getApplication(), "视频账号登录失败！", Toast.LENGTH_SHORT)
                .show()
        }
    }

    class EmptyLoginCallback : ImLoginManager.LoginCallback {

        override fun onSuccess() {
            //正常登录时不需要什么操作
        }

        override fun onFailure() {
        }
    }

    /**
     * Passed as the login callback on resume when no account info is stored; like
     * EmptyLoginCallback, both outcomes are ignored.
     */
    class EmptyLogoutCallback : ImLoginManager.LoginCallback {

        override fun onSuccess() {
        }

        override fun onFailure() {
        }
    }

}
