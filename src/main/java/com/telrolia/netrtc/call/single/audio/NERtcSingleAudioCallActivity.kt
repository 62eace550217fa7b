/*
 * Runs a one-to-one voice call screen: it reads the room name and the local uid from the intent,
 * registers an RTC callback through NimManager on an IO coroutine, then returns to the main thread
 * to check permissions, set up audio, show the caller info and join the channel. Two nested
 * listeners hold the activity only weakly: the RTC callback handles join failure and remote join
 * or leave, and the signalling observer handles close, cancel and reject. Every way of ending the
 * call goes through leaveChannelAndFinish. When the remote user joins, the control pane appears
 * and a one-second timer shows the elapsed time as mm:ss. onDestroy unregisters both listeners,
 * releases the stats manager and the engine, and cancels the timer.
 */
package com.telrolia.netrtc.call.single.audio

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
import app.rtc.call.RtcCallManager
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.netrtc.R
import com.telrolia.netrtc.bean.NERtcUserUidMapperData
import com.telrolia.netrtc.databinding.ActivityNertcSingleAudioCallBinding
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcCallback
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent
import config.AppKeyRepository
import config.RtcStatsManager
import im.NimManager
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import app.permission.PermissionHelper
import app.rtc.UserNamePresenter
import app.rtc.UserView

/**
 * desc   : 点对点语音通话界面
 */
class NERtcSingleAudioCallActivity : BaseActivity<UserNamePresenter>(), UserView {

    /**
     * Picks the first status text in showInitialCallInfo, and in handleUserJoined decides whether
     * the remote name is looked up by uid.
     */
    private var callHost: Boolean = false       //true:自己主动发起的通话 false:是来电
    /**
     * The "00" pattern pads each time part to two digits, so 5 becomes "05".
     */
    private val timeFormat = DecimalFormat("00")
    private var roomId: String = ""         //RtcChannelName
    /**
     * Bundle.getLong returns 0 for a missing key, so -1 stays only when the intent has no extras
     * at all.
     */
    private var userId: Long = -1L
    private var callTimer: Timer? = null
    private var accountList: List<String>? = null

    /**
     * These listeners are registered with SDK-wide services, so they hold the activity through
     * WeakReference; each handler returns early once the activity has been collected.
     */
    private val rtcCallback = CallRtcCallback(WeakReference(this))
    private val channelEventObserver = CallEventObserver(WeakReference(this))

    //对方的Uid
    private var connectedUid: Long = -1

    lateinit var viewBinding: ActivityNertcSingleAudioCallBinding

    /**
     * The presenter is attached before readIntentExtras, because the chain that readIntentExtras
     * starts later calls presenter.loadUidsByAccounts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //解决显示导航栏的问题
        configureWindow()

        viewBinding = ActivityNertcSingleAudioCallBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        //先订阅了状态
        presenter = UserNamePresenter()
        presenter.attachView(this)

        readIntentExtras()

        //空白负载
        initEmptyLayout()

        bindButtonListeners()
    }

    /**
     * 配置为沉浸式的
     */
    private fun configureWindow() {
        val win = window
        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = win.attributes
            // On API 28 and above, short-edges mode lets the layout extend into the display cutout
            // area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            win.attributes = lp
        }
        val controller = WindowInsetsControllerCompat(win, win.decorView)
        // With decor fitting turned off, content draws behind the system bars; the status bar is
        // made transparent and the bars stay visible, returning briefly after a swipe.
        WindowCompat.setDecorFitsSystemWindows(win, false)
        win.statusBarColor = Color.TRANSPARENT
        controller.show(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

    }

    private fun initEmptyLayout() {
    }

