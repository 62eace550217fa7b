/*
 * Drives the calling side of a call over the NIM signalling service. startCall creates a custom
 * channel named signalRoomId, joins it with the caller's rtcUserId, then invites every account in
 * relateAccountList with JSON custom info and a push config. cancelInvites cancels those invites
 * one at a time in a coroutine, then closes the channel, and every close outcome cancels the
 * coroutine scope. Both flows share channelId, scope and cancelRequested, so a cancel that arrives
 * before the channel exists is recorded and handled when channel creation succeeds.
 */
package app.call

import android.widget.Toast
import app.common.AppGlobals
import app.im.ImAccountStore
import log.Logger
import app.push.PushPayloadBuilder
import com.telrolia.netrtc.bean.NERtcAccountInfo
import com.telrolia.netrtc.bean.NERtcInviteCustomInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig
import im.NimManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 信令管理类
 * 此类用于处理发起方或者主叫方的代码逻辑，用于发起邀请、取消邀请、关闭信令通道等操作。
 * @param singleCall 是否是单人呼叫
 * @param callType 通话类型，1：视频通话，其他：语音通话
 * @param nertcRoomId 音视频rtc房间号
 * @param signalRoomId 信令房间号
 * @param relateAccountList 邀请对象列表
 */
class CallSignalManager(
    private val singleCall: Boolean,
    private val callType: Int,
    private val nertcRoomId: String,
    private val signalRoomId: String,
    private val relateAccountList: List<NERtcAccountInfo>
) {

    /**
     * Stays null until the channel is created, so cancelInvites() before then launches nothing; the
     * request is remembered and the channel is closed once it is created.
     */
    private var scope: CoroutineScope? = null
    /**
     * Written by cancelInvites and read in the create-success callback, which may run on another
     * thread. Nothing in this class sets it back to false.
     */
    @Volatile
    private var cancelRequested = false
    /**
     * Empty until channel creation succeeds. closeSignal treats empty as "no channel" and skips
     * closing, while cancelInvites builds its cancel params with whatever value is here.
     */
    private var channelId: String = ""


    /**
     * 取消所有用户邀请，然后关闭信令通道
     */
    fun cancelInvites() {
        // Set before the scope check, so a cancel made while create is still pending is seen by
        // the create callback, which then closes the channel instead of joining.
        cancelRequested = true
        scope?.launch {
            relateAccountList.forEach {
                // suspendCoroutine makes the cancels run one after another. Each callback resumes
                // with Unit on success, failure or exception, so one bad cancel never stops the
                // rest of the loop or the final closeSignal.
                suspendCoroutine { continuation ->
                    val cancelInviteParamBuilder = InviteParamBuilder(
                        channelId,
                        it.imAccount,
                        it.signalInviteRequestId ?: "invite_${System.currentTimeMillis()}"
                    )
                    // 离线推送设置未接收消息
                    cancelInviteParamBuilder.offlineEnabled(true)
                    // If sendInvite never ran for this account, signalInviteRequestId is null and
                    // a new timestamp id is made, which is unrelated to any invite that was sent.
                    NIMClient.getService(SignallingService::class.java)
                        .cancelInvite(cancelInviteParamBuilder)
                        .setCallback(object : RequestCallback<Void> {
                            override fun onSuccess(param: Void?) {
                                Logger.e("${it.imAccount}取消邀请成功")
                                continuation.resume(Unit)
                            }

                            override fun onFailed(code: Int) {
                                Logger.e("${it.imAccount}取消邀请失败:$code")
                                continuation.resume(Unit)
                            }

                            override fun onException(exception: Throwable?) {
                                exception?.printStackTrace()
                                Logger.e("${it.imAccount}取消邀请出现异常:${exception?.message}")
                                continuation.resume(Unit)
                            }

                        })
                }

            }
            // Reached only after every account's cancel callback has resumed.
            closeSignal()
        }

    }

    /**
     * 关闭信令通道
     */
    private fun closeSignal() {
        // If create never succeeded, nothing is closed and the scope is not cancelled from here.
        if (channelId.isNotEmpty()) {
            NIMClient.getService(SignallingService::class.java)
                .close(channelId, false, "")
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        Logger.e("关闭信令成功")
                        // Cancelling the scope on every outcome ends the cancelInvites coroutine.
                        // Any later cancelInvites call launches into a cancelled scope, so its
                        // body does not run.
                        scope?.cancel()
                    }

                    override fun onFailed(code: Int) {
                        Logger.e("关闭信令失败:$code")
                        scope?.cancel()
                    }

                    override fun onException(exception: Throwable?) {
                        exception?.printStackTrace()
                        Logger.e("关闭信令异常:${exception?.message}")
                        scope?.cancel()
                    }
                })
        }
    }

    /**
     * 手动创建会话连接，房间号id需要自己传递。创建一个信令会话。
     * @param signalChannelName 信令创建时需要的房间号id
     * @param callback 此方法的回调
     */
    private fun createChannel(
        signalChannelName: String,
        callback: RequestCallback<ChannelBaseInfo>
    ) {
        // The channel name is whatever the caller passes, here signalRoomId, with an empty
        // extension string.
        NIMClient.getService(SignallingService::class.java)
            .create(ChannelType.CUSTOM, signalChannelName, "")
            .setCallback(callback)
    }

    /**
     * 发起加入信令通道邀请
     * @param channelId 信令房间id
     * @param accountInfo 邀请的用户
     * @param rtcChannelId 音视频rtc房间号
     * @param callback 此方法的回调
     */
    private fun sendInvite(
        channelId: String,
        accountInfo: NERtcAccountInfo,
        rtcChannelId: String,
        callback: RequestCallback<Void>
    ) {
        // 每次需要发起时都需要生成一次id值
        val inviteRequestId = "invite_${System.currentTimeMillis()}"
        // Stored on the shared account object so that cancelInvites cancels with this same id, for
        // example invite_123. Sending a new invite to the same account overwrites it.
        accountInfo.signalInviteRequestId = inviteRequestId

        // The same id is given to the invite params and is the one kept for cancellation.
        val params = InviteParamBuilder(channelId, accountInfo.imAccount, inviteRequestId)
        // 离线推送设置未接收消息
        params.offlineEnabled(true)
        // A null account gives the name 未知用户 in the custom info, push title and payload. With
        // singleCall false and callType 1, the custom info carries callType 1 and videoCall 1. Any
        // callType other than 1 gives videoCall 0 and a 语音 title.
        val imAccountInfo = ImAccountStore.getAccountInfo()
        // 这里我们设置自定义字段，传递给被邀请者，可以根据需求自己定义
        val custom = NERtcInviteCustomInfo(
            rtcRoomId = rtcChannelId,
            callType = if (singleCall) 0 else 1,// 是否是多人呼叫
            videoCall = if (callType == 1) 1 else 0,
            inviteUserName = imAccountInfo?.name ?: "未知用户",
        )
        // 自定义信息以json字符串传递
        params.customInfo(NimManager.gson.toJson(custom))
        //推送信息
        val extra: HashMap<String, Any> = PushPayloadBuilder.buildPushPayload(
            imAccountInfo?.name ?: "未知用户",
            callType == 1
        )
        // The title is built from the name and the call kind. For example, name A with callType 1
        // gives 收到A的视频来电.
        val pushConfig = SignallingPushConfig(
            true,
            "收到${imAccountInfo?.name ?: "未知用户"}的${if (callType == 1) "视频" else "语音"}来电",
            "请打开app接听电话",
            extra
        )
        params.pushConfig(pushConfig)
        // The result goes only to the callback. There is no retry here.
        NIMClient.getService(SignallingService::class.java).invite(params).setCallback(callback)
    }

    /**
     * 用户加入信令通道
     * @param userId 加入的用户id,自己的账号id
     * @param channelId 信令房间id
     * @param callback 此方法的回调
     */
    private fun joinChannel(
        userId: Long,
        channelId: String,
        callback: RequestCallback<ChannelFullInfo>
    ) {
        // The caller joins with its rtcUserId as the channel uid and empty custom info.
        NIMClient.getService(SignallingService::class.java)
            .join(channelId, userId, "", false)
            .setCallback(callback)
    }

    /**
     * 发起音视频通话。创建一个信令会话，然后批量邀请发送给所有接受者
     */
    fun startCall() {
        // Precondition is a logged-in account with rtcUserId above 0. Without an account the call
        // is only logged. A non-positive id also shows a toast.
        val imAccountInfo = ImAccountStore.getAccountInfo()
        if (imAccountInfo != null) {
            if (imAccountInfo.rtcUserId > 0) {
                this.createChannel(signalRoomId, object : RequestCallback<ChannelBaseInfo> {
                    override fun onSuccess(param: ChannelBaseInfo?) {
                        Logger.e("主叫创建信令成功:$param")
                        // Created on create success before the null check and the cancel check, so
                        // a cancelInvites from here on launches on the IO dispatcher.
                        scope = CoroutineScope(Dispatchers.IO)
                        param?.let {
                            channelId = it.channelId
                            // A cancel came in while create was pending, so no invite was sent
                            // yet. The channel is closed, and join and invites are skipped.
                            if (cancelRequested) {
                                closeSignal()
                                return
                            }
                            // Invites are sent only after join succeeds. A join failure or
                            // exception is only logged and leaves the channel open with no
                            // invites.
                            joinChannel(imAccountInfo.rtcUserId, it.channelId,
                                object : RequestCallback<ChannelFullInfo> {
                                    override fun onSuccess(fullInfo: ChannelFullInfo?) {
                                        Logger.e("主叫加入信令成功:$fullInfo")
                                        fullInfo?.let { info ->
                                            relateAccountList.forEach {
                                                Logger.e("准备邀请:${it.imAccount}加入信令")
                                                sendInvite(
                                                    info.channelId,
                                                    it,
                                                    nertcRoomId,
                                                    object : RequestCallback<Void> {
                                                        override fun onSuccess(param: Void?) {
                                                            Logger.e("邀请${it.imAccount}加入信令成功:$param")
                                                        }

                                                        override fun onFailed(code: Int) {
                                                            Logger.e("邀请${it.imAccount}加入信令失败:$code")

                                                        }

                                                        override fun onException(exception: Throwable?) {
                                                            exception?.printStackTrace()
                                                            Logger.e("邀请${it.imAccount}加入信令出现异常:${exception?.message}")
                                                        }

                                                    })
                                            }

                                        }
                                    }

                                    override fun onFailed(code: Int) {
                                        Logger.e("主叫加入信令失败:$code")
                                    }

                                    override fun onException(exception: Throwable?) {
                                        exception?.printStackTrace()
                                        Logger.e("主叫加入信令出现异常:${exception?.message}")
                                    }

                                })
                        }
                    }

                    // After a create failure, scope stays null and channelId stays empty, so a
                    // later cancelInvites only sets cancelRequested.
                    override fun onFailed(code: Int) {
                        Logger.e("主叫创建信令失败:$code")
                    }

                    override fun onException(exception: Throwable?) {
                        exception?.printStackTrace()
                        Logger.e("主叫创建信令异常:${exception?.message}")
                    }

                })
            } else {
                Logger.e("用户信息异常!")
                // Uses the application context because no activity is held here.
                Toast.makeText(AppGlobals.getApplication(), "当前无法通话！", Toast.LENGTH_SHORT).show()
            }
        } else {
            Logger.e("当前音视频账号未登录")
        }
    }
}
