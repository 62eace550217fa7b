/*
 * Checks a remote description of the system WebView kernel and, when the installed major version
 * is below the required minimum, offers to download a replacement. fetchWebViewInfo runs the
 * request on the IO scheduler and delivers the result on the main thread to checkVersionSupport,
 * which may open the confirm dialog. Confirming opens the download dialog and passes the package
 * name, URL and MD5 for this API level to UpdateInstaller. The two dialog fields and the
 * downloader are shared state: dismiss listeners set the dialog fields back to null, and the
 * progress listener reaches this object only through a weak reference so it can update or close
 * the download dialog.
 */
package app.webcontainer

import android.os.Build
import androidx.fragment.app.Fragment
import app.common.AccountHelper
import app.common.UpdateInstaller
import app.common.Util
import dialog.ConfirmDialog
import app.dialog.DownloadDialog
import app.download.DownloadProgressListener as ProgressListener
import log.Logger
import app.network2.ApiClient
import app.network2.ApiService
import app.util.PreferenceUtil
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.telrolia.ecloudbase.api.bean.WebViewCheckInfo
import com.telrolia.ecloudbase.api.bean.WebViewDownloadInfo
import java.lang.ref.WeakReference

class WebViewUpdater(private val fragment: Fragment) {

    /**
     * Holds only a weak reference, so pending download callbacks do not by themselves keep this
     * updater and its fragment reachable.
     */
    private val progressListener = DownloadProgressListener(WeakReference(this))
    private var downloadDialog: DownloadDialog? = null
    private var confirmDialog: ConfirmDialog? = null
    private var downloader: UpdateInstaller? = null

    /**
     * Turns byte counts into a whole percentage, for example progress 512 of total 2048 gives 25;
     * a total of zero or less gives 0.
     */
    class DownloadProgressListener
    constructor(private val weakReference: WeakReference<WebViewUpdater>) : ProgressListener {
        override fun onProgress(progress: Long, total: Long, done: Boolean) {
            val percent = if (total > 0) (progress * 100 / total).toInt() else 0
            weakReference.get()?.let {
                it.downloadDialog?.apply {
                    setProgress(percent)
                    setProgressText("当前进度:$percent")
                }
            }
            // The dialog also closes when done is reported, which covers downloads whose total was
            // unknown and stayed at 0 percent.
            if (percent >= 100 || done) {
                weakReference.get()?.let {
                    it.downloadDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Runs only after the policy is agreed and while the "notCheckKernel" preference is false;
     * that flag is set by the confirm dialog's first button. Request errors are only printed.
     */
    fun fetchWebViewInfo() {
        if (Util.isPolicyAgreed(Util.getApp())) {
            val notCheckKernel = PreferenceUtil.get(Util.getApp(), "notCheckKernel", false) as Boolean
            if (!notCheckKernel) {
                ApiClient.getInstance().create(ApiService::class.java)
                    .checkWebViewInfo("https://updates.example/web/download.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe({
                        checkVersionSupport(it)
                    }, {
                        it.printStackTrace()
                    })
            }
        }
    }

    /**
     * Picks a5 below API 23, a6 below API 24 and a7 otherwise; the URL and package-name helpers
     * below use the same choice. A missing entry yields an empty string.
     */
    private fun getDownloadMd5(webViewCheckInfo: WebViewCheckInfo): String {
        val downloadInfo: WebViewDownloadInfo? =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webViewCheckInfo.download?.a5
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                webViewCheckInfo.download?.a6
            } else {
                webViewCheckInfo.download?.a7
            }
        return downloadInfo?.md5 ?: ""
    }

    private fun getDownloadUrl(webViewCheckInfo: WebViewCheckInfo): String {
        val downloadInfo: WebViewDownloadInfo? =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webViewCheckInfo.download?.a5
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                webViewCheckInfo.download?.a6
            } else {
                webViewCheckInfo.download?.a7
            }
        return downloadInfo?.url ?: ""
    }

    private fun getDownloadPackageName(webViewCheckInfo: WebViewCheckInfo): String {
        val downloadInfo: WebViewDownloadInfo? =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webViewCheckInfo.download?.a5
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                webViewCheckInfo.download?.a6
            } else {
                webViewCheckInfo.download?.a7
            }
        return downloadInfo?.packageName ?: ""
    }

