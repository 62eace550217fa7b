package playback

/**
 * A unit of work that can be started and later cancelled.
 */
interface Task {
    fun start()
    fun cancel()
}
