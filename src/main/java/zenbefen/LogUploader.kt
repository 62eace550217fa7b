package zenbefen

import android.content.Context
import android.os.Environment
import app.common.AppGlobals
import app.crash.api.CrashApiProvider
import app.util.PreferenceUtil
import crash.TraceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Log upload of the recovery screen. It needs only a context, as recovery mode starts without
 * AppGlobals, the account provider or the HTTP client (app.common.LogUploader needs them).
 * Zips the "logger" file, the crash trace and the database directory into one archive and posts it
 * as the multipart field "file" to the log upload address through CrashConfigApi.
 */
object LogUploader {

    private const val UPLOAD_URL = "https://appconfig.example/app/ebu/api/v3/logfile/upload"

    interface Callback {
        /**
         * Called on the main thread; success is true when the server accepted the file.
         */
        fun onUploadResult(success: Boolean)
    }

    private val uploading = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isUploading(): Boolean {
        return uploading.get()
    }

    fun upload(context: Context, callback: Callback) {
        val appContext = context.applicationContext
        uploading.set(true)
        scope.launch {
            val success = runCatching {
                val zipFile = zipLogs(appContext)
                val filePart = MultipartBody.Part.createFormData(
                    "file",
                    zipFile.name,
                    zipFile.asRequestBody("multipart/form-data".toMediaType())
                )
                CrashApiProvider.createConfigApi().uploadLogFile(UPLOAD_URL, filePart).isSuccess()
            }.getOrDefault(false)
            uploading.set(false)
            withContext(Dispatchers.Main) {
                callback.onUploadResult(success)
            }
        }
    }

    /**
     * The archive is named after the stored login phone and the day, like the main screen's
     * upload; a run on the same day replaces it. Missing parts are left out.
     */
    private fun zipLogs(context: Context): File {
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val phone = AppGlobals.unscrambleNumber(PreferenceUtil.get(context, "login_user", "").toString())
        val day = SimpleDateFormat("yyyy_MM_dd", Locale.CHINA).format(Date())
        val zipFile = File(downloadDir ?: context.cacheDir, phone + "_inspectLog_" + day + ".zip")
        if (zipFile.exists()) {
            zipFile.delete()
        }
        val parts = mutableListOf<File>()
        if (downloadDir != null) {
            parts.add(File(downloadDir, "logger"))
        }
        parts.add(TraceRepository.getTraceFile(context))
        val databases = context.databaseList()
        if (databases.isNotEmpty()) {
            context.getDatabasePath(databases[0]).parentFile?.let { parts.add(it) }
        }
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            for (part in parts) {
                if (part.exists()) {
                    addToZip(zip, part, part.name)
                }
            }
        }
        return zipFile
    }

    private fun addToZip(zip: ZipOutputStream, file: File, entryName: String) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { addToZip(zip, it, entryName + "/" + it.name) }
            return
        }
        zip.putNextEntry(ZipEntry(entryName))
        FileInputStream(file).use { it.copyTo(zip) }
        zip.closeEntry()
    }
}