    /**
     * Worked example: checkVersion null gives 35; an organisation value of 0 falls back to 35;
     * WebView "83.0.4103" parses to 83, which is not below 35, so no dialog. With an organisation
     * value of 90, 83 is below it and the dialog opens.
     */
    private fun checkVersionSupport(info: WebViewCheckInfo) {
        val minVersion = info.checkVersion ?: 35
        val orgConfigMinSupportVersion = AccountHelper.getWebKernelVersion()
        Logger.e("接口最小支持版本:${minVersion},机构配置最低支持版本:${orgConfigMinSupportVersion}")
        val orgKernelVersion = if (orgConfigMinSupportVersion <= 0) minVersion else orgConfigMinSupportVersion
        val currentVersion = kotlin.runCatching {
            val versionName = Util.getWebViewVersion(Util.getApp())
            var currentVersion = versionName.split(".")[0].toInt()
            Logger.e("获取的当前webview的大版本:${currentVersion}")
            // Any major below 50 becomes 999999, so such versions never trigger the prompt. A
            // version name that fails to parse gives null, which counts as 0 below and does
            // trigger it.
            if (currentVersion < 50) {
                currentVersion = 999999
            }
            currentVersion
        }.getOrNull()

        val versionShowUpgradeDialog = (currentVersion ?: 0) < orgKernelVersion
        if (versionShowUpgradeDialog) {
            //提示升级
            showUpgradeDialog(info)
        }
    }

    private fun showUpgradeDialog(info: WebViewCheckInfo) {
        // Closes a confirm dialog that is still visible before the field is replaced.
        if (confirmDialog?.isShowing() == true) {
            confirmDialog?.dismissAllowingStateLoss()
        }
        confirmDialog = ConfirmDialog().apply {
            isCancelable = false
            setCanceledOnTouchOutside(false)
            setMessage("当前系统浏览器内核版本过低，无法加载当前页面，是否下载更新浏览器内核？")
                .setButtonTexts("不再提示", "确定")
                .setButtonListeners({
                    PreferenceUtil.put(Util.getApp(), "notCheckKernel", true)
                    confirmDialog?.dismissAllowingStateLoss()
                }, {
                    confirmDialog?.dismissAllowingStateLoss()
                    startDownload(info)
                })

            // Clearing the field on dismiss lets the isShowing check above see no dialog.
            setOnDismissListener {
                confirmDialog = null
            }
        }
        confirmDialog!!.showDialog(fragment.childFragmentManager)
    }

    private fun startDownload(info: WebViewCheckInfo) {
        // A visible download dialog means a download is already running, so a second one is not
        // started.
        if (downloadDialog?.isShowing() == true) {
            return
        }
        downloadDialog = DownloadDialog().apply {
            setTitle("浏览器内核下载")
                .setProgressText("当前进度:0")
                .setButtonText("取消下载")
                .setOnButtonClickListener {
                    // Closes the dialog and cancels the current UpdateInstaller through the field
                    // stored at the end of this method.
                    downloadDialog?.dismissAllowingStateLoss()
                    downloader?.cancelDownload()
                }
            setOnDismissListener {
                downloadDialog = null
            }
            showDialog(fragment.childFragmentManager)
        }

        val downloadUrl = getDownloadUrl(info)
        val downloadMd5 = getDownloadMd5(info)
        val packageName = getDownloadPackageName(info)
        val downloader =
            UpdateInstaller(fragment, packageName, downloadUrl, downloadMd5, progressListener)
        downloader.download()
        // Stored only after download() starts, so the cancel button acts on the newest downloader.
        this.downloader = downloader
    }
}
