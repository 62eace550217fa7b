/*
 * Shows an update dialog whose version, description, URL and force mode are set through setters
 * before it is displayed. bindViews fills the views from those fields; force mode makes the dialog
 * non-cancellable and hides the close button, otherwise the resign and clean entries are hidden.
 * Tapping the progress view runs startDownload, which fetches the APK on the IO dispatcher through
 * an API built with this dialog as its progress listener. The bytes are copied to a fixed cache
 * file and handed to ApkInstaller. onProgress posts percentage updates to the progress view.
 */
package app.zenbefen

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.crash.api.CrashApiProvider
import com.telrolia.ecloudbase.R
import com.telrolia.ecloudbase.widget.progress.UpdateProgressView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseDialogFragment2
import app.download.DownloadProgressListener
import utils.ApkInstaller
import app.util.FileUtils

class ZenbeFenDialog : BaseDialogFragment2(), View.OnClickListener, DownloadProgressListener {

    private var progressView: UpdateProgressView? = null
    private var description: String? = null
    private var version: String? = null
    private var url: String? = null
    private var forceUpdate = false
    /**
     * Blocks a second launch while a download runs; it is cleared after the file copy or on
     * failure.
     */
    private var downloading = false
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.dialog_crash_update, container, false)
        bindViews(view)
        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.update_progress -> {
                startDownload()
            }
        }
    }

    fun bindViews(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        // If there is no context or format string, the text stays null and the version view shows
        // nothing.
        var currentVersionText: String? = null
        context?.resources?.getString(R.string.update_version_format)?.let {
            currentVersionText = String.format(it, version)
        }
        tvVersion.text = currentVersionText

        val scrollView = view.findViewById<TextView>(R.id.tv_update_content)
        scrollView.text = description
        scrollView.movementMethod = ScrollingMovementMethod.getInstance()

        progressView = view.findViewById<UpdateProgressView>(R.id.update_progress)
        progressView!!.setOnClickListener(this)
        // The label follows force mode, with built-in fallbacks when no context is attached.
        progressView!!.setText(
            if (forceUpdate) {
                context?.resources?.getString(R.string.update_now) ?: "立即更新"
            } else {
                context?.resources?.getString(R.string.update_in_background) ?: "后台更新"
            }
        )

        if (forceUpdate) {
            isCancelable = false
            setCancelOnTouchOutside(false)
            ivClose.visibility = View.GONE
        } else {
            val tvResign = view.findViewById<View>(R.id.tv_resign)
            tvResign.visibility = View.GONE
            val tvClean = view.findViewById<View>(R.id.tv_clean)
            tvClean.visibility = View.GONE
        }
    }

    //开启下载任务
    private fun startDownload() {
        if (downloading) {
            return
        }
        // The URL is copied to a local val so the null-or-empty check smart-casts; with no URL the
        // tap does nothing.
        val downloadUrl = url
        if (downloadUrl.isNullOrEmpty()) {
            return
        }

        lifecycleScope.launch {
            // Views are touched on the main thread only: the IO block below reads the download.
            val context = context ?: return@launch
            // The flag is set and the button disabled on the main thread before switching to IO,
            // so repeated taps are ignored.
            downloading = true
            progressView?.isEnabled = false
            withContext(Dispatchers.IO) {
                // runCatching turns any exception from building the API or requesting the download
                // into null, which sends control to the failure branch.
                val result = runCatching {
                    val updateDataSource = CrashApiProvider.createUpdateApi(this@ZenbeFenDialog)
                    updateDataSource.downloadApk(getDownloadUrl()!!)
                }.getOrNull()
                if (result != null) {
                    // The path is fixed, so each download overwrites the previous zenbeFen.apk; a
                    // null file means no context or cache directory, and then nothing is
                    // installed.
                    val apkFile = getApkFile(getDownloadUrl()!!)
                    if (apkFile != null) {
                        FileUtils.copyToFile(result.byteStream(), apkFile)
                        //apk下载完成
                        downloading = false

                        //安装APK
                        ApkInstaller.install(
                            context,
                            context.packageName,
                            "${context.packageName}.fileprovider",
                            apkFile.absolutePath
                        )
                    }
                } else {
                    // The code switches back to the main thread to re-enable the button, reset its
                    // status and show the failure toast.
                    withContext(Dispatchers.Main.immediate) {
                        downloading = false
                        progressView?.isEnabled = true
                        progressView?.setStatus(UpdateProgressView.STATUS_TEXT)
                        Toast.makeText(context, "更新失败！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onProgress(
        bytesRead: Long,
        contentLength: Long,
        done: Boolean
    ) {
        // Called on the thread that reads the download; the view is updated on its own thread.
        progressView?.post {
            // On completion the button returns to its text status instead of a percentage.
            if (done) {
                progressView?.isEnabled = true
                progressView?.setStatus(UpdateProgressView.STATUS_TEXT)
                return@post
            }
            progressView?.isEnabled = true
            // Example: 2,500,000 of 5,000,000 bytes gives 100*2500000/5000000 = 50; multiplying
            // first keeps integer precision.
            progressView?.setProgress((100 * bytesRead / contentLength).toInt())
        }
    }

    fun getApkFile(downloadUrl: String): File? {
        // Returns null when the dialog has no context or external cache storage is unavailable.
        val parentFolder = context?.externalCacheDir ?: return null
        val cacheFolder = File(parentFolder, "zenbeFen")
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        return File(cacheFolder, "zenbeFen.apk")
    }

    fun getDownloadUrl(): String? {
        return url
    }

    fun setDownloadUrl(url: String?) {
        this.url = url
    }

    /**
     * Read only when the view is bound, so changing it after display leaves the label and cancel
     * behaviour unchanged.
     */
    fun setForceUpdateMode(force: Boolean) {
        forceUpdate = force
    }

    fun setVersionName(version: String?) {
        this.version = version
    }

    fun setUpdateContent(content: String?) {
        description = content
    }
}
