/*
 * A web screen that disables its web fragment and adds a revoke-consent control which opens a
 * confirmation dialog. Confirming dismisses the dialog and clears the user's data through
 * AppGlobals; cancelling only dismisses it. The dialog is built lazily, reused while it exists,
 * and dropped on dismiss or on destroy.
 */
package com.telrolia.ecloudbase.web.policy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import app.common.AppGlobals;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.web.ECloudWebActivity;
import com.telrolia.widget.view.AlphaTextView;

import dialog.ConfirmDialog;

/**
 * 进行了隐私协议监听的activity
 */

@Router(path = "/base/policyWebView")
public class PolicyWebViewActivity extends ECloudWebActivity {
    public ConfirmDialog policyDialog;

    @Override
    public void initViews() {
        super.initViews();
        // Relies on super.initViews() having created webFragment, since it is used without a null
        // check.
        webFragment.setEnabled(Boolean.FALSE);
        // The layout from getLayoutId must contain revoke_consent, because the view is used
        // unchecked.
        AlphaTextView policyTextView = findViewById(R.id.revoke_consent);
        policyTextView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // State loss is allowed because the activity is going away and its state may already be
        // saved.
        if (policyDialog != null && policyDialog.isShowing()) {
            policyDialog.dismissAllowingStateLoss();
            policyDialog = null;
        }

        super.onDestroy();
    }

    public final void showPolicyDialog() {
        // Reuses a live dialog. The dismiss listener nulls the field, so the next call builds a
        // fresh one.
        if (policyDialog == null) {
            policyDialog = new ConfirmDialog();
            policyDialog.setButtonTexts("取消", "确定")
                    .setContent("您需同意我司隐私政策方可使用本软件中的产品和服务，若坚持撤销同意，将自动退出登录，清空相关数据并退出，下次启动生效。")
                    .setTitle("提示")
                    .setContentColor(Color.RED)
                    .setButtonColors(Color.parseColor("#000000"), Color.RED)
                    .setButtonClickListeners(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    policyDialog.dismissAllowingStateLoss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    policyDialog.dismissAllowingStateLoss();
                                    AppGlobals.clearUserData();
                                }
                            });
            policyDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            policyDialog = null;
                        }
                    });
        }
        policyDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first; only the revoke control is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.revoke_consent) {
            showPolicyDialog();
        }
    }

    @Override
    public int getLayoutId() {
        // Swaps in the layout that holds the revoke_consent control.
        return R.layout.activity_policy_web_view;
    }
}
