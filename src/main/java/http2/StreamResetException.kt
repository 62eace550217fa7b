package http2

import java.io.IOException

/**
 * RstStreamException
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) :
    IOException("stream was reset: $errorCode")
