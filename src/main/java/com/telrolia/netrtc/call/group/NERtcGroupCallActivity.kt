/*
 * Runs a multi-party audio or video call screen. onCreate reads the room id, own rtc uid, call
 * type and invited accounts from the intent, seeds the member list with self, asks the presenter
 * for names and invitee uids, and passes the RTC callback to NimManager.initRtc on the IO
 * dispatcher. Once permissions are granted, startCallSession sets up local audio and video and
 * joins the room. From then on, RTC callbacks (joins, leaves, audio and video start and stop),
 * signalling events (rejects, channel close) and presenter results all change members through
 * updateMembers, so the grid adapter is the one member list that the mini strip and the speaker
 * view copy from. speakerUserId switches between grid mode (-1) and speaker mode, endCall leaves
 * the call, and onDestroy unregisters both listeners and releases the engine.
 */
package com.telrolia.netrtc.call.group

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.permission.PermissionHelper
import app.rtc.UserNamePresenter
import app.rtc.UserView
import app.rtc.call.RtcCallManager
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
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.netrtc.R
import com.telrolia.netrtc.bean.NERtcGroupCallUserWrapper
import com.telrolia.netrtc.bean.NERtcIntentKey
import com.telrolia.netrtc.bean.NERtcUserConnected
import com.telrolia.netrtc.bean.NERtcUserLeave
import com.telrolia.netrtc.bean.NERtcUserRejectConnect
import com.telrolia.netrtc.bean.NERtcUserUidMapperData
import com.telrolia.netrtc.bean.NERtcUserWaitingConnect
import com.telrolia.netrtc.databinding.ActivityNertcGroupCallBinding
import config.AppKeyRepository
import config.RtcStatsManager
import config.RtcVideoRenderer
import groupcall.adapter.GroupCallAdapter
import groupcall.adapter.GroupCallMiniAdapter
import im.NimManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import java.lang.ref.WeakReference

/**
 * 多人音视频通话界面：宫格显示所有成员（自己、呼叫中、已接通、已离开、已拒绝），点击成员进入大画面，
 * 大画面下方为成员小窗，点击大画面回到宫格
 */
class NERtcGroupCallActivity : BaseActivity<UserNamePresenter>(), UserView {

