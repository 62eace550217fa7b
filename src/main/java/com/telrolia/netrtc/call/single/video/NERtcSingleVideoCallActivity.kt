/*
 * Runs a one-to-one video call screen. It reads the room and peer ids from the intent, registers
 * an RTC callback and a signalling observer, checks permissions, then configures local media,
 * places the local preview and joins the channel. RtcCallbackHandler and SignallingEventObserver
 * reach the activity through weak references and turn SDK events into onRemoteUserJoined,
 * onRemoteLeft, onCallRejected or endCall. The startup order is readIntentArgs, then initRtc on an
 * IO coroutine, then checkPermissions on the main thread, then startCallSession. remoteUserId,
 * localPreviewInBigView and callTimer are shared between the click handlers and these callbacks.
 */
package com.telrolia.netrtc.call.single.video

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.permission.PermissionHelper
import app.rtc.call.RtcCallManager
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.netrtc.R
import com.telrolia.netrtc.databinding.ActivityNertcSingleVideoCallBinding
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent
import config.AppKeyRepository
import config.RtcStatsManager
import config.RtcVideoRenderer
import im.NimManager
import log.Logger
import presenter.SingleVideoCallPresenter
import app.view.BaseView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is its own view: onCreate builds a SingleVideoCallPresenter and attaches this
 * activity to it before reading any call arguments.
 */
class NERtcSingleVideoCallActivity : BaseActivity<SingleVideoCallPresenter>(), BaseView {
    private lateinit var binding: ActivityNertcSingleVideoCallBinding
    /**
     * Assigned by startTimer once the remote user joins, and cancelled in onDestroy.
     */
    private var callTimer: Timer? = null
    private var accountList: MutableList<String>? = null
    /**
     * True for the caller. It decides whether the local preview starts in the big view and whether
     * the state text starts as a waiting message or as a clock.
     */
    private var callHost: Boolean = false
    /**
     * Pads each clock part to at least two digits: 5 becomes "05", and 125 stays "125".
     */
    private val timeFormat = DecimalFormat("00")
    /**
     * Where the local preview is (a caller's preview is big while it waits for an answer). True
     * means local video is in videoRemote (the big view). onSwapViewClick flips it.
     */
    private val localPreviewInBigView = AtomicBoolean(false)
    private var roomId: String = ""
    /**
     * Stays -1 only when the intent has no extras. readIntentArgs finishes the screen for any
     * negative value.
     */
    private var peerUserId: Long = -1
    /**
     * Flipped between 1 and 0 on each camera switch, in step with switchCamera.
     */
    private var cameraFacing = 1
    /**
     * Both handlers hold the activity weakly, so an SDK that still references them does not keep a
     * destroyed activity alive. Each handler returns early once the reference is cleared.
     */
    private val rtcCallback = RtcCallbackHandler(WeakReference(this))
    private val signallingObserver = SignallingEventObserver(WeakReference(this))

    /**
     * Reached from RtcCallbackHandler.onUserJoined. For the caller, the local preview moves from
     * the big view back to the small one and the remote user fills the big view. The callee
     * already has its preview in the small view, so only the remote user is placed.
     */
    private fun onRemoteUserJoined(userId: Long) {
        remoteUserId = userId
        if (callHost) {
            RtcVideoRenderer.setupLocalVideo(binding.videoLocal, false)
            RtcVideoRenderer.setupRemoteVideo(binding.videoRemote, userId, false)
        } else {
            RtcVideoRenderer.setupRemoteVideo(binding.videoRemote, userId, false)
        }
        binding.flControlPane.visibility = View.VISIBLE
        binding.tvState.text = "00:00"
        // Matches the layout just set, so the next swap click moves local video into the big view.
        localPreviewInBigView.set(false)
        startTimer()
    }

    /**
     * Stays -1 until a remote user joins; onSwapViewClick does nothing while it is not positive.
     */
    private var remoteUserId = -1L
    /**
     * Timestamp of the last accepted swap, used to ignore taps within one second of it.
     */
    private var lastActionTime = -1L
    /**
     * An early return inside readIntentArgs does not stop onCreate, so the click listeners and the
     * signalling observer are still bound on a bad start. onDestroy removes the observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        binding = ActivityNertcSingleVideoCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = SingleVideoCallPresenter()
        presenter.attachView(this)
        readIntentArgs()
        setupReserved()
        bindClickListeners()
    }

    /**
     * Window settings are reapplied on each resume so the edge-to-edge layout holds after the
     * screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    /**
     * Clears the RTC callback and stops signalling events before the stats manager and the engine
     * are released. The call timer is cancelled last.
     */
    override fun onDestroy() {
        NimManager.initRtc(null)
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(signallingObserver, false)
        RtcStatsManager.getInstance().release()
        NERtcEx.getInstance().release()
        callTimer?.cancel()
        super.onDestroy()
    }

