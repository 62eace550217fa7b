package playback

/**
 * The capture bar's return button was tapped.
 */
interface ReturnListener {
    fun onReturn()
}
