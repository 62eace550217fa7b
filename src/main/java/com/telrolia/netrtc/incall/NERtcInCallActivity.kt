/*
 * Shows an incoming call invitation and lets the user accept or reject it. The invitation arrives
 * as the "inCallInviteInfo" intent extra and is kept in inviteInfo, which supplies both the caller
 * name and call type on screen and the arguments passed to RtcCallManager. onCreate stops the
 * ringtone and registers a signalling observer that finishes the screen when the caller cancels or
 * closes the channel; onDestroy releases the ringtone and unregisters that same observer instance.
 * Accept finishes at once, while reject finishes only from its request callback, whatever the
 * outcome.
 */
package com.telrolia.netrtc.incall

import android.os.Bundle
import app.rtc.call.RtcCallManager
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.netrtc.bean.InCallInviteInfo
import com.telrolia.netrtc.databinding.ActivityNertcInCallBinding
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import app.common.WindowHelper
import config.CallRingtoneManager
import inspect.entity.InspectEntityFactory
import log.Logger
import app.view.BaseView
import compat.IntentExtras
import java.lang.ref.WeakReference

class NERtcInCallActivity : BaseActivity<InspectEntityFactory>(), BaseView {

    private lateinit var viewBinding: ActivityNertcInCallBinding
    /**
     * Null when the intent carries no invitation; both buttons then only show a toast.
     */
    private var inviteInfo: InCallInviteInfo? = null
    /**
     * A single instance is kept so unObserve removes exactly the observer that observe registered;
     * the weak reference leaves the activity collectable while the registration exists.
     */
    private val callEventObserver = CallEventObserver(WeakReference(this))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityNertcInCallBinding.inflate(layoutInflater)
        // 隐藏导航栏
        WindowHelper.applyImmersiveMode(this)
        setContentView(viewBinding.root)
        presenter = InspectEntityFactory()
        presenter.attachView(this)
        // 呼叫参数
        showInviteInfo()
        //停止振铃
        stopRinging()
        //绑定按钮点击事件
        bindClickListeners()
    }

    override fun onDestroy() {
        // Runs on every destroy, whether the screen closed by accept, reject or remote cancel.
        CallRingtoneManager.release()
        unObserve()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 处理下导航栏
        WindowHelper.applyImmersiveMode(this)
    }

    private fun bindClickListeners() {
        // Registration happens while binding the buttons, so the observer is active from onCreate
        // until onDestroy.
        observe()
        viewBinding.btnHandOn.setOnClickListener {
            //接听的时候做个判断
            inviteInfo?.let { info ->
                RtcCallManager.acceptInvitation(
                    info.roomId,
                    info.signalChannelId,
                    info.inviteHostAccount,
                    info.inviteRequestId,
                    info.inviteCustomInfo
                )
                // The screen closes right after acceptInvitation, without waiting for any result
                // from it.
                finish()
            } ?: run {
                showToast("当前无法接听电话")
            }
        }
        // Reject does not finish here; RejectCallCallback closes the screen once the request
        // completes.
        viewBinding.btnHandoff.setOnClickListener {
            //挂断的时候做个判断
            inviteInfo?.let { info ->
                RtcCallManager.rejectInvite(
                    info.roomId,
                    info.signalChannelId,
                    info.inviteHostAccount,
                    info.inviteRequestId,
                    RejectCallCallback(this)
                )
            } ?: run {
                showToast("当前无法挂断电话")
            }
        }
    }

    private fun observe() {
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(callEventObserver, true)
    }

    private fun unObserve() {
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(callEventObserver, false)
    }

    private fun showInviteInfo() {
        // If the extra is absent or has no inviteCustomInfo, the let block is skipped and the name
        // and call text are left unchanged.
        inviteInfo =
            IntentExtras.getExtra(intent, "inCallInviteInfo", InCallInviteInfo::class.java)
        inviteInfo?.inviteCustomInfo?.let {
            viewBinding.tvUserName.text = it.inviteUserName
            val callInfoBuilder = StringBuilder()
            callInfoBuilder.append("邀请你进行")
            // Only videoCall == 1 counts as video; any other value, such as 0 or 2, shows the
            // voice-call text.
            if (it.videoCall == 1) {
                callInfoBuilder.append("视频通话...")
            } else {
                callInfoBuilder.append("语音通话...")
            }
            viewBinding.tvCallInfo.text = callInfoBuilder.toString()
        }
    }

    private fun stopRinging() {
        // The stop call is skipped when the ringtone is already stopped.
        if (!CallRingtoneManager.isStopped()) {
            CallRingtoneManager.stop()
        }
    }

    class CallEventObserver(private val activityRef: WeakReference<NERtcInCallActivity>) :
        Observer<ChannelCommonEvent> {
        override fun onEvent(t: ChannelCommonEvent?) {
            // If the activity has already been collected, the event is dropped without logging.
            val context = activityRef.get()
            context?.run {
                Logger.error("来电界面收到信令:" + t.toString())
                //对送取消或者关闭信令的处理
                if (t?.eventType == SignallingEventType.CANCEL_INVITE
                    || t?.eventType == SignallingEventType.CLOSE
                ) {
                    Logger.error("来电界面，主叫方取消邀请了，被动结束通话")
                    context.finish()
                }
            }
        }
    }

    /**
     * Holds a strong reference to the activity until the reject request completes; all three
     * outcomes finish the screen, so success, failure code and exception differ only in what is
     * logged.
     */
    private class RejectCallCallback(private val activity: NERtcInCallActivity) :
        RequestCallback<Void?> {

        override fun onSuccess(param: Void?) {
            Logger.error("拒接电话成功！")
            activity.finish()
        }

        override fun onFailed(code: Int) {
            Logger.error("拒接电话失败:$code")
            activity.finish()
        }

        override fun onException(exception: Throwable?) {
            exception?.printStackTrace()
            Logger.error("拒接电话出现异常:${exception?.message}")
            activity.finish()
        }
    }

}