    private fun setupWindow() {
        // On API 28 and above, content is allowed to extend into the display cutout along the
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowAttr = window.attributes
            windowAttr.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.setAttributes(windowAttr)
        }
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Content draws behind the system bars, with a transparent status bar. The bars stay
        // shown, and a swipe brings them back transiently.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        controller.show(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun setupReserved() {
    }

    private fun bindClickListeners() {
        // Paired with the removal in onDestroy.
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(signallingObserver, true)
        binding.btnVideo.setOnClickListener { onVideoToggleClick(it) }
        binding.btnMic.setOnClickListener { onMicToggleClick(it) }
        binding.btnSpeaker.setOnClickListener { onSpeakerToggleClick(it) }
        binding.btnHandOff.setOnClickListener { onHandOffClick(it) }
        binding.btnCameraSwitch.setOnClickListener { onCameraSwitchClick(it) }
        binding.videoLocal.setOnClickListener { onSwapViewClick(it) }
    }

    private fun onVideoToggleClick(view: View) {
        // A null tag counts as on, so the first tap turns local video off and shows the off icon.
        // The tag then stores the new state for the next tap.
        val enable = !((binding.btnVideo.tag as? Boolean) ?: true)
        if (enable) {
            binding.btnVideo.setBackgroundResource(R.mipmap.ic_video_on)
        } else {
            binding.btnVideo.setBackgroundResource(R.mipmap.ic_video_off)
        }
        NERtcEx.getInstance().enableLocalVideo(enable)
        binding.btnVideo.tag = enable
    }

    private fun onMicToggleClick(view: View) {
        // Same toggle scheme as video. setupLocalMedia writes the tag before the call, so the
        // first tap starts from the state it set.
        val enable = !((binding.btnMic.tag as? Boolean) ?: true)
        if (enable) {
            binding.btnMic.setBackgroundResource(R.mipmap.ic_mic_on)
        } else {
            binding.btnMic.setBackgroundResource(R.mipmap.ic_mic_off)
        }
        NERtcEx.getInstance().enableLocalAudio(enable)
        binding.btnMic.tag = enable
    }

    private fun onSpeakerToggleClick(view: View) {
        // Unlike video and mic, a null tag counts as off here, so the first tap turns the
        // speakerphone on.
        val enable = !((binding.btnSpeaker.tag as? Boolean) ?: false)
        if (enable) {
            binding.btnSpeaker.setBackgroundResource(R.mipmap.ic_speaker_on)
        } else {
            binding.btnSpeaker.setBackgroundResource(R.mipmap.ic_speaker_off)
        }
        NERtcEx.getInstance().setSpeakerphoneOn(enable)
        binding.btnSpeaker.tag = enable
    }

    private fun onHandOffClick(view: View) {
        endCall()
    }

    private fun onCameraSwitchClick(view: View) {
        NERtcEx.getInstance().switchCamera()
        cameraFacing = if (cameraFacing == 1) 0 else 1
    }

    private fun onSwapViewClick(view: View) {
        // 对方已加入时切换大小画面，1 秒内防止重复点击
        if (remoteUserId > 0 && System.currentTimeMillis() - lastActionTime > 1000) {
            lastActionTime = System.currentTimeMillis()
            // False means local is in videoLocal. The click moves it to the big view and the
            // remote user to the small one. The other branch reverses this.
            if (!localPreviewInBigView.get()) {
                // Local video goes to the big view and the remote user to the small view.
                RtcVideoRenderer.setupLocalVideo(binding.videoRemote, false)
                RtcVideoRenderer.setupRemoteVideo(binding.videoLocal, remoteUserId, false)
            } else {
                RtcVideoRenderer.setupLocalVideo(binding.videoLocal, false)
                RtcVideoRenderer.setupRemoteVideo(binding.videoRemote, remoteUserId, false)
            }
            // Flipped only after the views are rebound, so the flag always describes the current
            // layout.
            localPreviewInBigView.set(!localPreviewInBigView.get())
        }
    }

    /**
     * The mic starts muted when NimManager.sdkReady is true and open otherwise. The button icon
     * and tag are set to match, so later toggles read the real state.
     */
    private fun setupLocalMedia() {
        NERtcEx.getInstance().setChannelProfile(0)
        if (NimManager.sdkReady) {
            NERtcEx.getInstance().enableLocalAudio(false)
            binding.btnMic.setBackgroundResource(R.mipmap.ic_mic_off)
            binding.btnMic.tag = false
        } else {
            NERtcEx.getInstance().enableLocalAudio(true)
            binding.btnMic.setBackgroundResource(R.mipmap.ic_mic_on)
            binding.btnMic.tag = true
        }
        NERtcEx.getInstance().enableLocalVideo(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, true)
        binding.llVideo.visibility = View.VISIBLE
        binding.llCameraSwitch.visibility = View.VISIBLE
        // Asks the engine for 1280x720 local video at 30 fps on the main stream.
        val videoConfig = NERtcVideoConfig()
        videoConfig.width = 1280
        videoConfig.height = 720
        videoConfig.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_30
        NERtcEx.getInstance().setLocalVideoConfig(videoConfig)
        NERtcEx.getInstance().setAudioProfile(
            5,
            2
        )
    }

    private fun readIntentArgs() {
        roomId = intent.extras?.getString("roomId") ?: ""
        peerUserId = intent.extras?.getLong("userId") ?: -1
        callHost = intent?.extras?.getBoolean("callHost") ?: false	// 是否是主叫方（发起方）
        accountList = intent?.extras?.getStringArrayList("accountList")
        // A bad room or peer ends the screen before initRtc, so no callback is registered.
        // Bundle.getLong yields 0 for a missing key in a present bundle. That passes this check,
        // but joinRtcChannel's > 0 test then skips the join.
        if (roomId.isEmpty() || peerUserId < 0) {
            showToast("进入通话界面异常！")
            finish()
            return
        }
        Logger.e("当前通话参数:" + "$roomId,$peerUserId,," + accountList?.size)
        // initRtc runs off the main thread. The permission check needs the activity's UI, so it
        // switches to Main.immediate, which runs at once if the coroutine is already on the main
        // thread.
        lifecycleScope.launch(Dispatchers.IO) {
            NimManager.initRtc(rtcCallback)
            withContext(Dispatchers.Main.immediate) {
                checkPermissions()
            }
        }
    }

    /**
     * The return code is only logged. A failed join is handled later, when onJoinChannel reports a
     * non-zero result.
     */
    private fun joinRtcChannel() {
        if (roomId.isNotEmpty() && peerUserId > 0) {
            val options = NERtcJoinChannelOptions().apply {
                this.permissionKey = AppKeyRepository.getAppKey()
            }
            val ret = NERtcEx.getInstance().joinChannel(null, roomId, peerUserId, options)
            Logger.e("加入房间返回的code:$ret")
        }
    }

    /**
     * Shared exit path for hang-up, back press, join failure, remote leave, rejection and channel
     * close. It can run more than once. The engine itself is released later, in onDestroy.
     */
    private fun endCall() {
        NERtcEx.getInstance().leaveChannel()
        RtcCallManager.release()
        finish()
    }

    /**
     * Media settings and the preview placement come before joinChannel, so capture is configured
     * before the engine enters the room. The stats observer is attached last.
     */
    private fun startCallSession() {
        setupLocalMedia()
        setupCallState()
        joinRtcChannel()
        NERtcEx.getInstance().setStatsObserver(RtcStatsManager.getInstance())
    }

    private fun setupCallState() {
        // The control pane stays hidden until onRemoteUserJoined shows it.
        binding.flControlPane.visibility = View.GONE
        if (callHost) {
            binding.tvState.text = "等待对方接听..."
            localPreviewInBigView.set(true)
            RtcVideoRenderer.setupLocalVideo(binding.videoRemote, false)
        } else {
            binding.tvState.text = "00:00"
            localPreviewInBigView.set(false)
            RtcVideoRenderer.setupLocalVideo(binding.videoLocal, false)
        }
    }

    override fun onBackPressed() {
        endCall()
    }

    /**
     * Asks the engine which permissions are still missing. An empty list starts the call at once;
     * a denial shows a toast and closes the screen.
     */
    private fun checkPermissions() {
        val list = NERtc.checkPermission(this@NERtcSingleVideoCallActivity)
        // Above API 29, Bluetooth and external-storage write are dropped from the request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            list.remove(Manifest.permission.BLUETOOTH)
            list.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (list.size > 0) {
            PermissionHelper.requestFromActivity(this, list, {
                startCallSession()
            }, {
                showToast("权限未允许,无法进行通话！")
                finish()
            })
        } else {
            startCallSession()
        }
    }

    /**
     * The elapsed time is measured from a fixed start each tick, so late ticks do not add drift.
     * For example, 125400 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
     */
    private fun startTimer() {
        val start = System.currentTimeMillis()
        callTimer = fixedRateTimer(
            name = "callDurationTimer",
            initialDelay = 1000,
            period = 1000,
            daemon = true
        ) {
            val elapsed = System.currentTimeMillis() - start
            val minutes = elapsed / 60000
            val seconds = (elapsed / 1000) % 60
            // The timer body runs on the timer's own daemon thread, so the text update is posted
            // to the UI thread.
            runOnUiThread {
                binding.tvState.text = "${timeFormat.format(minutes)}:${
                    timeFormat.format(
                        seconds
                    )
                }"
            }
        }
    }

    /**
     * Shows a rejection toast, then ends the call through the same path as hang-up.
     */
    private fun onCallRejected(userId: Long) {
        showToast("对方拒绝了通话")
        endCall()
    }

    /**
     * Any reported remote leave ends the whole call.
     */
    private fun onRemoteLeft(userId: Long) {
        endCall()
    }
    //region 事件回调
    /**
     * 音视频回调
     */
    class RtcCallbackHandler(private val activityRef: WeakReference<NERtcSingleVideoCallActivity>) :
        NERtcCallback {
        /**
         * A non-zero result shows a toast and ends the call. A successful join is only logged,
         * since remote rendering waits for onUserJoined.
         */
        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
            val activity = activityRef.get() ?: return
            if (result != 0) {
                // 加入房间失败，异常处理
                activity.showToast("加入房间发生异常，页面将关闭，请重试！")
                Logger.e("onJoinChannel failed,result:$result,channelId:$channelId,elapsed:$elapsed")
                activity.endCall()
            } else {
                Logger.e("加入房间了:$channelId,$elapsed,$uid")
            }
        }

        override fun onLeaveChannel(result: Int) {

        }

        override fun onClientRoleChange(oldRole: Int, newRole: Int) {

        }

        /**
         * The variant with extra info does nothing here. The activity is notified through the
         * single-argument overload.
         */
        override fun onUserJoined(userID: Long, neRtcUserJoinExtraInfo: NERtcUserJoinExtraInfo) {

        }

        override fun onUserJoined(userID: Long) {
            val activity = activityRef.get() ?: return
            Logger.e("uid为$userID"+"的用户加入房间")
            activity.onRemoteUserJoined(userID)
        }

        override fun onUserLeave(userID: Long, reason: Int, neRtcUserLeaveExtraInfo: NERtcUserLeaveExtraInfo) {

        }

        override fun onUserLeave(userID: Long, reason: Int) {
            val activity = activityRef.get() ?: return
            Logger.e("uid为$userID"+"的用户离开房间")
            activity.onRemoteLeft(userID)
        }

        override fun onDisconnect(reason: Int) {

        }

        /**
         * Subscribes to the high-quality stream of the user whose video started. The activity
         * lookup only serves to stop once the screen is gone.
         */
        override fun onUserVideoStart(userID: Long, maxProfile: Int) {
            val activity = activityRef.get() ?: return
            //开始获取视频流
            Logger.e("开始获取视频流:$userID,$maxProfile")
            NERtcEx.getInstance().subscribeRemoteVideoStream(
                userID,
                NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                true
            )
        }

        override fun onUserVideoStop(userID: Long) {
            val activity = activityRef.get() ?: return
            //关闭视频流
            Logger.e("关闭视频流:$userID")
        }

        /**
         * Subscribes to the remote user's audio as soon as it starts.
         */
        override fun onUserAudioStart(userID: Long) {
            val activity = activityRef.get() ?: return
            Logger.e("开启音频流:$userID")
            //播放该成员音频
            NERtcEx.getInstance().subscribeRemoteAudioStream(userID, true)
        }

        override fun onUserAudioStop(userID: Long) {
            val activity = activityRef.get() ?: return
            Logger.e("关闭音频流:$userID")
        }
    }

    /**
     * CLOSE and CANCEL_INVITE end the call. REJECT reads the rejecting user's id from customInfo.
     * All other event types are ignored.
     */
    class SignallingEventObserver(private val activityRef: WeakReference<NERtcSingleVideoCallActivity>) :
        Observer<ChannelCommonEvent> {
        override fun onEvent(message: ChannelCommonEvent?) {
            val activity = activityRef.get() ?: return
            when (message?.eventType) {
                SignallingEventType.CLOSE, SignallingEventType.CANCEL_INVITE -> {
                    Logger.e("通话界面，主叫方关闭信令频道了，被动结束通话")
                    // Skips endCall while the activity is already finishing or destroyed.
                    if (activity.isFinishing || activity.isDestroyed) return@onEvent
                    activity.endCall()
                }

                SignallingEventType.REJECT -> {
                    message.let {
                        // The cast assumes REJECT events arrive as InviteAckEvent. A null
                        // customInfo skips the rejection handling, and otherwise it is parsed with
                        // toLong.
                        val rejectEvent = it as InviteAckEvent
                        rejectEvent.customInfo?.let { userId ->
                            activity.onCallRejected(userId.toLong())
                        }
                    }
                }

                else -> {
                }
            }
        }
    }
    //endregion
}
