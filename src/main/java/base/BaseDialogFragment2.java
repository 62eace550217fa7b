package base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: the content view comes from onCreateContentView (by default
 * createContentView), and it adds showing by fragment manager, a showing state, a dismiss listener
 * and the touch-outside flag, which may be set before the dialog exists.
 */
public class BaseDialogFragment2 extends DialogFragment {
    private boolean canceledOnTouchOutside = true;
    private boolean showRequested;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyCanceledOnTouchOutside();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        applyCanceledOnTouchOutside();
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public boolean isCancelableOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * Neither the back key nor a touch outside closes a dialog that is not dismissible.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    private void applyCanceledOnTouchOutside() {
        Dialog dialog = getDialog();
        // Dialog.setCanceledOnTouchOutside(true) would make a non-cancelable dialog cancelable.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && isCancelable());
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showRequested = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Adds the dialog unless it is already added or on its way; the state may already be saved.
     */
    public void showDialog(FragmentManager manager) {
        if (showRequested || isAdded()) {
            return;
        }
        showRequested = true;
        manager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    public void showIn(FragmentManager manager) {
        showDialog(manager);
    }

    /**
     * True from show until dismissal, including while the add is still pending.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return showRequested || (dialog != null && dialog.isShowing());
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
