/*
 * Starts, accepts and rejects audio and video calls through a single shared object. An outgoing
 * call resets callState to 0, turns the accounts into invitees and picks a room id (the one given,
 * or a time-based one). It derives the signal channel id from that room id and requires a
 * logged-in account with a positive rtcUserId. Only then does it create and start a
 * CallSignalManager, store it in currentSession and open the call screen. Incoming invites are
 * kept in currentInvitation. release() cancels the outgoing invites, leaves the invitation channel
 * and clears both fields.
 */
package app.rtc.call

import android.content.Intent
import android.widget.Toast
import app.call.CallInviteSession
import app.call.CallSignalManager
import app.common.AppGlobals
import app.im.ImAccountStore
import bundle.BundleUtils
import log.Logger
import com.telrolia.netrtc.bean.NERtcAccountInfo
import com.telrolia.netrtc.bean.NERtcInviteCustomInfo
import com.telrolia.netrtc.call.group.NERtcGroupCallActivity
import com.telrolia.netrtc.call.single.audio.NERtcSingleAudioCallActivity
import com.telrolia.netrtc.call.single.video.NERtcSingleVideoCallActivity
import com.netease.nimlib.sdk.RequestCallback
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 音视频通话管理类
 */
object RtcCallManager {
    /**
     * Holds the session from the last successful start call until release(), and a new start call
     * overwrites it without cancelling the old one.
     */
    var currentSession: CallSignalManager? = null
    /**
     * Set by both acceptInvitation and rejectInvite, so release() can leave that invitation's
     * channel.
     */
    var currentInvitation: CallInviteSession? = null
    /**
     * Only 0 and 1 are written here: 0 on start and release, and 1 when a call screen is launched.
     */
    val callState = AtomicInteger(0)

    fun acceptInvitation(
        nertcRoomId: String,
        signalChannelId: String,
        sendInviteAccount: String,
        inviteRequestId: String,
        inviteCustomInfo: NERtcInviteCustomInfo?
    ) {
        val invitation =
            CallInviteSession(nertcRoomId, signalChannelId, sendInviteAccount, inviteRequestId)

        invitation.acceptInvite(inviteCustomInfo)
        // This overwrites any earlier invitation, and release() acts only on the one stored last.
        currentInvitation = invitation
    }

    fun generateRoomId(): String {
        // The room id is the current time in milliseconds as a decimal string, so two calls
        // started in the same millisecond get the same id.
        return System.currentTimeMillis().toString()
    }

    //根据账号列表发起语音通话
    fun startAudioCall(
        nertcRoomId: String,
        isSingleCall: Boolean,
        accountList: List<String>
    ) {

        // The state is reset first, so a start that fails before the screen opens leaves it at 0.
        callState.set(0)
        val invitees: MutableList<NERtcAccountInfo> = ArrayList()
        for (account in accountList) {
            invitees.add(NERtcAccountInfo(account, null))
        }

        //实际音视频roomId
        val callRoomId: String =
            if (nertcRoomId.isEmpty()) {
                // Only an empty string triggers generation; any other value is used as given.
                RtcCallManager.generateRoomId()
            } else {
                nertcRoomId
            }

        //信令通道ID，由音视频通话房间ID生成
        val signalRoomId = "SignalChannel" + callRoomId
        val userInfo = ImAccountStore.getAccountInfo()
        // With no account info the method ends silently: no session, no log and no toast.
        if (userInfo != null) {
            val userId: Long = userInfo.rtcUserId
            // A zero or negative id counts as invalid, so no session is created.
            if (userId > 0) {
                // 生成 CallSignalManager，通话类型 0 为语音
                val session = CallSignalManager(
                    isSingleCall, 0, callRoomId, signalRoomId, invitees
                )

                //发起通话
                session.startCall()
                // The session is stored only after startCall() has returned.
                currentSession = session

                // 启动 UI 页面
                val accountList = ArrayList<String?>()
                for (item in invitees) {
                    accountList.add(item.imAccount)
                }
                // callHost is true because this side starts the call.
                RtcCallManager.launchCallActivity(
                    isSingleCall,
                    0,
                    callRoomId,
                    userId,
                    true,
                    accountList
                )
            } else {
                Logger.e("!!通话userId异常:$userId")
                Toast.makeText(AppGlobals.getApplication(), "通话失败！", Toast.LENGTH_SHORT).show()

            }
        }

    }