    //设置监听
    private fun bindButtonListeners() {
        //信令事件观察
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(channelEventObserver, true)

        // 静音
        viewBinding.btnMic.setOnClickListener {
            // The tag holds the current mic state, and a missing tag counts as on;
            // setChannelProfile sets the tag first, so with the tag false a tap enables the mic
            // and stores true.
            val isMicEnabled = (viewBinding.btnMic.tag as? Boolean) ?: true
            val enableMic = !isMicEnabled
            if (enableMic) {
                viewBinding.btnMic.setBackgroundResource(R.mipmap.ic_mic_on)
            } else {
                viewBinding.btnMic.setBackgroundResource(R.mipmap.ic_mic_off)
            }
            NERtcEx.getInstance().enableLocalAudio(enableMic)
            viewBinding.btnMic.tag = enableMic
        }

        // 扬声器
        viewBinding.btnSpeaker.setOnClickListener {
            // A missing tag counts as speaker off, so the first tap turns the speakerphone on and
            // stores true in the tag.
            val isSpeakerOn = (viewBinding.btnSpeaker.tag as? Boolean) ?: false
            val speakerOn = !isSpeakerOn
            if (speakerOn) {
                viewBinding.btnSpeaker.setBackgroundResource(R.mipmap.ic_speaker_on)
            } else {
                viewBinding.btnSpeaker.setBackgroundResource(R.mipmap.ic_speaker_off)
            }
            NERtcEx.getInstance().setSpeakerphoneOn(speakerOn)
            viewBinding.btnSpeaker.tag = speakerOn
        }
        // 挂断
        viewBinding.btnHandOff.setOnClickListener {
            leaveChannelAndFinish()
        }
    }

    /**
     *   读取意图的参数
     *   进行需要的跳转
     */
    private fun readIntentExtras() {
        val extra = intent.extras
        //获取数据
        roomId = extra?.getString("roomId") ?: ""
        userId = extra?.getLong("userId") ?: -1L
        callHost = intent?.extras?.getBoolean("callHost") ?: false
        accountList =
            intent?.extras?.getStringArrayList("accountList")


        //判断参数合法性
        if (roomId.isEmpty() || userId < 0) {
            showToast("进入通话界面异常！")
            finish()
            return
        }


        Logger.e("当前通话参数:${roomId},${userId},," + accountList?.size)

        //在IO线程注册RTC的观察者，来监听进入房间的状态及其他状态
        lifecycleScope.launch(Dispatchers.IO) {
            //注册RTC状态变化
            NimManager.initRtc(rtcCallback)

            //切回主线程
            withContext(Dispatchers.Main.immediate) {
                //检测权限，并加入房间
                checkPermissions()
            }
        }
    }

    /**
     * 配置通话的渠道设置
     */
    private fun setChannelProfile() {
        NERtcEx.getInstance().setChannelProfile(0)
        // When NimManager.sdkReady is true the call starts muted, otherwise the mic starts on; the
        // button tag is kept in step so the mic toggle reads the right state.
        val isLogged = NimManager.sdkReady
        //设置默认静音还是非静音
        if (isLogged) {
            NERtcEx.getInstance().enableLocalAudio(false)
            viewBinding.btnMic.setBackgroundResource(R.mipmap.ic_mic_off)
            viewBinding.btnMic.tag = false
        } else {
            NERtcEx.getInstance().enableLocalAudio(true)
            viewBinding.btnMic.setBackgroundResource(R.mipmap.ic_mic_on)
            viewBinding.btnMic.tag = true
        }
        NERtcEx.getInstance()
            .enableLocalVideo(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, false)
        NERtcEx.getInstance()
            .setAudioProfile(
                5, 2
            )
    }

    /**
     * 检测权限，然后进入房间
     */
    private fun checkPermissions() {
        val neRtcPermissions = NERtc.checkPermission(this)
        // Greater than Q means API 30 and above; the two entries are dropped from the list before
        // deciding whether anything must be requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Android 11 及以上不申请这两项权限
            neRtcPermissions.remove(Manifest.permission.BLUETOOTH)
            neRtcPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // A granted request continues into startRtcSession; a denied one logs the refused list,
        // shows a toast and finishes.
        if (neRtcPermissions.size > 0) {
            PermissionHelper.requestFromActivity(
                this,
                neRtcPermissions,
                {
                    startRtcSession()
                }, {
                    //被拒绝的权限列表
                    Logger.e("拒绝的权限:$it")
                    showToast("权限未允许,无法进行通话！")
                    finish()
                }
            )
        } else {
            //进入房间
            startRtcSession()
        }
    }

