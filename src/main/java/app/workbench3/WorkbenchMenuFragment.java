/*
 * Implements the workbench view. A tapped menu item is refused, opened through the in-app router,
 * or handed to the presenter to launch or download an external app. The fragment also owns the
 * download progress dialog, which is created on the first progress update and updated in place
 * afterwards. The dialog is cleared on completion, cancel, dismissal or view teardown. The refresh
 * flag set in showMenu is consumed in the next onResume.
 */
package app.workbench3;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.module_workbench.subgroup.SubGroupActivity;

import app.common2.NamedStore;
import app.dialog.DownloadDialog;
import app.ui.MvpFragment;
import app.router.RouterFacade;
import app.entity.WorkbenchItem;

public class WorkbenchMenuFragment<T extends WorkbenchPresenter> extends MvpFragment<T> implements WorkbenchView {

    //消息开关状态刷新
    public boolean refresh = false;
    /**
     * Set to a dialog while one is shown. Each dismissal path shown here sets it back to null, so
     * the next progress update builds a fresh dialog.
     */
    public DownloadDialog progressDialog;

    @Override
    public void showMenu(WorkbenchItem workbenchItem) {
        // Status 2 items show the unavailable toast and open nothing.
        if (workbenchItem.status == 2) {
            showToast(getString(com.telrolia.module_workbench.R.string.menu_unavailable));
            return;
        }

        //消息开关刷新
        //是否需要刷新消息开关状态
        refresh = workbenchItem.badgeCount > 0;

        // Type 0 goes to an in-app route. Any other type is treated as an external app, identified
        // by package, APK URL and scheme.
        if (workbenchItem.type == 0) {
            openMenuRoute(workbenchItem);
        } else {
            openExternalApp(workbenchItem.andPkg, workbenchItem.andApkUrl, workbenchItem.andScheme);
        }
    }

    @Override
    public void openSubGroup(WorkbenchItem workbenchItem) {
        Intent intent = new Intent(getActivity(), SubGroupActivity.class);
        intent.putExtra("parent_workbenchmenu", workbenchItem);
        intent.putExtra("title", workbenchItem.name);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismissAllowingStateLoss avoids the exception that dismiss() raises once the host's
            // state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event is posted at most once per opened item, since the flag is cleared right after.
        if (refresh) {
            NamedStore.post(new NamedStore("workbench_msg_op_notice_refresh"));
        }
        refresh = false;
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 打开内部路由
     */
    public final void openMenuRoute(WorkbenchItem workbenchItem) {
        if (getActivity() == null) return;

        // An item without a URL routes with an empty bundle. Otherwise the URL is passed, plus the
        // item name as title unless the URL contains @code@.
        Bundle bundle = new Bundle();
        String url = workbenchItem.url;
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
            if (!url.contains("@code@"))
                bundle.putString("title", workbenchItem.name);
        }
        RouterFacade.route(workbenchItem.route).putExtras(bundle)
                .start(getActivity(), new RouterCallback() {
                    @Override
                    public void onResult(Result result) {
                        // A route that starts no activity is reported with the same unavailable
                        // toast as a disabled item.
                        if (!result.isActivityStarted()) {
                            showToast(getString(com.telrolia.module_workbench.R.string.menu_unavailable));
                        }
                    }
                });

    }

    /**
     * 打开外部应用
     */
    public final void openExternalApp(String packageName, String downloadUrl, String schemeUrl) {
        // A detached fragment does nothing, because the presenter needs an activity context.
        if (getActivity() == null) return;

        presenter.openApp(getActivity(), packageName, downloadUrl, schemeUrl);
    }

    @Override
    public void updateProgress(long progress, long contentLength, boolean completed) {
        // On completion, an open dialog is closed and the method returns.
        if (completed) {
            //完成下载进度
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                return;
            }
        }

        // Integer division: 512 of 2048 bytes gives 25. An unknown or zero length shows 0.
        int percent = contentLength > 0 ? (int) ((progress * 100) / contentLength) : 0;
        if (progressDialog == null) {
            progressDialog = new DownloadDialog();
            // Clearing the field on dismiss makes cancel, completion and teardown all end in the
            // same state.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
            progressDialog.setTitle(getString(com.telrolia.module_workbench.R.string.download_title))
                    .setProgress(percent)
                    .setProgressText(percent + "%")
                    .setCancelText(getString(com.telrolia.ecloudbase.R.string.cancel))
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel disposes the presenter's download subscription before closing
                            // the dialog.
                            presenter.cancelRequest();
                            progressDialog.dismiss();
                        }
                    })
                    .show(getChildFragmentManager());
        } else {
            progressDialog.setProgress(percent)
                    .setProgressText(percent + "%");
        }
    }
}
