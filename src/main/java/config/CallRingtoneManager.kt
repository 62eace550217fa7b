/*
 * Holds one shared player. isStopped is true when there is no player or it is not playing, and
 * release drops the reference.
 */
package config

import android.media.MediaPlayer

/**
 * 来电铃声的播放器：来电界面打开时停止，关闭时释放
 */
object CallRingtoneManager {
    private var player: MediaPlayer? = null

    fun isStopped(): Boolean = player?.isPlaying != true

    fun stop() {
        player?.stop()
    }

    fun release() {
        player?.release()
        player = null
    }
}