    /**
     * Audio settings are applied before joinChannel so that the local audio state is already set
     * when the room is entered.
     */
    private fun startRtcSession() {
        //配置通话参数及麦克风
        setChannelProfile()

        //界面显示
        showInitialCallInfo()

        //加入房间
        joinRtcChannel()

        NERtcEx.getInstance().setStatsObserver(RtcStatsManager.getInstance())
    }

    /**
     *  加入房间
     */
    private fun joinRtcChannel() {
        // The infix `and` does not short-circuit, so both checks are evaluated; a uid of 0 passes
        // readIntentExtras but no join is attempted here.
        if (roomId.isNotEmpty() and (userId > 0)) {
            val joinChannelOptions = NERtcJoinChannelOptions()
            joinChannelOptions.permissionKey = AppKeyRepository.getAppKey()
            // No token is passed, and the join key comes from AppKeyRepository; the returned code
            // is only logged, and the join result arrives later in onJoinChannel.
            val initRet = NERtcEx.getInstance().joinChannel(null, roomId, userId, joinChannelOptions)
            Logger.e("加入房间返回的code:$initRet")
        }
    }

    /**
     * 界面显示
     */
    private fun showInitialCallInfo() {
        // The presenter reports its result through showUserMappers; the controls stay hidden until
        // handleUserJoined shows them.
        presenter.loadUidsByAccounts(accountList)    //显示通话的人物姓名
        viewBinding.flControlPane.visibility = View.GONE

        if (callHost) {
            //自己主动发起的通话
            viewBinding.tvCallInfo.text = "等待对方接听..."
        } else {
            //来电开始计时
            viewBinding.tvCallInfo.text = "00:00"
        }
    }

    /**
     *          退出通话
     */
    private fun leaveChannelAndFinish() {
        // This is the common exit for the hang-up button, back press, a failed join, the remote
        // user leaving, and signalling close, cancel or reject.
        NERtcEx.getInstance().leaveChannel()
        RtcCallManager.release()
        finish()
    }

    /**
     * Only join, remote join or leave, and audio or video start act here; the other overrides are
     * empty.
     */
    class CallRtcCallback(private val activityRef: WeakReference<NERtcSingleAudioCallActivity>) :
        NERtcCallback {
        override fun onDisconnect(reason: Int) {
        }

        override fun onClientRoleChange(oldRole: Int, newRole: Int) {
        }

        override fun onUserJoined(userId: Long, joinExtraInfo: NERtcUserJoinExtraInfo) {

        }

        override fun onUserLeave(userId: Long, reason: Int, leaveExtraInfo: NERtcUserLeaveExtraInfo) {
        }

        override fun onUserVideoStart(userId: Long, maxProfile: Int) {
            activityRef.get() ?: return

            //打开视频流
            Logger.e("开始获取视频流:$userId,$maxProfile")
            // When a remote user starts video, its high stream is subscribed.
            NERtcEx.getInstance().subscribeRemoteVideoStream(
                userId, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true
            )
        }

        override fun onUserVideoStop(userId: Long) {
            activityRef.get() ?: return
            Logger.e("关闭视频流:$userId")
        }

        override fun onUserAudioStart(userId: Long) {
            activityRef.get() ?: return
            Logger.e("开启音频流:$userId")
            // Each remote audio stream is subscribed as soon as it starts.
            NERtcEx.getInstance().subscribeRemoteAudioStream(userId, true)
        }

        override fun onUserAudioStop(userId: Long) {
            activityRef.get() ?: return
            Logger.e("关闭音频流:$userId")
        }

        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
            val callActivity = activityRef.get() ?: return
            // A non-zero result shows a toast and leaves the channel, which closes the screen.
            if (result != 0) {
                callActivity.showToast("加入房间发生异常，页面将关闭，请重试！")
                Logger.e(
                    "onJoinChannel failed,result:" + result + ",channelId:" + channelId
                            + ",elapsed:" + elapsed
                )
                callActivity.leaveChannelAndFinish()
            } else {
                Logger.e("加入房间了:$channelId,$elapsed,$uid")
            }
        }

        override fun onLeaveChannel(result: Int) {

        }

        /**
         * 远端用户加入房间
         */
        override fun onUserJoined(userId: Long) {
            val callActivity = activityRef.get() ?: return
            Logger.e("uid为${userId}的用户加入房间")
            // The first remote join starts the call timer.
            callActivity.handleUserJoined(userId)
        }