    private lateinit var binding: ActivityNertcGroupCallBinding
    private var callType = 0            // 1：视频通话，其他：语音通话
    private var roomId = ""
    private var userId = -1L            // 自己的 rtc uid
    private var callHost = false
    /**
     * The invitees' accounts, sent to the presenter so their rtc uids can be looked up; the result
     * comes back through showUserMappers.
     */
    private var accountList: List<String>? = null
    /**
     * updateMembers rebinds the speaker view only while this is 0 or more.
     */
    private var speakerUserId = -1L     // 大画面中的成员，-1：宫格
    private lateinit var gridAdapter: GroupCallAdapter
    private lateinit var miniAdapter: GroupCallMiniAdapter
    /**
     * Both listeners hold the activity only through a WeakReference, so a callback that arrives
     * after the activity has been collected finds null and returns instead of keeping the activity
     * alive.
     */
    private val rtcCallback = GroupRtcCallback(WeakReference(this))
    private val signallingObserver = GroupSignallingObserver(WeakReference(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNertcGroupCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = UserNamePresenter()
        presenter.attachView(this)
        val extras = intent.extras
        callType = extras?.getInt(NERtcIntentKey.KEY_CALL_TYPE) ?: 0
        roomId = extras?.getString(NERtcIntentKey.KEY_NERTC_ROOM_ID) ?: ""
        userId = extras?.getLong(NERtcIntentKey.KEY_USERID) ?: -1L
        callHost = extras?.getBoolean(NERtcIntentKey.KEY_CALL_HOST) ?: false
        accountList = extras?.getStringArrayList(NERtcIntentKey.KEY_ACCOUNT_LIST)
        // Bundle.getLong returns 0 for a missing key, and the default is -1 only when there are no
        // extras at all, so the check is <= 0. Either case ends the screen before any adapter,
        // listener or RTC setup has run.
        if (roomId.isEmpty() || userId <= 0) {
            showToast("进入通话界面异常！")
            finish()
            return
        }
        initMembers()
        bindClickListeners()
        // initRtc runs off the main thread, and permissions are checked only after it returns,
        // back on Main because the permission request and startCallSession both touch views.
        lifecycleScope.launch(Dispatchers.IO) {
            NimManager.initRtc(rtcCallback)
            withContext(Dispatchers.Main.immediate) {
                checkPermissions()
            }
        }
    }

    private fun initMembers() {
        gridAdapter = GroupCallAdapter(callType, object : GroupCallAdapter.OnVideoViewClickListener {
            override fun onUserClick(userWrapper: NERtcGroupCallUserWrapper) = showSpeaker(userWrapper.userId)
        })
        // The grid has two columns, while the mini strip below scrolls horizontally.
        binding.rvCallLayout.layoutManager = GridLayoutManager(this, 2)
        binding.rvCallLayout.adapter = gridAdapter
        miniAdapter = GroupCallMiniAdapter(callType, object : GroupCallMiniAdapter.VideoViewClickListener {
            override fun onVideoViewClick(userWrapper: NERtcGroupCallUserWrapper) = showSpeaker(userWrapper.userId)
        })
        binding.rvMini.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMini.adapter = miniAdapter
        // Self is added straight to the grid adapter, not through updateMembers, so the mini strip
        // first receives it at the next member update.
        gridAdapter.addUser(userId, System.currentTimeMillis())
        // The name arrives later through showUserName.
        presenter.loadUserName(userId)
        // 被邀请的成员先显示为呼叫中
        presenter.loadUidsByAccounts(accountList)
        showGrid()
    }

    private fun bindClickListeners() {
        // This registration is paired with the unregistration (false) in onDestroy.
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(signallingObserver, true)
        // The video and camera-switch controls exist only for video calls (callType 1).
        val video = if (callType == 1) View.VISIBLE else View.GONE
        binding.llVideo.visibility = video
        binding.llCameraSwitch.visibility = video
        binding.btnMic.setOnClickListener {
            // The button's tag holds the current state. Before startCallSession sets the tag, a
            // missing tag counts as on for mic and video but off for speaker. For example, with no
            // tag the first mic click gives enable = !true = false and mutes.
            val enable = !((binding.btnMic.tag as? Boolean) ?: true)
            binding.btnMic.setBackgroundResource(if (enable) R.mipmap.ic_mic_on else R.mipmap.ic_mic_off)
            NERtcEx.getInstance().enableLocalAudio(enable)
            binding.btnMic.tag = enable
            // Own mic state is mirrored into the member list so that self's tile and the speaker
            // view show it.
            updateMembers { it.updateMicEnabled(userId, enable) }
        }
        binding.btnVideo.setOnClickListener {
            val enable = !((binding.btnVideo.tag as? Boolean) ?: true)
            binding.btnVideo.setBackgroundResource(if (enable) R.mipmap.ic_video_on else R.mipmap.ic_video_off)
            NERtcEx.getInstance().enableLocalVideo(enable)
            binding.btnVideo.tag = enable
            updateMembers { it.updateVideoEnabled(userId, enable) }
        }
        binding.btnSpeaker.setOnClickListener {
            val enable = !((binding.btnSpeaker.tag as? Boolean) ?: false)
            binding.btnSpeaker.setBackgroundResource(if (enable) R.mipmap.ic_speaker_on else R.mipmap.ic_speaker_off)
            NERtcEx.getInstance().setSpeakerphoneOn(enable)
            binding.btnSpeaker.tag = enable
        }
        binding.btnCameraSwitch.setOnClickListener { NERtcEx.getInstance().switchCamera() }
        binding.btnHandOff.setOnClickListener { endCall() }
        binding.clSpeakerVideoViewRoot.setOnClickListener { showGrid() }
    }

    private fun checkPermissions() {
        val list = NERtc.checkPermission(this)
        // Above Android 10, the Bluetooth and external-storage entries are removed from the SDK's
        // list, so they are never requested. The call starts only when the remaining list is empty
        // or fully granted; a refusal closes the screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            list.remove(Manifest.permission.BLUETOOTH)
            list.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (list.size > 0) {
            PermissionHelper.requestFromActivity(this, list, { startCallSession() }, {
                showToast("权限未允许,无法进行通话！")
                finish()
            })
        } else {
            startCallSession()
        }
    }

    /**
     * 配置本地音视频后加入房间
     */
    private fun startCallSession() {
        NERtcEx.getInstance().setChannelProfile(0)
        NERtcEx.getInstance().enableLocalAudio(true)
        binding.btnMic.setBackgroundResource(R.mipmap.ic_mic_on)
        binding.btnMic.tag = true
        // Local video is on only for video calls, and the button image and tag are set to match so
        // that the first click handler toggles from the real state.
        NERtcEx.getInstance().enableLocalVideo(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, callType == 1)
        binding.btnVideo.setBackgroundResource(if (callType == 1) R.mipmap.ic_video_on else R.mipmap.ic_video_off)
        binding.btnVideo.tag = callType == 1
        // Only video calls set a 1280x720, 30 fps local video configuration.
        if (callType == 1) {
            val videoConfig = NERtcVideoConfig()
            videoConfig.width = 1280
            videoConfig.height = 720
            videoConfig.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_30
            NERtcEx.getInstance().setLocalVideoConfig(videoConfig)
        }
        NERtcEx.getInstance().setAudioProfile(5, 2)
        // Seeds self's tile with the states just applied: mic on, and video on only for video
        // calls.
        updateMembers {
            it.updateMicEnabled(userId, true)
            it.updateVideoEnabled(userId, callType == 1)
        }
        val options = NERtcJoinChannelOptions()
        options.permissionKey = AppKeyRepository.getAppKey()
        // The return code is only logged. The join's outcome also comes back in
        // GroupRtcCallback.onJoinChannel, where a nonzero result ends the call.
        val ret = NERtcEx.getInstance().joinChannel(null, roomId, userId, options)
        Logger.e("加入房间返回的code:$ret")
        NERtcEx.getInstance().setStatsObserver(RtcStatsManager.getInstance())
    }

    /**
     * 宫格与小窗显示同一份成员：改动宫格后把成员同步到小窗，大画面随之刷新
     */
    private fun updateMembers(change: (GroupCallAdapter) -> Unit) {
        // change should touch only the grid adapter. For example, after a join, the grid entry
        // changes first, then the mini strip is refilled from getUsers, then the speaker view is
        // rebound if it is showing.
        change(gridAdapter)
        miniAdapter.updateUsers(gridAdapter.getUsers())
        // In speaker mode the speaker view is rebound after every change, whichever member
        // changed.
        if (speakerUserId >= 0) {
            bindSpeaker()
        }
    }

    /**
     * Both the grid and the mini strip click listeners lead here with the clicked user's uid.
     */
    private fun showSpeaker(uid: Long) {
        speakerUserId = uid
        binding.llSpeakerRoot.visibility = View.VISIBLE
        binding.rvCallLayout.visibility = View.GONE
        bindSpeaker()
    }

    private fun showGrid() {
        speakerUserId = -1L
        binding.llSpeakerRoot.visibility = View.GONE
        binding.rvCallLayout.visibility = View.VISIBLE
        // Every tile is refreshed when the grid is shown again.
        gridAdapter.notifyDataSetChanged()
    }

    private fun bindSpeaker() {
        // If the uid is not in the list, the speaker view keeps whatever it showed before.
        val user = gridAdapter.getUsers().firstOrNull { it.userId == speakerUserId } ?: return
        val connected = user.connectType == NERtcUserConnected
        binding.tvUserName.text = user.nickName
        binding.groupLoading.visibility = if (user.connectType == NERtcUserWaitingConnect) View.VISIBLE else View.GONE
        // The tip shows for every state other than connected or waiting, and the reject text is
        // used only for the reject state; NERtcUserLeave, for example, gets the "user has left"
        // text.
        binding.tvLeaveTips.visibility = if (connected || user.connectType == NERtcUserWaitingConnect) View.GONE else View.VISIBLE
        binding.tvLeaveTips.text = if (user.connectType == NERtcUserRejectConnect) "用户已拒绝邀请" else "用户已离开"
        binding.ivAudioCall.visibility = if (connected && callType != 1) View.VISIBLE else View.GONE
        binding.rtcVideoView.visibility = if (connected && callType == 1) View.VISIBLE else View.GONE
        binding.ivMic.setImageResource(if (user.micEnabled) R.mipmap.ic_mic_on else R.mipmap.ic_mic_off)
        binding.ivVideo.setImageResource(if (user.videoEnabled) R.mipmap.ic_video_on else R.mipmap.ic_video_off)
        // Video is rendered only for a connected member in a video call: self through the local
        // renderer, others through the remote renderer by uid.
        if (connected && callType == 1) {
            if (user.isSelf) {
                RtcVideoRenderer.setupLocalVideo(binding.rtcVideoView, false)
            } else {
                RtcVideoRenderer.setupRemoteVideo(binding.rtcVideoView, user.userId, false)
            }
        }
    }

    /**
     * Receives the result of presenter.loadUserName, both for self and for each member who joins.
     */
    override fun showUserName(userId: Long, name: String) {
        updateMembers { it.updateNickName(userId, name) }
    }

    /**
     * 被邀请的成员：呼叫中
     */
    override fun showUserMappers(userWrapper: List<NERtcUserUidMapperData>) {
        val now = System.currentTimeMillis()
        // Uids already in the list, such as self or someone who joined before the lookup returned,
        // are filtered out. For example, mapper uids [5, 7] with 7 already present pass only 5 to
        // mergeUsers.
        val invitees = userWrapper.filter { mapper -> gridAdapter.getUsers().none { it.userId == mapper.userId } }
            .map { NERtcGroupCallUserWrapper(it.userId, nickName = it.name, joinTimestamp = now) }
        updateMembers { it.mergeUsers(invitees) }
    }

    private fun onUserJoined(uid: Long) {
        // The join time is taken from the local clock when the callback arrives. The name is
        // loaded after the state change and arrives through showUserName.
        updateMembers { it.upsertUserConnectType(uid, NERtcUserConnected, System.currentTimeMillis()) }
        presenter.loadUserName(uid)
    }

    private fun onUserLeft(uid: Long) {
        updateMembers { it.upsertUserConnectType(uid, NERtcUserLeave, System.currentTimeMillis()) }
    }

    private fun onUserRejected(uid: Long) {
        updateMembers { it.upsertUserConnectType(uid, NERtcUserRejectConnect, System.currentTimeMillis()) }
    }

    /**
     * Reached from the hang-up button, the back key, a failed join and a signalling CLOSE. Engine
     * release is left to onDestroy, which runs after finish.
     */
    private fun endCall() {
        NERtcEx.getInstance().leaveChannel()
        RtcCallManager.release()
        finish()
    }

    /**
     * Back ends the whole call rather than only closing the screen.
     */
    override fun onBackPressed() {
        endCall()
    }

    override fun onDestroy() {
        // Clears the RTC callback and unregisters the signalling observer before the stats
        // observer and the engine are released.
        NimManager.initRtc(null)
        NIMClient.getService(SignallingServiceObserver::class.java)
            .observeOnlineNotification(signallingObserver, false)
        RtcStatsManager.getInstance().release()
        NERtcEx.getInstance().release()
        super.onDestroy()
    }

    /**
     * Only the join result, the single-argument join and leave callbacks, and audio and video
     * start and stop have bodies; the extra-info overloads and the remaining callbacks do nothing.
     */
    class GroupRtcCallback(private val activityRef: WeakReference<NERtcGroupCallActivity>) : NERtcCallback {
        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
            val activity = activityRef.get() ?: return
            // A nonzero result means the join failed, so the user is told and the call is ended.
            if (result != 0) {
                activity.showToast("加入房间发生异常，页面将关闭，请重试！")
                activity.endCall()
            }
        }

        override fun onLeaveChannel(result: Int) {
        }

        override fun onUserJoined(userId: Long) {
            activityRef.get()?.onUserJoined(userId)
        }

        override fun onUserJoined(userId: Long, joinExtraInfo: NERtcUserJoinExtraInfo) {
        }

        override fun onUserLeave(userId: Long, reason: Int) {
            activityRef.get()?.onUserLeft(userId)
        }

        override fun onUserLeave(userId: Long, reason: Int, leaveExtraInfo: NERtcUserLeaveExtraInfo) {
        }

        override fun onUserAudioStart(userId: Long) {
            val activity = activityRef.get() ?: return
            // The remote audio stream is subscribed before the member's mic is shown as on.
            NERtcEx.getInstance().subscribeRemoteAudioStream(userId, true)
            activity.updateMembers { it.updateMicEnabled(userId, true) }
        }

        override fun onUserAudioStop(userId: Long) {
            activityRef.get()?.updateMembers { it.updateMicEnabled(userId, false) }
        }

        override fun onUserVideoStart(userId: Long, maxProfile: Int) {
            val activity = activityRef.get() ?: return
            // A remote video stream is subscribed, high quality, as soon as it starts, and only
            // then is the member's video marked on.
            NERtcEx.getInstance().subscribeRemoteVideoStream(
                userId, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true
            )
            activity.updateMembers { it.updateVideoEnabled(userId, true) }
        }

        override fun onUserVideoStop(userId: Long) {
            activityRef.get()?.updateMembers { it.updateVideoEnabled(userId, false) }
        }

        override fun onDisconnect(reason: Int) {
        }

        override fun onClientRoleChange(oldRole: Int, newRole: Int) {
        }
    }

    /**
     * 被邀请者拒绝时其 rtc uid 在 customInfo 中；主叫关闭信令时结束通话
     */
    class GroupSignallingObserver(private val activityRef: WeakReference<NERtcGroupCallActivity>) :
        Observer<ChannelCommonEvent> {
        override fun onEvent(event: ChannelCommonEvent?) {
            val activity = activityRef.get() ?: return
            when (event?.eventType) {
                SignallingEventType.CLOSE -> {
                    // Skipped when the activity is already finishing or destroyed, for example
                    // after the user has already hung up, so endCall does not run a second time.
                    if (!activity.isFinishing && !activity.isDestroyed) activity.endCall()
                }
                // A reject event is cast to InviteAckEvent and its customInfo is read as the
                // rejecter's rtc uid. If customInfo is null or not a number, toLongOrNull yields
                // null and nothing changes.
                SignallingEventType.REJECT -> {
                    (event as InviteAckEvent).customInfo?.toLongOrNull()?.let { activity.onUserRejected(it) }
                }
                else -> {
                }
            }
        }
    }
}
