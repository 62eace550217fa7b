package crash

import android.content.Context
import android.os.Process
import app.zenbefen.CrashStatsStore
import app.zenbefen.SafeModeManager
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Start and crash trace of the app.
 *
 * initTrace installs the process-wide crash handler: every uncaught exception is counted in
 * CrashStatsStore (as a safe-mode crash while SafeModeManager's flag is on), written with its
 * stack trace to the trace file, and then handed on to the handler that was installed before,
 * which ends the process as usual.
 *
 * The trace file (files/[TRACE_FILE_NAME]) takes one line per start, safe-mode start and crash:
 * time, event, pid and app version; a crash adds its thread and stack trace below. Writes are synchronous, as a crashing process has no time for
 * more; the file starts over once it is larger than [MAX_TRACE_BYTES].
 */
object TraceRepository {

    const val TRACE_FILE_NAME = "crash_trace.log"
    private const val MAX_TRACE_BYTES = 512 * 1024L

    /**
     * The trace file, also zipped by zenbefen.LogUploader.
     */
    fun getTraceFile(context: Context): File {
        return File(context.applicationContext.filesDir, TRACE_FILE_NAME)
    }

    fun initTrace(context: Context) {
        val appContext = context.applicationContext
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // Nothing here may stop the exception from reaching the previous handler.
            try {
                val safeMode = SafeModeManager.isSafeMode(appContext)
                CrashStatsStore.recordCrash(appContext, safeMode, System.currentTimeMillis())
                val stackTrace = StringWriter()
                throwable.printStackTrace(PrintWriter(stackTrace))
                append(appContext, if (safeMode) "safe mode crash" else "crash",
                    "thread " + thread.name + ": " + stackTrace)
            } catch (ignored: Throwable) {
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable)
            } else {
                throwable.printStackTrace()
            }
        }
    }

    fun recordStartup(context: Context) {
        append(context.applicationContext, "startup")
    }

    fun recordSafeMode(context: Context) {
        append(context.applicationContext, "safe mode start")
    }

    @Synchronized
    private fun append(context: Context, event: String, detail: String? = null) {
        try {
            val file = getTraceFile(context)
            if (file.length() > MAX_TRACE_BYTES) {
                file.delete()
            }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Date())
            val version = try {
                CrashStatsStore.getVersionName(context) + "(" + CrashStatsStore.getVersionCode(context) + ")"
            } catch (e: Exception) {
                ""
            }
            file.appendText("$time $event pid=${Process.myPid()} version=$version\n" + (detail ?: ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
