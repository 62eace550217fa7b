/*
 * Drives the workbench view. loadMenu looks up sub-menus on an IO thread, then on the main thread
 * opens either the item itself or its sub-group. openApp launches an installed external app by
 * scheme or launcher intent. Otherwise it downloads the APK into the download directory and starts
 * installation, reporting byte progress to the view through onProgress. The download subscription
 * kept in disposable blocks a second concurrent download and lets cancelRequest stop it. Both
 * subscriptions also join the presenter's disposables.
 */
package app.workbench3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telrolia.module_workbench.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import account.AccountInfo;
import app.common.AccountHelper;
import app.common.AppGlobals;
import app.download.DownloadProgressListener;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import utils.ApkInstaller;
import app.util.FileUtils;
import app.menu.MenuRepository;
import app.entity.WorkbenchItem;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class WorkbenchPresenter<T extends WorkbenchView, M extends FileDownloadModel> extends BasePresenter<T, M> implements DownloadProgressListener {

    /**
     * Holds only the current APK download. Null or disposed means no download is running.
     */
    public Disposable disposable;

    public void cancelRequest() {
        // Only the download is cancelled; sub-menu lookups keep running.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 加载二级菜单
     */
    public void loadMenu(WorkbenchItem workbenchItem) {
        Disposable subMenuDisposable = Flowable.just(workbenchItem)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .map(new Function<WorkbenchItem, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(WorkbenchItem menu) throws Exception {
                        // The repository query runs on the IO scheduler, off the main thread.
                        return MenuRepository.querySubMenus(
                                menu.appId, menu.id,
                                menu.orgCode, menu.orgName
                        );
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<WorkbenchItem>>() {
                    @Override
                    public void accept(List<WorkbenchItem> menuList) throws Exception {
                        // An item with no sub-menus is opened directly; one with any sub-menus
                        // opens the sub-group screen.
                        if (menuList.size() == 0) {
                            view.showMenu(workbenchItem);
                        } else {
                            view.openSubGroup(workbenchItem);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup is only printed, so the tap leaves the screen unchanged.
                        throwable.printStackTrace();
                    }
                });
        //管理订阅者
        disposables.add(subMenuDisposable);
    }

    public void openApp(Context context, String packageName, String downloadUrl, String schemeUrl) {
        // Both the package and the download URL are required, even when the app is already
        // installed.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(downloadUrl)) {
            view.showToast(context.getString(R.string.app_info_missing));
            return;
        }

        if (ApkInstaller.isAppInstalled(context, packageName)) {
            Intent intent = new Intent();
            try {
                // user, userId and sysId are appended to the scheme URL. A null schemeUrl makes
                // parsing fail, which leaves the intent without data, and the check below then
                // takes the launcher path.
                Uri parsed = Uri.parse(schemeUrl);
                Uri.Builder builder = parsed.buildUpon();
                builder.appendQueryParameter("user", AppGlobals.unscrambleNumber(AccountHelper.getLoginPhone()));
                builder.appendQueryParameter("userId", AccountInfo.getUserId());
                builder.appendQueryParameter("sysId", AccountInfo.getSysId());
                Uri result = builder.build();
                intent.setData(result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            // The scheme intent is used only when a non-empty scheme exists and some activity can
            // handle it. Otherwise the package's launcher intent is started.
            if (!TextUtils.isEmpty(schemeUrl) && ApkInstaller.canResolveIntent(context, intent)) {
                view.startActivity(intent);
            } else {
                //无法通过 scheme 打开时，直接启动应用
                Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                view.startActivity(packageIntent);
            }
        } else if (URLUtil.isValidUrl(downloadUrl)) {
            downloadAndInstall(context, packageName, downloadUrl);
        }
    }

    public final void downloadAndInstall(Context context, String packageName, String downloadUrl) {
        // While a download is running, repeat taps do nothing until it finishes, fails or is
        // cancelled.
        if (disposable != null && !disposable.isDisposed()) return;
        disposable = dataModel
                .downloadFile(this, downloadUrl)
                .compose(ErrorHandler.createToastTransformer(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // The file name comes from the URL's base name and extension, so the same
                        // URL always maps to the same file.
                        File downloadFile = new File(AppGlobals.getDownloadDir(),
                                FileUtils.getBaseName(downloadUrl) + FileUtils.getExtension(downloadUrl));
                        // An existing file whose length equals the reported content length is kept
                        // without writing the body again. An unknown length of -1 never matches,
                        // so the body is then written.
                        if (downloadFile.exists() && downloadFile.length() == responseBody.contentLength()) {
                            return downloadFile;
                        }

                        try {
                            FileUtils.writeToFile(
                                    responseBody.byteStream(),
                                    downloadFile
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The partial file is deleted before rethrowing, so an incomplete file
                            // is not left in the download directory.
                            downloadFile.delete();
                            throw e;
                        }
                        return downloadFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File downloadFile) throws Exception {
                        // The FileProvider authority is the host app's package name plus
                        // ".fileprovider".
                        ApkInstaller.installApk(context, packageName,
                                context.getPackageName() + ".fileprovider",
                                downloadFile.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A download or write error closes the progress dialog; the error itself
                        // is only printed.
                        view.dismissProgress();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onProgress(long progress, long contentLength, boolean completed) {
        // Progress from the listener passed to downloadFile is forwarded unchanged to the view's
        // dialog.
        view.updateProgress(progress, contentLength, completed);
    }
}
