/*
 * Sets up process-wide services and, in the main process only, tracks activities. onCreate enables
 * the web fragment, gives each non-main process its own WebView data directory on Android P and
 * above, then runs AppGlobals, WebView cleanup, SDKs, HTTP interceptors, the logger, the key-value
 * store, AppContext and the module bridge in that order. The main process alone also starts
 * keep-alive, automatic page collection, the RxJava error handler and the lifecycle callbacks that
 * fill the static activityStack and activeActivityCount. getWorkManagerConfiguration serves
 * WorkManager's settings through Configuration.Provider.
 */
package com.telrolia.ecloudbase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.work.Configuration;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.AppContext;
import app.common.AppGlobals;
import app.common.WebViewResourceHelper;
import app.network.interceptor.AuthHeaderInterceptor;
import app.network.interceptor.TokenRefreshInterceptor;
import app.network.interceptor.LogInterceptor;
import app.network.interceptor.SignatureInterceptor;
import app.network.interceptor.UrlNormalizeInterceptor;
import bridge.ModuleBridgeDispatcher;

import app.network2.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import storage.KeyValueStore;

import log.ConsoleLogConfig;
import log.ConsoleLogger;
import log.FileLogConfig;
import log.FileLogger;
import log.Logger;

import okhttp3.Interceptor;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import sdk.SdkInitializer;

import web.BaseWebFragment2;

public class BaseApplication extends Application implements Configuration.Provider {
    /**
     * Raw-typed view of the same stack object as activityStack.
     */
    public static Stack getActivities() {
        return activityStack;
    }

    /**
     * Stays null until registerActivityCallbacks runs, which onCreate does only in the main
     * process; getTopActivity calls size() on it and so needs that call first.
     */
    public static Stack<Activity> activityStack;

    /**
     * Counts activities started and not yet stopped: one screen visible gives 1, and 0 means none
     * is started.
     */
    public static int activeActivityCount;

    public static int incrementActivityCount() {
        // Post-increment returns the old value: with the count at 2 this returns 2 and leaves 3.
        return activeActivityCount++;
    }

    public static int decrementActivityCount() {
        // Also returns the old value: from 3 it returns 3 and leaves 2.
        return activeActivityCount--;
    }

    public static Activity getTopActivity() {
        int size = activityStack.size();
        if (size > 0) {
            // Activities are added in creation order, so the last element is the most recently
            // created one not yet destroyed.
            return activityStack.lastElement();
        }
        return null;
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }


    // WorkManager 配置
    @Override
    public Configuration getWorkManagerConfiguration() {
        // JobScheduler job IDs 0 to 1000 are reserved for WorkManager, so other jobs in the app
        // must use IDs outside this range.
        return new Configuration.Builder()
                .setJobSchedulerJobIdRange(0, 1000)
                .setDefaultProcessName(getPackageName())
                .setMinimumLoggingLevel(Log.ERROR)
                .build();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Resource replacement runs only in the process named after the package, the main process.
        if (getPackageName().equals(AppGlobals.getProcessName(base))) {
            WebViewResourceHelper.getInstance().replaceContextResources(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseWebFragment2.setGlobalEnabled(true);

        // From Android P, processes cannot share one WebView data directory, and the suffix must
        // be set before that process uses any WebView; the main process keeps the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AppGlobals.getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        AppGlobals.init(this);
        WebViewResourceHelper.getInstance().destroyWebView(this);
        if (!AppGlobals.isDebuggable()) {
            // Umeng SDK logging is switched off unless the build is debuggable.
            UMConfigure.setLogEnabled(false);
        }

        SdkInitializer.init(this);
        initHttpInterceptors();
        initLogger();
        initAppService();
        AppContext.INSTANCE.init(this);

        ModuleBridgeDispatcher.INSTANCE.notifyAppCreated(this);

        // 仅在主进程中执行
        if (getPackageName().equals(AppGlobals.getProcessName(this))) {
            com.telrolia.module_location.alive.util.KeepAliveManager.INSTANCE.start();
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // Without this handler, RxJava passes errors that no subscriber receives to the
            // thread's uncaught-exception handler, which can crash the app; here they are only
            // logged.
            initRxErrorHandler();
            registerActivityCallbacks();
        }
    }

    public final void registerActivityCallbacks() {
        if (activityStack == null) {
            // Reuses an existing stack, so activities tracked before a repeat call are kept.
            activityStack = new Stack<Activity>();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                decrementActivityCount();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                incrementActivityCount();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Drops destroyed activities so the stack holds only live ones and does not keep
                // them in memory.
                activityStack.remove(a);

            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activityStack.add(a);
            }
        });
    }