        override fun onUserLeave(uid: Long, reason: Int) {
            val callActivity = activityRef.get() ?: return
            Logger.e("uid为${uid}的用户离开房间")
            // Any remote user leaving ends the call on this side as well.
            callActivity.handleRemoteLeft(uid)
        }
    }

    class CallEventObserver(private val activityRef: WeakReference<NERtcSingleAudioCallActivity>) :
        Observer<ChannelCommonEvent> {
        override fun onEvent(event: ChannelCommonEvent?) {
            val callActivity = activityRef.get() ?: return
            when (event?.eventType) {
                SignallingEventType.CLOSE, SignallingEventType.CANCEL_INVITE -> {
                    Logger.e("通话界面，主叫方关闭信令频道了，被动结束通话")

                    // 确保页面未结束且未被销毁
                    if (callActivity.isFinishing || callActivity.isDestroyed) {
                        return
                    }
                    callActivity.leaveChannelAndFinish()
                }

                SignallingEventType.REJECT -> {
                    //拒绝了通话
                    val userId = (event as InviteAckEvent).customInfo?.toLong()
                    if (userId != null) {
                        callActivity.handleRejected(userId)
                    }
                }

                else -> {
                    // All other signalling events are ignored.
                    return
                }
            }
        }
    }

    private fun handleRejected(userId: Long) {
        showToast("对方拒绝了通话")
        //被动挂断电话
        leaveChannelAndFinish()
    }

    private fun handleRemoteLeft(userId: Long) {
        //被动挂断电话
        leaveChannelAndFinish()
    }

    /**
     * 根据accid拿到的用户姓名，或者uid，拿到的用户姓名
     */
    override fun showUserName(userId: Long, name: String) {
        viewBinding.tvUserName.text = name
    }

    override fun showUserMappers(userWrapper: List<NERtcUserUidMapperData>) {
        // Only the first mapper is shown; an empty list shows "未知用户".
        val user = userWrapper.firstOrNull()
        viewBinding.tvUserName.text = user?.name ?: "未知用户"
    }

    /**
     * 进入页面，或者是切后台再次进入页面
     *
     */
    override fun onResume() {
        super.onResume()
        // The window setup is applied again each time the activity comes back to the foreground.
        configureWindow()
    }

    private fun handleUserJoined(userId: Long) {
        // Only the callee looks up the remote name by uid.
        if (callHost.not()) {
            presenter.loadUserName(userId)
        }
        connectedUid = userId

        viewBinding.flControlPane.visibility = View.VISIBLE
        viewBinding.tvCallInfo.text = "00:00"

        //所有人都显示显示计时
        startCallTimer()
    }

    fun startCallTimer() {
        val startTime = System.currentTimeMillis()
        // The timer runs on a daemon thread: it first fires 1000 ms after the start, then every
        // 1000 ms after that.
        callTimer =
            fixedRateTimer("callDurationTimer", true, 1000L, 1000L) {
                val elapsed = System.currentTimeMillis() - startTime
                // For example, an elapsed time of 125,400 ms gives 2 minutes and 125 % 60 = 5
                // seconds, shown as "02:05"; minutes are not wrapped, so one hour shows "60:00".
                val minutes = (elapsed / 60000)
                val seconds = (elapsed / 1000) % 60
                // The timer thread cannot update views directly, so the text is set on the UI
                // thread.
                runOnUiThread {
                    viewBinding.tvCallInfo.text =
                        "${timeFormat.format(minutes)}:${timeFormat.format(seconds)}"
                }
            }
    }

    /**
     * The back button hangs up instead of only closing the screen.
     */
    override fun onBackPressed() {
        leaveChannelAndFinish()
    }

    override fun onDestroy() {
        // Clearing the RTC callback and unregistering the observer stop further events from
        // reaching this activity before the engine is released.
        NimManager.initRtc(null)
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(channelEventObserver, false)
        RtcStatsManager.getInstance().release()
        //退出房间
        NERtcEx.getInstance().release()

        //界面销毁解除事件
        callTimer?.cancel()
        super.onDestroy()
    }

}
