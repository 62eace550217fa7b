// Stand-in for the NERtc engine's video types (com.netease.yunxin:nertc, not served): the local
// video settings, the stream kinds and the view a stream is shown in (it renders nothing here).
package com.netease.lava.nertc.sdk.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class NERtcVideoConfig {
    var width = 640
    var height = 480
    var frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_30
}

class NERtcEncodeConfig {
    enum class NERtcVideoFrameRate { FRAME_RATE_FPS_30 }
}

enum class NERtcVideoStreamType { kNERtcVideoStreamTypeMain }

enum class NERtcRemoteVideoStreamType { kNERtcRemoteVideoStreamTypeHigh }

class NERtcVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs)
