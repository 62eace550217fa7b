/*
 * Drives the workbench screen. It loads grid entries from a cache and then from the network,
 * checks whether a newer app version should be offered, and reacts to taps in one of three ways:
 * opening an in-app route, launching another installed app, or downloading and installing that
 * app's APK. Results and failures reach the screen through WorkbenchView callbacks. Background
 * work runs on io threads, and view updates from the reactive chains are observed on the main
 * thread. Subscriptions from checkUpdate and downloadApk go into the inherited disposables
 * container. The download subscription is also kept in the disposable field, so only one download
 * runs at a time and disposeDownload can cancel it.
 */
package app.workbench;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.DeviceIdProvider;
import app.download.DownloadProgressListener;
import okhttp3.ResponseBody;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;
import app.router.RouterFacade;
import utils.ApkInstaller;
import app.util.FileUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import account.AccountInfo;

import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.module_me.api.bean.MineWorkbench;

import java.io.File;

public class WorkbenchPresenter extends BasePresenter<WorkbenchView, MineRepository> {
    /**
     * Latest APK download subscription. It stays non-null after the download ends, so liveness is
     * judged by isDisposed, which RxJava reports as true once the stream terminates or is
     * disposed.
     */
    public Disposable disposable;

    @Override
    public MineRepository createModel() {
        return new MineRepository();
    }

