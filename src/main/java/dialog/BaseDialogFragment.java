package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseDialogFragment2;

/**
 * A dialog whose subclass must supply the content view; the back key can be switched off on its
 * own.
 */
public abstract class BaseDialogFragment extends BaseDialogFragment2 {
    private boolean backCancelable = true;

    @Override
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setBackCancelable(boolean cancelable) {
        backCancelable = cancelable;
        applyBackCancelable();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyBackCancelable();
    }

    private void applyBackCancelable() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setOnKeyListener(backCancelable ? null : new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // The back key is consumed, so it neither cancels nor reaches the activity.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
