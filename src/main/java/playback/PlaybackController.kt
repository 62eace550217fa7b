package playback

/**
 * The camera capture bar's shutter events (CaptureLayout): a tap takes a picture, a long press
 * starts recording, and the recording ends either too short (recordShort) or normally (recordEnd),
 * each with its length in milliseconds.
 */
interface PlaybackController {
    /**
     * 录制正常结束
     */
    fun recordEnd(time: Long)
    fun recordStart()
    public fun takePicture()
    fun recordShort(time: Long)
    fun recordZoom(zoom: Float)
}
