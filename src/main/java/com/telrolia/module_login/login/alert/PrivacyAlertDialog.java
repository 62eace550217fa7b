/*
 * Privacy dialog whose confirm button stays disabled until the user has scrolled its
 * ObservableScrollView to the bottom. Confirm and cancel both report to one ConfirmListener and
 * then dismiss the dialog. The confirmed flag lets the dismiss listener tell a confirm apart from
 * any other dismissal, which is reported as onCancel.
 */
package com.telrolia.module_login.login.alert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_login.R;

import base.BaseDialogFragment2;

public class PrivacyAlertDialog extends BaseDialogFragment2 {

    public ObservableScrollView scrollView;

    public TextView confirmButton;
    public TextView cancelButton;

    public ConfirmListener listener;

    /**
     * Set only by the confirm click, before the dialog is dismissed, so the dismiss listener skips
     * its cancel callback in that case.
     */
    private boolean confirmed;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_alert, container, false);
        bindViews(view);
        return view;
    }


    private void bindViews(View parentView) {
        scrollView = parentView.findViewById(R.id.scroll_view);
        confirmButton = parentView.findViewById(R.id.tv_confirm);
        cancelButton = parentView.findViewById(R.id.tv_cancel);

        // Reset whenever the view is built, so a recreated view starts locked again until the user
        // scrolls to the bottom.
        confirmButton.setEnabled(false);
        confirmed = false;

        scrollView.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                Log.d("ScrollView", "滚动中...");
            }

            @Override
            public void onScrolledToBottom() {
                Log.d("ScrollView", "滑动到底部");
                // Once enabled, the button is not disabled again here, even if the user scrolls
                // back up.
                confirmButton.setEnabled(true);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissAllowingStateLoss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismissAllowingStateLoss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null && !confirmed) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface ConfirmListener {

        void onConfirm();

        void onCancel();

    }
}
