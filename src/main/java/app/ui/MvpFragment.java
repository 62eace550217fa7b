/*
 * Base Fragment that holds a presenter for subclasses, tracks one loading dialog and one pending
 * confirm dialog, and reports page start and end to MobclickAgent. showLoading builds a fresh
 * dialog through newLoadingDialog, and hideLoading or dismissLoadingDialog closes it and clears
 * the field. onDestroyView calls the presenter's onDestroy, dismisses both dialogs allowing state
 * loss and clears the fields before the superclass tears the view down.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import app.common.AppGlobals;
import dialog.ConfirmDialog;
import dialog.LoadingDialogFragment;
import app.mvp.Destroyable;

/**
 * Mvp的Fragment
 *
 */
public class MvpFragment<T extends Destroyable> extends Fragment {


    /**
     * 供子类使用
     */
    public T presenter;

    /**
     * The dialog from the latest newLoadingDialog call; it is set back to null when that dialog is
     * dismissed or the view is destroyed.
     */
    public LoadingDialogFragment loadingDialog;
    public ConfirmDialog pendingDialog;

    public void showLoading() {
        // Nothing is shown while the fragment is detached from an activity.
        if (getActivity() == null) {
            return;
        }
        // Each call makes a new dialog, and newLoadingDialog first dismisses the tracked one if it
        // is showing.
        newLoadingDialog().show(getChildFragmentManager());
    }

    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public MvpFragment() {
    }

    /** BaseView's hideLoading, for the fragments whose views extend it. */
    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        // Cleared even when the dialog was not showing, so no reference outlives the view.
        loadingDialog = null;
        if (pendingDialog != null) {
            pendingDialog.dismissAllowingStateLoss();
        }
        pendingDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is the runtime subclass name, so each subclass is reported as its own
        // page; this end pairs with the start in onResume.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }


    /**
     * 得到一个加载弹出框
     */
    public LoadingDialogFragment newLoadingDialog() {
        // Dismissing the old dialog before replacing the field keeps it from staying on screen
        // untracked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        final LoadingDialogFragment created = new LoadingDialogFragment();
        loadingDialog = created;
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only if it still points at this dialog, so a late dismiss of a
                // replaced dialog does not drop the newer one.
                if (loadingDialog == created) {
                    loadingDialog = null;
                }
            }
        });
        return loadingDialog;
    }
}
