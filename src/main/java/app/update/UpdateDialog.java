/*
 * Shows an update dialog with version and changelog, and when the progress button is tapped it
 * asks for the install-unknown-apps permission, then updates in one of two ways. A forced update
 * downloads inside the dialog, and an optional update hands the work to a background download.
 * Callers chain the setters before showDialog, because initViews and the update paths read those
 * fields. Both paths first hash any cached file on an IO thread and reuse it only when it matches
 * a non-empty expectedMd5. They deliver results on the main thread and end in ApkInstaller. A
 * static flag stops a second dialog from showing until it is reset.
 */
package app.update;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import dialog.BaseDialogFragment;

import app.permission.PermissionHelper;

import utils.ApkInstaller;
import app.util.FileUtils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.common.AppGlobals;
import app.common.FileMd5;
import app.download.DownloadHelper;
import app.network2.ApiClient;
import app.network2.ApiService;

import app.download.DownloadProgressListener;

import io.reactivex.disposables.Disposable;

import callback.PermissionCallback;

import org.reactivestreams.Publisher;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.widget.progress.UpdateProgressView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import log.Logger;

import okhttp3.ResponseBody;

/**
 * @Title : 更新弹窗，支持强制更新和非强制更新
 */
public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener, DownloadProgressListener {
    //弹窗控件
    private UpdateProgressView progressView;
    //下载文件的地址
    private String downloadUrl;
    //版本号
    private String versionName;
    //更新说明
    private String changelog;
    //是否强制更新
    private boolean forceUpdate = false;
    //上次点击时间
    private long lastClickTime = 0;
    //弹出窗口是否显示过
    private static boolean dialogShown = false;
    //更新文件的RxJava连接
    private Disposable updateDisposable;
    //本地缓存下载的文件连接
    private Disposable cacheDisposable;
    //下载的文件MD5
    private String expectedMd5 = "";
    //Apk包名，为空时默认使用本应用包名
    private String packageName = "";
    //是否在下载的标志位
    private final AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * Each setter only stores its value and returns this for chaining. The values must be set
     * before the view is created, since initViews copies versionName, changelog and forceUpdate
     * into the layout only once.
     */
    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog setChangelog(String changelog) {
        this.changelog = changelog;
        return this;
    }

    /**
     * With the default empty string, no cached file ever counts as complete, and a fresh download
     * skips the MD5 check.
     */
    public UpdateDialog setExpectedMd5(String md5) {
        this.expectedMd5 = md5;
        return this;
    }

    /**
     * An empty value is replaced in installApk by this application's own package name.
     */
    public UpdateDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    //是否强制更新
    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    //用于解决弹出多个窗口叠加的问题
    public UpdateDialog resetDialogShown(boolean showed) {
        // Only true clears the shared static flag; passing false leaves it as it is, so an earlier
        // dialog can still block showDialog.
        if (showed) {
            dialogShown = false;
        }
        return this;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the views here means the setters only take effect if they were called before
        // the fragment creates its view.
        View view = inflater.inflate(R.layout.dialog_crash_update, null, false);
        initViews(view);
        return view;
    }

    private void initViews(View dialogView) {
        ImageView closeImage = dialogView.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        TextView versionCodeText = dialogView.findViewById(R.id.tv_version);
        // The version string is placed into the update_version_format resource; a null versionName
        // is formatted as the text "null".
        versionCodeText.setText(String.format(dialogView.getContext().getResources().getString(R.string.update_version_format), versionName));
        TextView changelogText = dialogView.findViewById(R.id.tv_update_content);
        changelogText.setText(changelog);
        changelogText.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressView = dialogView.findViewById(R.id.update_progress);
        progressView.setOnClickListener(this);
        // The button label depends on the mode: update_now for a forced update,
        // update_in_background otherwise.
        progressView.setText(forceUpdate ? dialogView.getContext().getResources().getString(R.string.update_now) : dialogView.getContext().getResources().getString(R.string.update_in_background));
        // A forced update blocks both outside-touch and back-key cancellation and hides the close
        // icon, so the dialog can only go away by installing. The optional mode instead hides the
        // tv_resign and tv_clean views.
        if (forceUpdate) {
            //强制更新，禁止取消弹窗
            setCancelable(false);
            setBackCancelable(false);
            //强制更新，就不需要X号按钮
            closeImage.setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.tv_resign).setVisibility(View.GONE);
            dialogView.findViewById(R.id.tv_clean).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The close icon dismisses the dialog without disposing anything; onDestroyView handles
        // that.
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.update_progress) {
            // Taps are throttled to more than 1000 ms apart, and lastClickTime only moves on an
            // accepted tap. For example, taps at 10,000 and 10,800 ms: the second is ignored
            // (800), and a third at 11,100 passes (1,100).
            long time = System.currentTimeMillis();
            //防止重复点击
            if (time - lastClickTime > 1000) {
                lastClickTime = time;
                // Both callbacks call continueUpdate, so a denied permission only adds a toast.
                // The install step asks for the permission again later.
                requestInstallPermission(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList) {
                        Logger.log("安装未知安装包权限已被授予，可以下载更新");
                        continueUpdate();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        Logger.log("没有安装未知安装包权限");
                        Toast.makeText(AppGlobals.getApplication(), "未允许安装权限，暂时无法完成更新！", Toast.LENGTH_SHORT).show();
                        //即使被拒绝，也继续更新
                        continueUpdate();
                    }
                });
            }
        }
    }

    /**
     * The mode decides where the result goes: a forced update keeps the dialog open to show
     * progress, while an optional update closes it and continues outside it.
     */
    private void continueUpdate() {
        if (forceUpdate) {
            //强制更新，在弹窗中下载
            downloadUpdate();
        } else {
            //后台更新，检测本地缓存是否有文件，没有再更新
            checkCachedPackage();
        }
    }

    //申请安装未知应用权限
    private void requestInstallPermission(PermissionCallback callback) {
        // REQUEST_INSTALL_PACKAGES is only requested on Android 8.0 (API 26) and later. On older
        // versions, and when no FragmentActivity can be found, onGranted is called at once with an
        // empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FragmentActivity activity = getActivity();
            //弹窗未附加到Activity时，使用当前栈顶Activity
            if (activity == null) {
                Activity topActivity = BaseApplication.getTopActivity();
                //检测是否是FragmentActivity
                if (topActivity instanceof FragmentActivity) {
                    activity = ((FragmentActivity) topActivity);
                }
            }
            if (activity != null) {
                List<String> permissions = new ArrayList<>();
                //权限申请:申请安装未知安装包权限
                permissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                PermissionHelper.INSTANCE.requestFromActivity(activity, permissions, callback);
            } else {
                //直接同意更新
                callback.onGranted(Collections.emptyList());
            }
        } else {
            //直接同意更新
            callback.onGranted(Collections.emptyList());
        }
    }

    //检测本地缓存是否有更新文件，没有再更新
    private void checkCachedPackage() {
        // A new check starts only when no earlier one exists or the earlier one has been disposed,
        // so repeated taps while the hash is running do nothing.
        if (cacheDisposable == null || cacheDisposable.isDisposed()) {
            //IO线程检测文件
            cacheDisposable = Observable.create(new ObservableOnSubscribe<DownloadResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<DownloadResult> emitter) throws Exception {
                            // The cached file for this path sits in the app's external Downloads
                            // directory, named by URLUtil.guessFileName from the URL and the MIME
                            // type that ApkInstaller reports.
                            File file = buildDownloadFile(downloadUrl);
                            if (file.exists()) {
                                String fileMd5 = FileMd5.INSTANCE.md5Hex(file);
                                // The file is hashed on the IO thread and the hex digests are
                                // compared ignoring case. A missing file, an empty expectedMd5 or
                                // a mismatch all lead to the not-ready result below.
                                if (!TextUtils.isEmpty(expectedMd5) && fileMd5.equalsIgnoreCase(expectedMd5)) {
                                    //缓存文件完整，直接使用
                                    emitter.onNext(new DownloadResult(file, true));
                                    emitter.onComplete();
                                    return;
                                }
                            }
                            //不满足要求，重新下载文件
                            emitter.onNext(new DownloadResult(null, false));
                            emitter.onComplete();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .onTerminateDetach()
                    //主线程处理结果
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DownloadResult>() {
                        @Override
                        public void accept(DownloadResult downloadResult) throws Exception {
                            // Both branches close the dialog with dismissAllowingStateLoss,
                            // because the result arrives asynchronously and may come after the
                            // activity has saved its state, when a plain dismiss would throw.
                            if (downloadResult.ready) {
                                Logger.log("后台下载文件完整，直接使用");
                                //关闭对话框
                                dismissAllowingStateLoss();
                                //安装下载的文件
                                installDownloadedFile(downloadResult.file);
                            } else {
                                // The download is handed to DownloadHelper with the application
                                // context, since the dialog is being dismissed and its own context
                                // should not be held.
                                Logger.log("后台更新重新下载文件");
                                //关闭当前对话框
                                dismissAllowingStateLoss();
                                //重新下载安装包
                                DownloadHelper.startDownloadOrBrowse(AppGlobals.getApplication(), downloadUrl);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any failure while locating or hashing the file falls back to the
                            // same fresh download as the not-ready case.
                            Logger.log("后台更新获取文件出现异常:" + throwable.getMessage());
                            //关闭当前对话框
                            dismissAllowingStateLoss();
                            //重新下载安装包
                            DownloadHelper.startDownloadOrBrowse(AppGlobals.getApplication(), downloadUrl);
                        }
                    });
        }
    }

    //强制更新：检测本地文件，不完整则下载
    private void downloadUpdate() {
        // Two guards, the live subscription and the downloading flag, keep taps during a hash or
        // download from starting a second pipeline.
        if (updateDisposable == null || updateDisposable.isDisposed()) {
            if (!downloading.get()) {
                // The flag is cleared only in the success and error consumers below.
                downloading.set(true);
                //IO线程检测文件，开始下载
                updateDisposable = Flowable.create(new FlowableOnSubscribe<DownloadResult>() {
                            @Override
                            public void subscribe(FlowableEmitter<DownloadResult> emitter) throws Exception {
                                // This path uses AppGlobals.getDownloadDir() with name plus
                                // extension from FileUtils. The same expression appears in the
                                // flatMap and in the map, so all three steps agree on one file.
                                File file = new File(AppGlobals.getDownloadDir(), FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(downloadUrl));
                                if (file.exists()) {
                                    String fileMd5 = FileMd5.INSTANCE.md5Hex(file);
                                    if (!TextUtils.isEmpty(expectedMd5) && fileMd5.equalsIgnoreCase(expectedMd5)) {
                                        //缓存文件完整，直接使用
                                        Logger.log("强制更新的更新文件完整，直接使用");
                                        emitter.onNext(new DownloadResult(file, true));
                                        emitter.onComplete();
                                        return;
                                    }
                                }
                                //不满足要求，重新下载文件
                                emitter.onNext(new DownloadResult(null, false));
                                emitter.onComplete();
                            }
                        }, BackpressureStrategy.DROP)
                        .flatMap(new Function<DownloadResult, Publisher<File>>() {
                            @Override
                            public Publisher<File> apply(DownloadResult downloadResult) throws Exception {
                                // The cache check only emits ready together with a non-null file;
                                // the null-file branch would fall back to the default path without
                                // downloading.
                                if (downloadResult.ready) {
                                    if (downloadResult.file != null) {
                                        //不需要下载，直接使用缓存
                                        return Flowable.just(downloadResult.file);
                                    } else {
                                        //使用默认下载路径
                                        File tempFile = new File(AppGlobals.getDownloadDir(), FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(downloadUrl));
                                        return Flowable.just(tempFile);
                                    }
                                } else {
                                    //使用RxJava下载文件
                                    Logger.log("下载强制更新文件");
                                    // Passing this dialog to createWithProgress makes it the
                                    // DownloadProgressListener, so onProgress can move the
                                    // progress view while the body streams.
                                    return ApiClient.getInstance().createWithProgress(UpdateDialog.this, ApiService.class).downloadFile(downloadUrl)
                                            .subscribeOn(Schedulers.io())
                                            .map(new Function<ResponseBody, File>() {
                                                @Override
                                                public File apply(ResponseBody body) throws Exception {
                                                    File tempFile = new File(AppGlobals.getDownloadDir(), FileUtils.getFileName(downloadUrl) + FileUtils.getFileExtension(downloadUrl));
                                                    // The response body is written to disk and then
                                                    // hashed again. With an empty expectedMd5 the
                                                    // written file is accepted without a check.
                                                    FileUtils.writeToFile(body.byteStream(), tempFile);
                                                    if (!TextUtils.isEmpty(expectedMd5) && !FileMd5.INSTANCE.md5Hex(tempFile).equalsIgnoreCase(expectedMd5)) {
                                                        //下载文件MD5不一致，删除文件
                                                        tempFile.delete();
                                                        // Throwing inside map ends the stream through the
                                                        // error consumer, which clears the downloading flag,
                                                        // restores the button text and shows update_failed.
                                                        // The bad file has already been deleted, so it is
                                                        // not reused later.
                                                        throw new IOException("更新文件MD5校验失败");
                                                    }
                                                    return tempFile;
                                                }
                                            });
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .onTerminateDetach()
                        //主线程安装apk
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                // The flag is cleared before installing, so another tap can start
                                // a new pipeline once this one has delivered its file.
                                downloading.set(false);
                                installDownloadedFile(file);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // Restoring STATUS_TEXT turns the progress bar back into a
                                // tappable text button, allowing a retry.
                                downloading.set(false);
                                //恢复更新状态
                                progressView.setStatus(UpdateProgressView.STATUS_TEXT);
                                // The application context is used so the toast still works if the
                                // dialog's context is no longer available.
                                Toast.makeText(AppGlobals.getApplication(), AppGlobals.getApplication().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    //申请安装权限后安装apk，无论是否授予都尝试安装
    private void checkInstallPermissionAndInstall(File file) {
        //安装apk
        requestInstallPermission(new PermissionCallback() {
            // Installation goes ahead whether the permission is granted or denied; denial only
            // adds a toast and a log line with the size of the denied list.
            @Override
            public void onGranted(List<String> grantedList) {
                Logger.log("准备安装时，获取安装应用权限为已允许");
                installApk(file);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                Toast.makeText(AppGlobals.getApplication(), "安装权限未授予！", Toast.LENGTH_SHORT).show();
                Logger.log("准备安装时，获取安装应用权限被拒绝:" + deniedList.size());
                installApk(file);
            }
        });
    }

    //安装已经下载的apk
    private void installDownloadedFile(File file) {
        // Installing the file is delegated to the permission request so the system can prompt
        // before the package installer opens.
        checkInstallPermissionAndInstall(file);
    }

    private void installApk(File file) {
        // The first install with an empty packageName stores this app's package name in the field,
        // so later calls reuse it. The FileProvider authority always comes from the host app's
        // package name plus ".fileprovider".
        if (TextUtils.isEmpty(packageName)) {
            //没传包名，默认使用当前应用包名
            packageName = AppGlobals.getApplication().getPackageName();
        }
        //安装apk
        ApkInstaller.installApk(AppGlobals.getApplication(), packageName, AppGlobals.getApplication().getPackageName() + ".fileprovider", file.getAbsolutePath());
    }

    //同一时间只显示一个更新弹窗
    @Override
    public void showDialog(FragmentManager manager) {
        // The flag is static, so it covers every UpdateDialog in the process, and nothing here
        // clears it on dismiss. After the first show, later calls return silently until
        // resetDialogShown(true) is called.
        if (dialogShown) {
            return;
        }
        // The flag is set before super.showDialog, so a second call made during the show is also
        // ignored.
        dialogShown = true;
        super.showDialog(manager);
    }

    @Override
    public void onProgress(long progress, long max, boolean isDone) {
        // When isDone is true the view returns to text mode and the percentage is ignored.
        if (isDone) {
            progressView.setStatus(UpdateProgressView.STATUS_TEXT);
        } else {
            // Progress is scaled to 0–100 in long arithmetic before the int cast, so large files
            // don't overflow. For example, 512 of 2048 bytes gives 512*100/2048 = 25. A max of 0
            // or less, such as an unknown length, shows 0.
            progressView.setProgress(max > 0 ? (int) (progress * 100 / max) : 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing both pipelines stops results from reaching consumers that touch progressView
        // after its view is gone. onTerminateDetach also drops the references the chain holds to
        // this fragment.
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        if (cacheDisposable != null) {
            cacheDisposable.dispose();
        }
        super.onDestroyView();
    }

    //根据下载地址生成本地文件
    private File buildDownloadFile(String url) {
        // The MIME type from ApkInstaller feeds URLUtil.guessFileName, which can pick the
        // extension when the URL's last segment has none.
        String mimeType = ApkInstaller.getMimeType(url);
        String filename = URLUtil.guessFileName(url, FileUtils.getFileName(url), mimeType);
        // getExternalFilesDir is app-specific storage and can return null if external storage is
        // unavailable.
        File downloadDir = AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(downloadDir, filename);
    }

    //本地文件检测结果
    public static class DownloadResult {
        /**
         * This holds a file only when ready is true. A not-ready result carries null, and readers
         * use ready to choose the branch.
         */
        private File file;
        //下载文件是否准备好了
        private boolean ready;

        public DownloadResult(File file, boolean ready) {
            this.file = file;
            this.ready = ready;
        }
    }

}