    //根据账号列表发起视频通话
    fun startVideoCall(
        nertcRoomId: String,
        isSingleCall: Boolean,
        accountList: List<String>
    ) {

        // Same flow as startAudioCall, but with call type 1 (video) and one log line per invited
        // account.
        callState.set(0)
        val invitees: MutableList<NERtcAccountInfo> = ArrayList()
        for (account in accountList) {
            Logger.e("通话人员名单$account")
            invitees.add(NERtcAccountInfo(account, null))
        }
        //实际音视频roomId
        val callRoomId: String =
            if (nertcRoomId.isEmpty()) {
                RtcCallManager.generateRoomId()
            } else {
                nertcRoomId
            }

        //信令通道ID，由音视频通话房间ID生成
        val signalRoomId = "SignalChannel" + callRoomId
        val userInfo = ImAccountStore.getAccountInfo()
        if (userInfo != null) {
            val userId: Long = userInfo.rtcUserId
            // The same userId check applies here as in the audio flow, with the same silent exit
            // when account info is null.
            if (userId > 0) {
                // 生成 CallSignalManager，通话类型 1 为视频
                val session = CallSignalManager(
                    isSingleCall, 1, callRoomId, signalRoomId, invitees
                )

                //发起通话
                session.startCall()
                currentSession = session

                // 启动 UI 页面
                val accountList = ArrayList<String?>()
                for (item in invitees) {
                    accountList.add(item.imAccount)
                }
                RtcCallManager.launchCallActivity(
                    isSingleCall,
                    1,
                    callRoomId,
                    userId,
                    true,
                    accountList
                )
            } else {
                Logger.e("通话userId异常:$userId")
                Toast.makeText(AppGlobals.getApplication(), "通话失败", Toast.LENGTH_SHORT).show()
            }
        }

    }

    //根据通话类型跳转不同Activity
    fun launchCallActivity(
        isSingleCall: Boolean,
        callType: Int,
        rtcRoomId: String,
        userId: Long,
        callHost: Boolean,
        accountList: List<String?>
    ) {
        // This is the only place that sets 1, and it happens before the activity is started.
        callState.set(1)
        // Every non-single call uses the group screen and passes callType in its bundle. Single
        // calls choose the screen by callType instead and leave it out of the bundle.
        if (!isSingleCall) {
            val intent = Intent(AppGlobals.getApplication(), NERtcGroupCallActivity::class.java)
            val bundle = BundleUtils.toBundle(
                "callType" to callType,
                "roomId" to rtcRoomId,
                "userId" to userId,
                "callHost" to callHost,
                "accountList" to accountList
            )
            intent.putExtras(bundle)
            // The flag is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppGlobals.getApplication().startActivity(intent)
        } else {
            //视频
            if (callType == 1) {
                val intent =
                    Intent(AppGlobals.getApplication(), NERtcSingleVideoCallActivity::class.java)
                val bundle = BundleUtils.toBundle(
                    "roomId" to rtcRoomId,
                    "userId" to userId,
                    "callHost" to callHost,
                    "accountList" to accountList
                )
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppGlobals.getApplication().startActivity(intent)
            } else {

                //语音
                val intent =
                    Intent(AppGlobals.getApplication(), NERtcSingleAudioCallActivity::class.java)
                val bundle = BundleUtils.toBundle(
                    "roomId" to rtcRoomId,
                    "userId" to userId,
                    "callHost" to callHost,
                    "accountList" to accountList
                )
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppGlobals.getApplication().startActivity(intent)
            }
        }
    }

    //语音群通话
    fun startGroupAudioCall(nertcRoomId: String, accountList: List<String>) {
        // A group call is the generic start with isSingleCall set to false, so it always opens the
        // group screen.
        startAudioCall(nertcRoomId, false, accountList)
    }

    //视频群通话 有日志
    fun startGroupVideoCall(nertcRoomId: String, accountList: List<String>) {
        startVideoCall(nertcRoomId, false, accountList)
    }

    //语音单人通话
    fun startSingleAudioCall(nertcRoomId: String, account: String) {
        // The single account is wrapped in a one-element list, so the generic flow's invitee and
        // account lists each hold exactly one entry.
        startAudioCall(nertcRoomId, true, listOf(account))
    }

    //视频单人通话 有日志
    fun startSingleVideoCall(nertcRoomId: String, account: String) {
        startVideoCall(nertcRoomId, true, listOf(account))
    }


    fun rejectInvite(
        nertcRoomId: String,
        signalChannelId: String,
        sendInviteAccount: String,
        inviteRequestId: String,
        callback: RequestCallback<Void?>
    ) {
        val invitation =
            CallInviteSession(nertcRoomId, signalChannelId, sendInviteAccount, inviteRequestId)

        // Rejects the invitation through rejectInvite, which reports through callback, then keeps
        // the session so release() can leave its channel.
        invitation.rejectInvite(callback)
        currentInvitation = invitation
    }

    fun release() {
        if (currentSession != null) {
            // The outgoing invites are cancelled before the fields are cleared, because the
            // session can only be reached through this field.
            currentSession!!.cancelInvites()
        }
        if (currentInvitation != null) {
            currentInvitation!!.leaveChannel()
        }
        // Both fields are cleared and the state is reset even when neither was set, so calling
        // release() with no call in progress only sets callState to 0.
        currentSession = null
        currentInvitation = null
        callState.set(0)
    }

}
