package playback

/**
 * Playback commands. setTime follows a remote clock, while seekTo jumps to a position.
 */
interface PlaybackController {
    /**
     * 远程时钟变更
     */
    fun setTime(time: Long)
    fun play()
    public fun pause()
    fun seekTo(time: Long)
    fun setZoom(zoom: Float)
}
