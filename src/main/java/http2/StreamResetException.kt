package http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

/**
 * RstStreamException
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) :
    IOException("stream was reset: $errorCode")
