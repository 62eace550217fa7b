/*
 * Base screen that owns a presenter, one loading dialog and one message dialog, and applies shared
 * window and font setup. Each dialog helper dismisses a showing dialog before making a new one and
 * clears its field on dismiss, so at most one of each stays referenced; onDestroy tears down the
 * presenter and both dialogs before the superclass runs. attachBaseContext pins the font scale and
 * passes the context to WebViewResourceHelper, and onCreate tints the status bar and installs
 * ThemeColorInflater before the superclass creates views. onResume and onPause show and hide the
 * floating debug button by the "isDeveloper" preference, and reportEvent sends operation logs from
 * a thread pool.
 */
package com.telrolia.ecloudbase.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.telrolia.ecloudbase.R;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.OperationLogReporter;
import app.common.WebViewResourceHelper;
import app.debuginfo.ui2.FloatingDebugButton;
import dialog.ConfirmDialog;
import dialog.LoadingDialogFragment;
import app.mvp.Destroyable;
import app.util.PreferenceUtil;
import app.ui.ThemeColorInflater;
import app.thread.ThreadPoolManager;

public class BaseActivity<T extends Destroyable> extends AppCompatActivity {
    /**
     * Set by subclasses; may stay null, which onDestroy allows for before calling its onDestroy.
     */
    public T presenter;
    /**
     * 加载圈
     */
    public LoadingDialogFragment loadingDialog;
    /**
     * 消息对话框
     */
    public ConfirmDialog messageDialog;

    /**
     * 开发者监测悬浮按钮
     */
    public final FloatingDebugButton developerMonitor = new FloatingDebugButton();

    public void showLoadingDialog() {
        // Skips finishing or destroyed activities so no fragment dialog is committed to a screen
        // that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        createLoadingDialog().showDialog(getSupportFragmentManager());
    }

    /** BaseView's loading calls, for the pages whose views extend it. */
    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // Acts only on a dialog that is showing; one that exists but is not showing stays in the
        // field untouched.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            this.loadingDialog = null;
        }
    }

    /**
     * 显示消息对话框
     */
    public void showMessageDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Closes the previous message so only the newest one is on screen.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismissAllowingStateLoss();
        }
        messageDialog = new ConfirmDialog();
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                messageDialog = null;
            }
        });
        messageDialog.setMessage(msg).setConfirmText(getString(R.string.dialog_confirm)).showDialog(getSupportFragmentManager());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Only above API level N is the configuration, with fontScale forced to 1, turned into a
        // new context, so the system font size setting does not enlarge text; on N and below the
        // base context is attached unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration config = newBase.getResources().getConfiguration();
            config.fontScale = 1;
            Context configurationContext = newBase.createConfigurationContext(config);
            super.attachBaseContext(configurationContext);
        } else {
            super.attachBaseContext(newBase);
        }
        // Runs after super.attachBaseContext, so getBaseContext returns the context just attached,
        // scaled or not.
        WebViewResourceHelper.getInstance().replaceContextResources(getBaseContext());
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    public void showToast(String text) {
        if (isFinishing() || isDestroyed())
            return;

        Toast.makeText(AppGlobals.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        String statusBarColor = AppGlobals.getGlobalTheme();
        if (!TextUtils.isEmpty(statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
            // parse, such as "#GG0000", which would fail onCreate.
            int color = Color.parseColor(statusBarColor);
            getWindow().setStatusBarColor(color);
            // Must come before super.onCreate: AppCompat installs its own inflater factory there,
            // and LayoutInflater accepts a factory only once, so this order makes
            // ThemeColorInflater the one used.
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), new ThemeColorInflater(getDelegate(), color));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * true runs AppCompatActivity.onCreate directly and skips the status bar and inflater setup;
     * false runs this class's onCreate, or a subclass override of it.
     */
    public void invokeOnCreate(boolean useSuperClass, Bundle savedInstanceState) {
        if (useSuperClass) {
            super.onCreate(savedInstanceState);
        } else {
            onCreate(savedInstanceState);
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismissAllowingStateLoss();
        }
        // Cleared even when not showing, so no dialog reference outlives the activity.
        this.loadingDialog = null;

        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.dismissAllowingStateLoss();
        }
        this.messageDialog = null;

        // Superclass teardown runs last, after presenter and dialogs are released.
        super.onDestroy();
    }

    /**
     * 已登录或在主页面时，在线程池中上报事件
     */
    public void reportEvent(final String category, final String action, final String label, final String extraInfo) {

        // Reports only when logged in, or when this activity's class is exactly
        // com.telrolia.ecloud.MainActivity. Subclasses under any other name are skipped while
        // logged out.
        if (!AccountHelper.isLoggedIn() && !"com.telrolia.ecloud.MainActivity".equals(BaseActivity.this.getClass().getCanonicalName())) {
            return;
        }
        // The record call runs on a pool thread, so the caller's thread does not wait for it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OperationLogReporter.getInstance().recordOperation(category, action, label, extraInfo);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored value is cast to boolean, so it must be a Boolean; the default false keeps
        // the button hidden when the key is unset.
        if ((boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false)) {
            developerMonitor.show(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false)) {
            // Mirrors onResume, so the button is hidden whenever the activity pauses with the flag
            // on.
            developerMonitor.hide(this);
        }
    }

    public LoadingDialogFragment createLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        final LoadingDialogFragment newDialog = new LoadingDialogFragment();
        // The field points at the new dialog before any options are set, so callers that read
        // loadingDialog see this instance.
        loadingDialog = newDialog;
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Identity check: if dialog A is replaced by B and A's dismiss arrives late,
                // loadingDialog is B, so the field is kept and only B's own dismiss clears it.
                if (loadingDialog == newDialog) {
                    loadingDialog = null;
                }
            }
        });
        return loadingDialog;
    }

}
