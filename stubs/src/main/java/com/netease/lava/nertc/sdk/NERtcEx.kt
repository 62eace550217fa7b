// Stand-in for the NERtc audio/video engine (com.netease.yunxin:nertc, not served): the members
// the app calls. Engines in one room (a channel name) hear each other's joins, leaves, audio and
// video switched on or off, through the callback given at init, on the main thread. It sends and
// renders no media: a view set up for a stream only remembers which stream it shows. The speaker
// switch is the phone's (AudioManager). getInstance() is the app's engine; a test that plays
// another phone makes its own with create().
package com.netease.lava.nertc.sdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView

open class NERtc {
    companion object {
        /** The permissions a call needs that the app does not hold yet. */
        @JvmStatic
        fun checkPermission(context: Context): MutableList<String> = listOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }.toMutableList()
    }
}

class NERtcOption

class NERtcJoinChannelOptions {
    var permissionKey: String? = null
}

class NERtcUserJoinExtraInfo

class NERtcUserLeaveExtraInfo

interface NERtcCallback {
    fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long)
    fun onLeaveChannel(result: Int)
    fun onUserJoined(userId: Long)
    fun onUserJoined(userId: Long, joinExtraInfo: NERtcUserJoinExtraInfo)
    fun onUserLeave(userId: Long, reason: Int)
    fun onUserLeave(userId: Long, reason: Int, leaveExtraInfo: NERtcUserLeaveExtraInfo)
    fun onUserAudioStart(userId: Long)
    fun onUserAudioStop(userId: Long)
    fun onUserVideoStart(userId: Long, maxProfile: Int)
    fun onUserVideoStop(userId: Long)
    fun onDisconnect(reason: Int)
    fun onClientRoleChange(oldRole: Int, newRole: Int)
}

class NERtcEx private constructor() : NERtc() {
    companion object {
        /** The engine's answer to a call it cannot take in its state (not initialised, already in a room). */
        const val INVALID_STATE = 30005
        private val rooms = HashMap<String, MutableList<NERtcEx>>()
        private var app = NERtcEx()

        @JvmStatic
        fun getInstance() = app

        /** The engine of another phone, for a test that plays the other side of a call. */
        @JvmStatic
        fun create() = NERtcEx()

        /** A new process on every phone: the app's engine new, no one in a room. */
        @JvmStatic
        fun reset() {
            synchronized(rooms) { rooms.clear() }
            app = NERtcEx()
        }
    }

    private val main = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var callback: NERtcCallback? = null
    private var statsObserver: NERtcStatsObserver? = null
    private var room: String? = null

    var uid = 0L
        private set
    var localAudio = true
        private set
    var localVideo = false
        private set
    var frontCamera = true
        private set
    var channelProfile = 0
        private set
    var videoConfig: NERtcVideoConfig? = null
        private set
    var localCanvas: NERtcVideoView? = null
        private set
    val remoteCanvases = HashMap<Long, NERtcVideoView>()
    val subscribedVideo = HashSet<Long>()
    val subscribedAudio = HashSet<Long>()

    /** 1: not in a room, 3: in one. */
    val connectionState: Int
        get() = if (room == null) 1 else 3

    fun init(context: Context, appKey: String?, callback: NERtcCallback?, option: NERtcOption?) {
        require(!appKey.isNullOrEmpty()) { "no app key" }
        this.context = context.applicationContext
        this.callback = callback
    }

    fun release() {
        leaveChannel()
        callback = null
        statsObserver = null
        context = null
    }

    fun joinChannel(token: String?, channelName: String, uid: Long, options: NERtcJoinChannelOptions?): Int {
        if (context == null || room != null) return INVALID_STATE
        val others = synchronized(rooms) {
            val members = rooms.getOrPut(channelName) { ArrayList() }
            members.toList().also { members.add(this) }
        }
        room = channelName
        this.uid = uid
        post { onJoinChannel(0, channelName.hashCode().toLong(), 0, uid) }
        others.forEach { other ->
            announce(other, this)
            other.announce(this, other)
        }
        return 0
    }

    /** Tells `to` that `who` is in the room, with the streams it sends. */
    private fun announce(to: NERtcEx, who: NERtcEx) {
        to.post { onUserJoined(who.uid) }
        if (who.localAudio) to.post { onUserAudioStart(who.uid) }
        if (who.localVideo) to.post { onUserVideoStart(who.uid, 0) }
    }

    fun leaveChannel(): Int {
        val name = room ?: return INVALID_STATE
        val others = synchronized(rooms) {
            rooms[name]?.apply { remove(this@NERtcEx) }?.toList() ?: emptyList()
        }
        room = null
        post { onLeaveChannel(0) }
        others.forEach { it.post { onUserLeave(uid, 0) } }
        return 0
    }

    fun enableLocalAudio(enable: Boolean): Int {
        localAudio = enable
        peers().forEach { it.post { if (enable) onUserAudioStart(uid) else onUserAudioStop(uid) } }
        return 0
    }

    fun enableLocalVideo(enable: Boolean) = enableLocalVideo(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, enable)

    fun enableLocalVideo(streamType: NERtcVideoStreamType, enable: Boolean): Int {
        localVideo = enable
        peers().forEach { it.post { if (enable) onUserVideoStart(uid, 0) else onUserVideoStop(uid) } }
        return 0
    }

    fun setSpeakerphoneOn(enable: Boolean): Int {
        (context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)?.isSpeakerphoneOn = enable
        return 0
    }

    fun switchCamera(): Int {
        frontCamera = !frontCamera
        return 0
    }

    fun setChannelProfile(profile: Int): Int {
        channelProfile = profile
        return 0
    }

    fun setAudioProfile(profile: Int, scenario: Int) = 0

    fun setLocalVideoConfig(config: NERtcVideoConfig): Int {
        videoConfig = config
        return 0
    }

    fun subscribeRemoteVideoStream(uid: Long, streamType: NERtcRemoteVideoStreamType, subscribe: Boolean): Int {
        if (subscribe) subscribedVideo.add(uid) else subscribedVideo.remove(uid)
        return 0
    }

    fun subscribeRemoteAudioStream(uid: Long, subscribe: Boolean): Int {
        if (subscribe) subscribedAudio.add(uid) else subscribedAudio.remove(uid)
        return 0
    }

    fun setStatsObserver(observer: NERtcStatsObserver?) {
        statsObserver = observer
    }

    fun setupLocalVideoCanvas(view: NERtcVideoView?): Int {
        remoteCanvases.values.remove(view)
        localCanvas = view
        return 0
    }

    fun setupRemoteVideoCanvas(view: NERtcVideoView?, uid: Long): Int {
        if (localCanvas === view) localCanvas = null
        remoteCanvases.values.remove(view)
        if (view == null) remoteCanvases.remove(uid) else remoteCanvases[uid] = view
        return 0
    }

    private fun peers() = room?.let { name -> synchronized(rooms) { rooms[name]?.filter { it !== this } } } ?: emptyList()

    private fun post(event: NERtcCallback.() -> Unit) {
        main.post { callback?.event() }
    }
}
