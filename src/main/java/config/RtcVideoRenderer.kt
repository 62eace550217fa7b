/*
 * Binds a video view to the local stream or to one remote user's stream, setting the view's
 * overlay z-order before handing it to the engine.
 */
package config

import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.video.NERtcVideoView

/**
 * 音视频画面：把本地或远端用户的视频流显示到指定的视图上
 */
object RtcVideoRenderer {

    /**
     * @param mediaOverlay 视图是否叠在其他视频视图之上
     */
    fun setupLocalVideo(videoView: NERtcVideoView, mediaOverlay: Boolean) {
        videoView.setZOrderMediaOverlay(mediaOverlay)
        NERtcEx.getInstance().setupLocalVideoCanvas(videoView)
    }

    /**
     * userId is the engine's id of the remote user whose stream this view shows.
     */
    fun setupRemoteVideo(videoView: NERtcVideoView, userId: Long, mediaOverlay: Boolean) {
        videoView.setZOrderMediaOverlay(mediaOverlay)
        NERtcEx.getInstance().setupRemoteVideoCanvas(videoView, userId)
    }
}
