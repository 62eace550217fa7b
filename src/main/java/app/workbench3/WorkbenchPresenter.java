package app.workbench3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telrolia.module_workbench.R;

import H8.e_2;
import H8.f_2;

import app.account.UserSession;
import app.common.AccountHelper;
import app.common.AppGlobals;
import app.download.DownloadProgressListener;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import utils.ApkInstaller;
import app.util.FileUtils;
import app.workbench2.MenuRepository;
import app.workbench2.WorkbenchItem;

import io.reactivex.h_2;

import java.io.File;
import java.util.List;

import s9.E_2;

public abstract class WorkbenchPresenter<T extends WorkbenchView, P extends FileDownloadModel> extends BasePresenter<T, P> implements DownloadProgressListener {

    public F8.b_2 disposable;

    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 加载二级菜单
     */
    public void loadMenu(WorkbenchItem workbenchItem) {
        F8.b_2 disposable1 = h_2.w(workbenchItem)
                .R(Y8.a_2.b())
                .I()
                .x(new f_2<WorkbenchItem, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(WorkbenchItem menu) throws Exception {
                        return MenuRepository.querySubMenus(
                                menu.sysId, menu.menuId,
                                menu.orgId, menu.parentId
                        );
                    }
                })
                .I()
                .y(E8.a_2.a())
                .M(new e_2<List<WorkbenchItem>>() {
                    @Override
                    public void accept(List<WorkbenchItem> menuList) throws Exception {
                        if (menuList.size() == 0) {
                            ((WorkbenchView) view).showMenu(workbenchItem);
                        } else {
                            ((WorkbenchView) view).openSubGroup(workbenchItem);
                        }
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        //管理订阅者
        disposables.b(disposable1);
    }

    public void openApp(Context context, String packageName, String downloadUrl, String schemeUrl) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(downloadUrl)) {
            ((WorkbenchView) view).showToast(context.getString(R.string.app_info_missing));
            return;
        }

        if (ApkInstaller.isAppInstalled(context, packageName)) {
            Intent intent = new Intent();
            try {
                Uri parsed = Uri.parse(schemeUrl);
                Uri.Builder builder = parsed.buildUpon();
                builder.appendQueryParameter("user", AppGlobals.unscrambleNumber(AccountHelper.getLoginPhone3()));
                builder.appendQueryParameter("userId", UserSession.getUserId());
                builder.appendQueryParameter("sysId", UserSession.getSysId());
                Uri result = builder.build();
                intent.setData(result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            if (!TextUtils.isEmpty(schemeUrl) && ApkInstaller.canResolveIntent(context, intent)) {
                ((WorkbenchView) view).startActivity(intent);
            } else {
                //无法通过 scheme 打开时，直接启动应用
                Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                ((WorkbenchView) view).startActivity(packageIntent);
            }
        } else if (URLUtil.isValidUrl(downloadUrl)) {
            downloadAndInstall(context, packageName, downloadUrl);
        }
    }

    public final void downloadAndInstall(Context context, String packageName, String downloadUrl) {
        if (disposable != null && !disposable.isDisposed()) return;
        disposable = ((FileDownloadModel) model)
                .downloadFile(this, downloadUrl)
                .c(ErrorHandler.createToastTransformer(context))
                .R(Y8.a_2.b())
                .y(Y8.a_2.b())
                .x(new f_2<E_2, File>() {
                    @Override
                    public File apply(E_2 responseBody) throws Exception {
                        File downloadFile = new File(AppGlobals.getDownloadDir(),
                                FileUtils.getBaseName(downloadUrl) + FileUtils.getExtension(downloadUrl));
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
                        }
                        return downloadFile;
                    }
                })
                .y(E8.a_2.a())
                .M(new e_2<File>() {
                    @Override
                    public void accept(File downloadFile) throws Exception {
                        ApkInstaller.installApk(context, packageName,
                                context.getPackageName() + ".fileprovider",
                                downloadFile.getAbsolutePath());
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((WorkbenchView) view).dismissProgress();
                    }
                });
        disposables.b(disposable);
    }

    @Override
    public void updateProgress(long progress, long contentLength, boolean completed) {
        ((WorkbenchView) view).updateProgress(progress, contentLength, completed);
    }
}
