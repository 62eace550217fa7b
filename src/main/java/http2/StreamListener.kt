package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

/**
 * Data event, Header, RstStream event callbacks
 */
interface StreamListener {
  /**
   * Received data.
   */
  fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

  /**
   * The other party has canceled the flow.
   */
  fun onRstStream(streamId: Int, errorCode: ErrorCode)

  /**
   * Receive request headers.
   */
  fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

  /**
   * Received response header.
   */
  fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

  /**
   * Shared stateless instance for streams whose events nobody needs.
   */
  companion object {
    /** A stream listener that skips the data and ignores all other events. */
    @JvmField
    val NO_OP = object : StreamListener {
      // Consumes exactly byteCount bytes so the source is left at the start of whatever follows
      // this data.
      override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
        source.skip(byteCount.toLong())
        return true
      }

      override fun onRstStream(streamId: Int, errorCode: ErrorCode) {
      }

      override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
        return true
      }

      override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
        return true
      }
    }
  }
}