    /**
     * The three fixed application interceptors come before any supplied by the account provider.
     * TokenRefreshInterceptor is added first among network interceptors and LogInterceptor last.
     * With no account provider, only the fixed ones are added.
     */
    public final void initHttpInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> netWorkInterceptors = new ArrayList<>();
        // TokenRefreshInterceptor goes first in the network list; interceptors are registered with
        // ApiClient in list order, so list order is chain order.
        netWorkInterceptors.add(new TokenRefreshInterceptor());
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        interceptors.add(new UrlNormalizeInterceptor());
        interceptors.add(new AuthHeaderInterceptor());
        interceptors.add(new SignatureInterceptor());
        if (accountProvider != null) {
            netWorkInterceptors.addAll(accountProvider.getNetWorkInterceptor());
            interceptors.addAll(accountProvider.getInterceptorList());
        }
        // Appended after the provider's interceptors, so LogInterceptor is the last network
        // interceptor registered.
        netWorkInterceptors.add(new LogInterceptor());
        for (Interceptor interceptor : netWorkInterceptors) {
            ApiClient.getInstance().addNetworkInterceptor(interceptor);
        }
        for (Interceptor interceptor : interceptors) {
            ApiClient.getInstance().addInterceptor(interceptor);
        }
    }

    public final void initAppService() {
        // Guarded so a second call in the same process does not initialise the store again.
        if (!KeyValueStore.isInitialized()) {
            KeyValueStore.init(this)
                    .start();
        }
    }

    @SuppressWarnings("unchecked")
    public final void initLogger() {
        // Logger.init runs first, before existing loggers are cleared and new ones added.
        Logger.init(this);
        FileLogConfig fileLoggerConfig = FileLogConfig.builder()
                .setCompress(false)
                .setLevel(0)
                .setTag("ECloudLog")
                .build();

        ConsoleLogConfig consoleLoggerConfig = ConsoleLogConfig.builder()
                .setTag("ECloudLog")
                .build();

        try {
            Logger.clearLoggers(); // remove existing loggers
            // Level 0 with no compression; isLoggable makes the file logger write only in
            // non-debuggable builds.
            Logger.addLogger(new FileLogger(fileLoggerConfig) { // add file logger
                @Override
                public boolean isLoggable(int logLevel, String str) {
                    return !AppGlobals.isDebuggable();
                }
            });

            Logger.addLogger(new ConsoleLogger(consoleLoggerConfig) { // add console logger
                @Override
                public boolean isLoggable(int logLevel, String str) {
                    // The console logger accepts every level in every build.
                    return true;
                }
            });

        } catch (Throwable e) {
            // If adding a logger throws after clearLoggers, startup continues with only the
            // loggers added before the throw.
            e.printStackTrace();
        }
    }

    /**
     * With baseOnly true, only Application.onCreate runs and all of this class's setup is
     * skipped.
     */
    public void onCreate(boolean baseOnly) {
        if (baseOnly) {
            super.onCreate();
        } else {
            onCreate();
        }
    }


    public final void initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only the message goes to Logger; the full stack trace is printed to standard
                // error on the next line.
                Logger.error("rxjava出错:" + throwable.getMessage());
                throwable.printStackTrace();
            }
        });
    }
}
