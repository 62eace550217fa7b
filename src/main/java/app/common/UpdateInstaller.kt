/*
 * Gets an install package and installs it. download first looks in the download directory for a
 * file whose MD5 equals downloadFileMD5; otherwise it fetches downloadUrl through ApiClient with
 * progress reporting, writes the file and checks its MD5. The file reaches startInstall on the
 * main thread, which requests the install-packages permission and calls ApkInstaller whether it is
 * granted or denied. An AtomicBoolean stops a second download from starting while one runs, and
 * cancelDownload disposes the subscription and clears that flag.
 */
package app.common

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import log.Logger
import utils.ApkInstaller
import app.util.FileUtils
import app.download.DownloadProgressListener
import app.network2.ApiClient
import app.network2.ApiService
import app.permission.PermissionHelper
import callback.PermissionCallback
import com.telrolia.ecloudbase.base.BaseApplication
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 更新安装公共逻辑：下载、下载进度更新、安装授权申请
 */

class UpdateInstaller(
    private val fragment: Fragment,
    private val packageName: String,
    //安装包下载路径
    private val downloadUrl: String,
    //用于校验下载包完整性的md5
    private val downloadFileMD5: String,
    //下载进度更新监听器
    private val downloadProgressListener: DownloadProgressListener,
    ) {

    /**
     * Result of the local check: md5Match true means file is a complete earlier download, while
     * false with a null file means a fresh download is needed.
     */
    class CachedFile(val file: File?, val md5Match: Boolean)

    /**
     * Set at the start of download and cleared on success, failure or cancelDownload; while it is
     * true, further download calls do nothing.
     */
    private val downloading = AtomicBoolean(false)
    private var disposable: Disposable? = null

    fun cancelDownload() {
        // Any exception from dispose is swallowed, so the flag is still cleared.
        kotlin.runCatching { disposable?.dispose() }
        downloading.set(false)
    }

    /**
     * 申请安装授权
     */
    fun requestInstallPermission(
        fragment: Fragment,
        listener: PermissionCallback
    ) {
        //安装权限授权判断，用FragmentActivity
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Prefer the fragment's own activity; when it has none, fall back to the top activity
            // if that is a FragmentActivity.
            var fragmentActivity: FragmentActivity? = fragment.activity
            if(fragmentActivity == null) {
                val activity = BaseApplication.getTopActivity()
                if(activity is FragmentActivity) {
                    fragmentActivity = activity
                }
            }
            if(fragmentActivity != null) {
                var permissions = mutableListOf<String>(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                PermissionHelper.requestFromActivity(
                    fragmentActivity,
                    permissions,
                    listener
                )

            } else {
                // With no FragmentActivity, no request is made and the listener is told the
                // permission was granted, with an empty list.
                listener.onGranted(emptyList())
            }
        } else {
            listener.onGranted(emptyList())
        }
    }

    /***
     *下载文件
     */
    fun download() {
        if (!downloading.get()) {
            downloading.set(true)

            //首先检查文件是否已经下载过了，再决定要不要下载
            val checkLocal = Flowable.create<CachedFile>({
                // The name is the URL's file name plus its extension, the same path the download
                // step writes to, so a finished download is found on the next call.
                val file = File(
                    AppGlobals.getDownloadDir(),
                    FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(downloadUrl)
                )
                if (file.exists()) {
                    //有可能之前文件已经下载好了，这里做个判断,md5相同，则不用再下载了
                    val md5 = FileMd5.md5Hex(file)
                    // An empty expected MD5 never counts as a match, so without a checksum the
                    // file is downloaded again on every call.
                    if (!TextUtils.isEmpty(downloadFileMD5) && md5.equals(downloadFileMD5, true)) {
                        Logger.e("文件完整，直接使用，不用重新下载")
                        it.onNext(CachedFile(file,true))
                        it.onComplete()
                        return@create
                    }
                }
                it.onNext(CachedFile(null,false))
                it.onComplete()
            }, BackpressureStrategy.DROP)

            // A matching cached file is emitted as is; otherwise the download Flowable takes the
            // place of the check result.
            val fileFlowable = checkLocal.flatMap({
                if(it.md5Match) {
                    if(it.file != null) {
                        Flowable.just(it.file)
                    } else {
                        Flowable.just(
                            File(
                                AppGlobals.getDownloadDir(),
                                FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(
                                    downloadUrl
                                )
                            )
                        )
                    }
                } else {
                    Logger.e("下载文件")
                    //执行下载文件流程
                    ApiClient.getInstance()
                        .createWithProgress(downloadProgressListener, ApiService::class.java)
                        .downloadFile(downloadUrl)
                        .subscribeOn(Schedulers.io())
                        .map {
                            //写到本地
                            val installationFile = File(
                                AppGlobals.getDownloadDir(),
                                FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(
                                    downloadUrl
                                )
                            )
                            FileUtils.writeStreamToFile(it.byteStream(), installationFile)
                            //校验下载包完整性，md5不一致则不安装
                            if (!TextUtils.isEmpty(downloadFileMD5)) {
                                val downloadedMd5 = FileMd5.md5Hex(installationFile)
                                if (!downloadedMd5.equals(downloadFileMD5, true)) {
                                    installationFile.delete()
                                    throw IOException("md5 mismatch")
                                }
                            }
                            installationFile
                        }
                }
            })

            // onTerminateDetach drops upstream and downstream references once the stream ends or
            // is disposed, and observeOn runs both callbacks on the main thread for the toast and
            // the install.
            disposable = fileFlowable
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The flag is cleared before installing, so a new download can start while
                        // the permission request is still pending.
                        downloading.set(false)
                        //强制更新一次进度，确保最终进度更新到位
                        downloadProgressListener.onProgress(100, 100, true)
                        startInstall(fragment, it, packageName)
                    },
                    {
                        downloading.set(false)
                        // Progress is also forced to 100 on failure, so the listener sees the
                        // download end in both outcomes.
                        downloadProgressListener.onProgress(100, 100, true)
                        Toast.makeText(AppGlobals.application, "下载失败！", Toast.LENGTH_SHORT).show()
                    }
                )
        }
    }

    /**
     * Both callbacks install the same file. An empty or null packageName falls back to this app's
     * package name, and the file provider authority is this app's package name plus .fileprovider.
     */
    private fun startInstall(
        fragment: Fragment,
        file: File,
        packageName: String?,
    ) {
        //先申请安装授权，再安装
        requestInstallPermission(fragment,object:PermissionCallback{
            override fun onGranted(permissionList: List<String>) {
                Logger.e("准备安装时，获取安装应用权限为已允许")
                var pkg = packageName
                if (TextUtils.isEmpty(packageName)) {
                    pkg = AppGlobals.application.packageName
                }
                ApkInstaller.install(
                    AppGlobals.application,
                    pkg!!,
                    AppGlobals.application.packageName + ".fileprovider",
                    file.absolutePath
                )
            }
            // A denial shows a toast and logs how many permissions were denied, then still
            // attempts the install.
            override fun onDenied(permissionList: List<String>) {
                Toast.makeText(AppGlobals.application, "安装权限未授予！", Toast.LENGTH_SHORT).show()
                Logger.e("准备安装时，获取安装应用权限被拒绝:"+permissionList.size)
                var pkg = packageName
                if (TextUtils.isEmpty(packageName)) {
                    pkg = AppGlobals.application.packageName
                }
                //即使被拒绝,仍然调用安装
                ApkInstaller.install(
                    AppGlobals.application,
                    pkg!!,
                    AppGlobals.application.packageName + ".fileprovider",
                    file.absolutePath
                )

            }
        })

    }

}