    /**
     * 取消下载的任务
     */
    public void disposeDownload() {
        // Checking liveness first makes repeated calls harmless. The field is left set, and
        // downloadApk then sees it as disposed and allows a new download.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 加载更新信息
     */
    public void checkUpdate() {
        // This is a local variable, separate from the download field, so disposeDownload never
        // cancels an update check.
        Disposable disposable = dataModel.fetchUpdateInfo()
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.<UpdateInfo>createDefaultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateInfo>() {
                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        // An update is considered only when the status is "success" and the
                        // server's versionCode is higher than the installed one. For example, 12
                        // against an installed 11 goes on, while 11 against 11 ends in
                        // showNoUpdate. Without an org code, the update is shown with prompt
                        // false.
                        if ("success".equals(updateInfo.getStatu()) && updateInfo.getResult().getVersionCode() > ApkInstaller.getVersionCode(AppGlobals.getApplication())) {
                            String orgCode = AccountHelper.getOrgValue();
                            if (TextUtils.isEmpty(orgCode)) {//没有OrgCode
                                view.showUpdate(updateInfo, false);
                            } else {
                                if (!TextUtils.isEmpty(updateInfo.getResult().getWhiteList())) {//基于用户白名单更新
                                    // The user whitelist only sets the prompt flag: the update is
                                    // shown either way. The flag is true when the org code occurs
                                    // as a substring of the list text, for example "A1" within
                                    // "A1,B2".
                                    view.showUpdate(updateInfo, updateInfo.getResult().getWhiteList().contains(orgCode));
                                } else if (!TextUtils.isEmpty(updateInfo.getResult().getDeviceToken())) {//基于设备白名单更新
                                    // Unlike the user whitelist, a non-empty device list hides the
                                    // update completely for a device whose id does not occur in
                                    // it.
                                    if (updateInfo.getResult().getDeviceToken().contains(DeviceIdProvider.getDeviceId(AppGlobals.getApplication()))) {
                                        view.showUpdate(updateInfo, false);
                                    } else {
                                        view.showNoUpdate();
                                    }
                                } else {//不基于任何白名单更新
                                    view.showUpdate(updateInfo, false);
                                }
                            }
                        } else {
                            view.showNoUpdate();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a stack trace is printed; the view gets neither
                        // showUpdate nor showNoUpdate.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 工作台item点击事件
     *
     * @param dataBean         item对应的数据实体
     * @param listener         下载进度更新的回调
     */
    public void onWorkbenchClick(MineWorkbench.DataBean dataBean, DownloadProgressListener listener) {
        // Type 0 means an in-app route, and any other type is treated as an external Android app.
        // An empty route is ignored silently, and status 2 stops the route with showStatusError
        // before any routing happens.
        if (dataBean.getType() == 0) {
            if (TextUtils.isEmpty(dataBean.getRoute())) {
                return;
            }
            if (dataBean.getStatus() == 2) {
                view.showStatusError();
                return;
            }
            openRoute(dataBean);
        } else {
            openAndroidApp(dataBean.getAndPkg(), dataBean.getAndApkUrl(), dataBean.getAndScheme(), listener);
        }
    }

    /**
     * 加载宫格数据,包含缓存和网络数据
     */
    public void loadWorkbench() {
        // Each item from the cache is shown first, and then it triggers a network fetch through
        // flatMap. If the cache completes without emitting, no fetch is made, and an error from
        // the cache also skips the fetch. Each fetched result is written back to the cache on io
        // before the error transformer runs, and it is then shown again on the main thread.
        dataModel.loadCachedWorkbench()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<MineWorkbench, MineWorkbench>() {
                    @Override
                    public MineWorkbench apply(MineWorkbench mineWorkbench) throws Exception {
                        // Runs on the main thread because of the observeOn above; the next
                        // observeOn moves the fetch and the cache write back to io.
                        view.showWorkbench(mineWorkbench.getData());
                        return mineWorkbench;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<MineWorkbench, Publisher<MineWorkbench>>() {
                    @Override
                    public Publisher<MineWorkbench> apply(MineWorkbench mineWorkbench) throws Exception {
                        return dataModel.fetchWorkbench();
                    }
                })
                .map(new Function<MineWorkbench, MineWorkbench>() {
                    @Override
                    public MineWorkbench apply(MineWorkbench mineWorkbench) throws Exception {
                        dataModel.cacheWorkbench(mineWorkbench);
                        return mineWorkbench;
                    }
                })
                .compose(ErrorHandler.<MineWorkbench>createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MineWorkbench>() {
                    @Override
                    public void accept(MineWorkbench mineWorkbench) throws Exception {
                        view.showWorkbench(mineWorkbench.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 打开路由对应的页面
     *
     * @param dataBean 宫格功能实体,包含路由信息
     */
    public final void openRoute(final MineWorkbench.DataBean dataBean) {
        // The entry's url and name are passed as the "url" and "title" extras. showRouteError
        // follows whenever the router reports that no activity was started.
        Bundle bundle = new Bundle();
        bundle.putString("url", dataBean.getUrl());
        bundle.putString("title", dataBean.getName());
        RouterFacade.route(dataBean.getRoute())
                .putExtras(bundle)
                .start(AppGlobals.getApplication(), new RouterCallback() {
                    @Override
                    public void onResult(Result result) {
                        if (!result.isActivityStarted()) {
                            view.showRouteError();
                        }
                    }
                });
    }

    /**
     * 打开或者下载Android项目
     *
     * @param pkg       包名
     * @param apkUrl    下载安装包的Url
     * @param schema    Scheme
     * @param listener  下载安装包的进度更新回调
     */
    public void openAndroidApp(String pkg, String apkUrl, String schema, DownloadProgressListener listener) {
        // Both the package name and the APK url must be non-empty, even when the app is already
        // installed and the url goes unused.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(apkUrl)) {
            view.showParamError();
            return;
        }
        if (ApkInstaller.isAppInstalled(AppGlobals.getApplication(), pkg)) {
            //调用其他app
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The scheme gets user, userId and sysId query parameters. If building the Uri throws,
            // for example because Uri.parse receives a null scheme, the intent keeps no data and
            // the check below falls back to the launch intent.
            try {
                //目标app Uri的参数
                Uri.Builder builder = Uri.parse(schema).buildUpon();
                //账号
                builder.appendQueryParameter("user", AppGlobals.unscrambleNumber(AccountHelper.getLoginPhone()));
                //个人id
                builder.appendQueryParameter("userId", AccountInfo.getUserId());
                //企业id
                builder.appendQueryParameter("sysId", AccountInfo.getSysId());
                intent.setData(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The package's launch intent is used when there is no scheme or when no activity
            // resolves the built intent. Otherwise the scheme intent is started; it carries
            // FLAG_ACTIVITY_NEW_TASK because it starts from the application context.
            if (TextUtils.isEmpty(schema) || !ApkInstaller.canResolveIntent(AppGlobals.getApplication(), intent)) {
                Intent loginIntent = AppGlobals.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
                AppGlobals.getApplication().startActivity(loginIntent);
            } else {
                //执行调用其他app的操作
                AppGlobals.getApplication().startActivity(intent);
            }

        } else {
            // For an app that is not installed, a download starts only when URLUtil accepts the
            // url; otherwise nothing happens and the view is not told.
            if (URLUtil.isValidUrl(apkUrl)) {
                downloadApk(listener, pkg, apkUrl);
            }
        }
    }

    /**
     * 下载安装包
     *
     * @param listener 下载进度更新的回调
     * @param pkg      安装包的包名
     * @param apkUrl   安装包的下载URL。若本地已有同样大小的文件则不会重新写入
     */
    public final void downloadApk(final DownloadProgressListener listener, final String pkg, final String apkUrl) {
        // Only one download runs at a time. A tap that arrives while a download is live is
        // dropped, and its listener receives no progress.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = dataModel.downloadUpdate(listener, apkUrl)
                .compose(ErrorHandler.<ResponseBody>createToastTransformer(AppGlobals.getApplication()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // The target file name comes from the url's base name plus its extension,
                        // so urls ending in the same name share one file. An existing file is
                        // rewritten only when its length differs from contentLength; for example,
                        // a 5,000,000-byte file against contentLength 5,000,000 is reused. When
                        // the server sends no length, OkHttp reports -1 and the file is always
                        // rewritten.
                        File downloadApk = new File(AppGlobals.getDownloadDir(), FileUtils.getFileNameNoExtension(apkUrl) + FileUtils.getFileExtension(apkUrl));
                        if (!downloadApk.exists() || downloadApk.length() != responseBody.contentLength()) {
                            try {
                                FileUtils.writeFile(responseBody.byteStream(), downloadApk);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrowing routes the write failure to the error consumer, which
                                // shows showDownloadError, and the install step is never reached.
                                throw e;
                            }
                        }
                        return downloadApk;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File downloadApk) throws Exception {
                        // Installation uses a FileProvider authority made of this app's own
                        // package name plus ".fileprovider".
                        ApkInstaller.installApk(AppGlobals.getApplication(), pkg, AppGlobals.getApplication().getPackageName()+".fileprovider", downloadApk.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.showDownloadError();
                    }
                });
        disposables.add(disposable);
    }

}
