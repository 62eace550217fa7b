/*
 * Handles the callee side of one signalling invite, holding the RTC room id, channel id, inviter
 * account and request id that every signalling call here reuses. acceptInvite reads the current
 * account, joins and accepts in one request, then opens the call screen through RtcCallManager
 * with the room id and the account's RTC user id. rejectInvite sends a rejection tagged with that
 * user id, and leaveChannel leaves the channel. All three are asynchronous, and their results
 * arrive only in RequestCallback objects.
 */
package app.call

import android.widget.Toast
import app.common.AppGlobals
import app.im.ImAccountStore
import log.Logger
import app.rtc.call.RtcCallManager
import com.telrolia.netrtc.bean.NERtcInviteCustomInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult

/**
 * 通话信令邀请会话，管理从收到邀请、接受、加入或拒绝的整个对接流程。
 */
class CallInviteSession(
    private val nertcRoomId: String,
    private val signalChannelId: String,
    private val sendInviteAccount: String,
    private val inviteRequestId: String
) {

    /**
     * 接受邀请并加入房间。
     * @param inviteCustomInfo 自定义邀请信息，用于构建 RTC 呼叫页面参数
     */
    fun acceptInvite(inviteCustomInfo: NERtcInviteCustomInfo?) {
        // A missing account ends the accept silently, with no toast and no signalling request.
        val accountInfo = ImAccountStore.getAccountInfo()
        if (accountInfo == null) return
        val rtcUserId = accountInfo.rtcUserId
        // Only a positive RTC user id goes on to join; zero or a negative id takes the else branch
        // and shows a toast instead.
        if (rtcUserId > 0) {
            // The builder takes the channel id, inviter account and request id in that order, the
            // same triple rejectInvite passes to InviteParamBuilder.
            val param = JoinAndAcceptParam.JoinAndAcceptParamBuilder(signalChannelId, sendInviteAccount, inviteRequestId).build()
            NIMClient.getService(SignallingService::class.java).joinAndAccept(param)
                .setCallback(object : com.netease.nimlib.sdk.RequestCallback<JoinAndAcceptResult> {
                    override fun onSuccess(joinAndAcceptResult: JoinAndAcceptResult?) {
                        Logger.error("接受并加入信令成功:${joinAndAcceptResult?.getCallStatus()}")
                        // A videoCall of exactly 1 passes 1, and any other value or a null
                        // inviteCustomInfo passes 0.
                        val videoCall = if (inviteCustomInfo?.videoCall == 1) 1 else 0
                        // The first argument is true only when callType is exactly 0, so a null
                        // inviteCustomInfo gives false.
                        RtcCallManager.launchCallActivity(
                            inviteCustomInfo?.callType == 0, videoCall,
                            nertcRoomId, rtcUserId, false, arrayListOf()
                        )
                    }

                    override fun onFailed(code: Int) {
                        Logger.error("接受并加入信令失败:$code")
                        // For the three listed codes the failure is only logged. Any other code
                        // still opens the call screen, with the video argument fixed at 1 instead
                        // of taken from inviteCustomInfo.
                        if (code != 10408 && code != 10420 && code != 10404) {
                            RtcCallManager.launchCallActivity(
                                inviteCustomInfo?.callType == 0, 1, nertcRoomId, rtcUserId, false, arrayListOf()
                            )
                        }
                    }

                    override fun onException(exception: Throwable?) {
                        exception?.printStackTrace()
                        Logger.error("接受并加入信令出现异常:${exception?.message}")
                        // An exception always opens the call screen with the same fixed arguments
                        // as the unlisted-code failure path.
                        RtcCallManager.launchCallActivity(
                            inviteCustomInfo?.callType == 0, 1, nertcRoomId, rtcUserId, false, arrayListOf()
                        )
                    }
                })
        } else {
            Logger.error("当前用户id异常:$rtcUserId")
            // The application context is used here because this class holds no Activity.
            val context = AppGlobals.getApplication()
            Toast.makeText(context, "当前无法通话!", Toast.LENGTH_SHORT).show()
        }
    }

    /** 离开信令频道 */
    fun leaveChannel() {
        // leave is passed false and an empty string, and its result is only logged, so the caller
        // never learns whether leaving failed.
        NIMClient.getService(SignallingService::class.java)
            .leave(signalChannelId, false, "")
            .setCallback(object : com.netease.nimlib.sdk.RequestCallback<Void?> {
                override fun onSuccess(param: Void?) { Logger.error("离开信令成功！") }
                override fun onFailed(code: Int) { Logger.error("离开信令失败:$code") }
                override fun onException(exception: Throwable?) { exception?.printStackTrace(); Logger.error("离开信令异常:${exception?.message}") }
            })
    }

    /**
     * 拒绝邀请，附带当前用户的 RTC 用户 id 作为自定义信息。
     * @param callback 监听拒绝结果
     */
    fun rejectInvite(callback: RequestCallback<Void?>) {
        // The rejection names the same channel, inviter and request id that identify this invite.
        val builder = InviteParamBuilder(signalChannelId, sendInviteAccount, inviteRequestId)
        val accountInfo = ImAccountStore.getAccountInfo()
        // Without an account the rejection is still sent, just without custom info. With one, the
        // custom info is the user id as decimal text, so 1024 becomes "1024".
        if (accountInfo != null) {
            val rtcUserId = accountInfo.rtcUserId
            builder.customInfo("$rtcUserId")
        }
        // The caller's callback receives the result directly, and no logging is added on this
        // path.
        NIMClient.getService(SignallingService::class.java).rejectInvite(builder).setCallback(callback)
    }
}
