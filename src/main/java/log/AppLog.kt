package log

/** Logs a message at error level (the river patrol's trace lines). */
fun appLogE(message: String) = Logger.e(message)
