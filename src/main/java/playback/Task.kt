package playback

/**
 * The capture bar's choice after a capture (CaptureLayout): confirm it or retake it (cancel).
 */
interface Task {
    fun confirm()
    fun cancel()
}
