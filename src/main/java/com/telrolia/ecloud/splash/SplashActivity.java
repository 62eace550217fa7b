/*
 * Launch screen that decides where the user goes next. onCreate handles recovery first: with a
 * recovery flag set it exits recovery and finishes, and when a recovery prompt is due it shows
 * only that dialog. Otherwise it creates a SplashPresenter, drops a duplicate launcher instance
 * and lets the presenter start and load data, and the presenter calls back through the SplashView
 * methods. checkLoginAndRoute gates on privacy consent, then routes to the main entry, to login or
 * through the presenter. The main-entry and login routes use routeCallback, which finishes the
 * splash once the target activity starts.
 */
package com.telrolia.ecloud.splash;

import launch.SplashPresenter;
import launch.SplashView;

import dialog.ConfirmDialog;
import dialog.PrivacyDialog;

import utils.ApkInstaller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.MapPrivacyHelper;
import app.common.RouterExtensionsKt;
import app.common.WindowHelper;
import app.zenbefen.CrashStateCommitter;
import app.zenbefen.RecoveryModeHelper;
import crash.TraceRepository;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;

import bridge.ModuleBridgeDispatcher;

import push.PushHelper;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_location.alive.util.WakeUpReceiverHelper;
import com.telrolia.module_login.R;
import com.umeng.commonsdk.UMConfigure;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import util2.AuthHelper;

import java.lang.ref.WeakReference;

