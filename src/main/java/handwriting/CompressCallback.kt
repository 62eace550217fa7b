package handwriting

/**
 * Progress of an image compression: onSuccess gets the compressed file's path.
 */
interface CompressCallback {
    fun onStart()
    fun onSuccess(file: String)
    fun onError(e: Throwable)
}