@Router(path = "/main/splash")
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView, PrivacyDialog.Listener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * One shared callback for the main-entry and login routes started here.
     */
    public final RouteCallback routeCallback = new RouteCallback(new WeakReference<>(this));

    public ViewGroup splashContainer = null;
    /**
     * Stays null until showPrivacyDialog runs; onResume uses it to show the dialog again when it
     * is not on screen.
     */
    public PrivacyDialog privacyDialog = null;

    /**
     * Holds the activity weakly, so a late router callback cannot keep a finished splash alive.
     * The splash is finished only when result.isActivityStarted() is true.
     */
    public static class RouteCallback implements RouterCallback {
        public final WeakReference<SplashActivity> activityRef;

        public RouteCallback(WeakReference<SplashActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onResult(Result result) {
            if (result.isActivityStarted()) {
                SplashActivity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Must run after setContentView because it looks up the container view; presenter.start
     * follows once the view is ready.
     */
    private void initViews() {
        splashContainer = findViewById(R.id.splash_container);
        presenter.start();
    }


    /**
     * Routes to /login/entry with tokenExpiredLogin set to autoLogin, and copies the launch
     * intent's extras when there are any. logoutAndRoute passes true; checkLoginAndRoute passes
     * false.
     */
    public final void routeToLogin(boolean autoLogin) {
        Bundle arguments = getIntent().getExtras();
        Request request = RouterFacade.route("/login/entry");
        if (arguments != null) {
            request.putExtra("tokenExpiredLogin", autoLogin)
                    .putExtras(arguments)
                    .start(this, routeCallback);
        } else {
            request.putExtra("tokenExpiredLogin", autoLogin)
                    .start(this, routeCallback);
        }
    }

    public final void loadPresenterData() {
        presenter.loadData();
    }

    /**
     * Builds a non-cancelable consent dialog whose message is formatted with the version name and
     * the privacy and service URLs. This activity is its host context and its Listener, so taps on
     * the links reach onLinkClicked.
     */
    public final void showPrivacyDialog() {
        privacyDialog = new PrivacyDialog();
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        String msg = String.format(getString(R.string.privacy_dialog_content),
                ApkInstaller.getVersionName(this), AppConfig.privacyPolicyUrl,
                AppConfig.serviceTermsUrl);
        privacyDialog.setHostContext(this)
                .setTitleColor(ContextCompat.getColor(this, com.telrolia.ecloudbase.R.color.theme_color))
                .setTitle(getString(R.string.privacy_dialog_title))
                .setMessage(msg)
                .setButtonTexts(getString(R.string.disagree), getString(R.string.agree))
                .setButtonColors(Color.parseColor("#000000"), getResources().getColor(com.telrolia.ecloudbase.R.color.theme_color))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disagree closes the splash without storing consent.
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Consent is stored first, so the checkLoginAndRoute call below passes its
                        // policy check instead of showing this dialog again.
                        presenter.setPolicyAgreed(true);
                        privacyDialog.dismissAllowingStateLoss();
                        // Same four consent-gated steps as the application's PolicyInitTask, run
                        // on a new thread so the click handler returns at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushHelper.initUmeng(getApplicationContext());
                                MapPrivacyHelper.INSTANCE.updateMapPrivacy();
                                WakeUpReceiverHelper.INSTANCE.enableWakeUpReceiver();
                                TraceRepository.INSTANCE.recordStartup(getApplicationContext());
                            }
                        }).start();
                        ModuleBridgeDispatcher.INSTANCE.notifyPrivacyAgreed();
                        checkLoginAndRoute(false);
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Offers recovery mode after repeated problems. Confirm clears the dialog-shown flag and sets
     * the recovery flag; cancel only clears the dialog-shown flag. Either way, dismissal commits
     * the crash state through CrashStateCommitter.
     */
    public final void showRecoveryDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CrashStateCommitter.INSTANCE.commitState(getApplicationContext());
            }
        });
        confirmDialog.setTitle("温馨提示")
                .setMessage("检测到app多次出现问题，是否进入恢复模式?")
                .setButtonTexts("确认", "取消")
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecoveryModeHelper.INSTANCE.setRecoveryDialogShown(getApplicationContext(), false);
                        RecoveryModeHelper.INSTANCE.setRecoveryFlag(getApplicationContext(), true);
                        confirmDialog.dismissAllowingStateLoss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecoveryModeHelper.INSTANCE.setRecoveryDialogShown(getApplicationContext(), false);
                        confirmDialog.dismissAllowingStateLoss();
                    }
                });
        confirmDialog.show(getSupportFragmentManager());
    }

    @Override
    public void hideErrorViews() {
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        findViewById(R.id.error_layout).setVisibility(View.GONE);
    }

    @Override
    public void routeToMainEntry() {
        // Runs on a pool thread and loops until the push SDK reports it is initialized and at
        // least 3000 ms have passed since the task began. For example, if init finishes at 1200 ms
        // the route starts at 3000 ms; if it finishes at 4500 ms the route starts then.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                while (true) {
                    // 等待友盟初始化完成，且至少停留3秒
                    if (UMConfigure.isInit && System.currentTimeMillis() - time >= 3000) {
                        Bundle arguments = getIntent().getExtras();
                        // The main-entry route goes through withGreenChannel and carries the
                        // launch extras when there are any.
                        Request request = RouterExtensionsKt.withGreenChannel(RouterFacade.route("/main/entry"));
                        if (arguments != null) {
                            request.putExtras(arguments).start(SplashActivity.this, routeCallback);
                        } else {
                            request.start(SplashActivity.this, routeCallback);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    /**
     * Checks run in order: consent, then anonymous login, then autoLogin. Without consent it only
     * shows the dialog; the agree button calls back here with false.
     */
    @Override
    public void checkLoginAndRoute(boolean autoLogin) {
        if (!presenter.isPolicyAgreed()) {
            showPrivacyDialog();
            return;
        }
        // When an anonymous login is needed, a token is requested and the route to the main entry
        // starts, whatever autoLogin is.
        if (AuthHelper.needsAnonymousLogin()) {
            AuthHelper.requestAnonymousToken();
            routeToMainEntry();
        } else {
            // true hands routing to the presenter; false goes straight to login with
            // tokenExpiredLogin false.
            if (autoLogin) {
                presenter.routeToMain();
            } else {
                routeToLogin(false);
            }
        }
    }

    @Override
    public void logoutAndRoute() {
        AppGlobals.getAccountProvider().logout();
        routeToLogin(true);
    }

    @Override
    public void loadSplashImage(String imageUrl) {
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        // Glide is bound to the application here rather than this activity, so the callback can
        // arrive after the splash is gone; the drawable is applied only while the activity is
        // neither finishing nor destroyed.
        Glide.with(AppGlobals.getApplication()).asDrawable().load(imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (!isFinishing() && !isDestroyed()) {
                    findViewById(R.id.splash_container).setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both early branches call invokeOnCreate(true, ...) instead of onCreate and create no
        // presenter or layout, so no SplashView callbacks arrive on those paths.
        if (RecoveryModeHelper.INSTANCE.isRecoveryMode(getApplicationContext())
                || RecoveryModeHelper.INSTANCE.isRecoveryDone(getApplicationContext())) {
            RecoveryModeHelper.INSTANCE.handleRecoveryExit(this);
            super.invokeOnCreate(true, savedInstanceState);
            finish();
            return;
        }
        // When the recovery prompt is due, only the dialog is shown, with no layout or presenter
        // behind it.
        if (RecoveryModeHelper.INSTANCE.shouldShowRecoveryDialog(getApplicationContext())) {
            super.invokeOnCreate(true, savedInstanceState);
            showRecoveryDialog();
            return;
        }
        super.onCreate(savedInstanceState);
        presenter = new SplashPresenter();
        presenter.attachView(this);

        // A launcher MAIN intent reaching an instance that is not the task root means the app
        // already has a task, so this copy finishes instead of starting over.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        //沉浸式状态栏
        WindowHelper.INSTANCE.applyImmersiveMode(this);

        // setContentView must come before initViews, which looks up splash_container; data is
        // loaded only after the presenter has started.
        setContentView(R.layout.activity_splash);
        initViews();
        loadPresenterData();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowHelper.INSTANCE.applyImmersiveMode(this);
        // Shows the consent dialog again when it was created but is no longer on screen, for
        // example after returning to the activity.
        if (privacyDialog != null && !privacyDialog.isDialogShown()) {
            privacyDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onLinkClicked(String widgetId, URLSpan urlSpan) {
        // 点击服务协议或者隐私政策
        String url = urlSpan.getURL();
        // Only http and https links are opened; any other link in the dialog text is ignored.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        // Opens the URL on the /base/web route with no context or callback, so the splash stays
        // beneath it.
        RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/web")).putExtras(arguments).start();
    }
}
