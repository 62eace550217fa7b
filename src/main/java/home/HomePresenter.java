/*
 * Drives the home screen: it reads data from HomeModel, calls shared services through the router,
 * and pushes the results into HomeView. Most methods build an RxJava chain that fetches on the io
 * scheduler, switches to the main thread before touching the view, prints any error, and adds the
 * subscription to the presenter's disposables. loadMainTabs builds the tab bar and hands the
 * launch intent to handleIntent only on completion, so a tab switch requested by the intent runs
 * after the tabs exist. checkLogUpload and uploadLogger share log upload state through the
 * logUploading flag and a stored upload timestamp.
 */
package home;

import account.AccountInfo;
import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.DebugMonitor;
import app.common.DeviceIdProvider;
import app.common.LogUploader;

import app.common2.NamedStore;

import log.Logger;

import app.mvp.BasePresenter;

import app.zenbefen.RecoveryModeHelper;

import app.router.RouterFacade;

import app.badge.BadgeService;
import notice.NoticeService;
import push.PushService;

import utils.ApkInstaller;
import app.util.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.ecloud.MainActivity;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.api.bean.Org;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<HomeView, HomeModel> {

    /**
     * Main-thread handler that syncOrgSettings uses to post the WebView debugging toggle.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 标志logger日志正在上报
     */
    public final AtomicBoolean logUploading = new AtomicBoolean(false);

    @Override
    public HomeModel createModel() {
        return new HomeModel();
    }

    public void refreshNoticeBadge() {
        // Emits the unread count only when notifications are enabled. Otherwise the flowable
        // completes with no item and the badge keeps its last value. The count query runs on the
        // io scheduler and updateBadge runs on the main thread.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                if (dataModel.isNotificationEnabled()) {
                    int count = RouterFacade.getService(NoticeService.class)
                            .setAlias("/notification/noticeservice")
                            .getService().getUnreadCount();
                    e.onNext(count);
                } else {
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        view.updateBadge("/notification/entry", "", integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }


    public void startNoticeService() {
        // Skipped when notifications are disabled or the model reports the service already
        // running. Otherwise the subscription returned by start joins the disposables.
        if (dataModel.isNotificationEnabled() && !dataModel.isNoticeServiceRunning()) {
            Disposable disposable = RouterFacade.getService(NoticeService.class)
                    .setAlias("/notification/noticeservice")
                    .getService().start();
            disposables.add(disposable);
        }
    }


    public void syncOrgSettings() {
        // Two maps run over the organisation list JSON. The first stores the developer and log
        // flags for the current organisation, the second decides whether the login prompt is
        // needed, and the subscriber applies WebView debugging and the prompt on the main thread.
        Disposable disposable = dataModel.getOrgList()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String t) throws Exception {
                        if (!TextUtils.isEmpty(t)) {
                            // Organisations are matched by sysId against the signed-in account and
                            // only the first match is applied. A null or empty list string leaves
                            // the stored flags as they were.
                            String orgCode = AccountInfo.getSysId();
                            List<Org.DataBean> orgList = new Gson().fromJson(t,
                                    new TypeToken<List<Org.DataBean>>() {
                                    }.getType());
                            for (Org.DataBean dataBean : orgList) {
                                if (dataBean.getSysId().equals(orgCode)) {
                                    // A flag counts as on only when the field is present and
                                    // equals 1; null or any other value gives false.
                                    boolean isDeveloper = dataBean.getIsDeveloper() != null && dataBean.getIsDeveloper() == 1;//是否是开发者
                                    boolean isLogEnable = dataBean.getIsUploadLog() != null && dataBean.getIsUploadLog() == 1;// 是否打开日志上报
                                    PreferenceUtil.put(AppGlobals.getApplication(), "isDeveloper", isDeveloper);
                                    DebugMonitor.restart();
                                    PreferenceUtil.put(AppGlobals.getApplication(), "isLogEnable", isLogEnable);
                                    view.setLogFlags(isDeveloper, isLogEnable);
                                    break;
                                }
                            }
                        }
                        // Returns the raw string unchanged so the next map can parse it again as a
                        // JSONArray.
                        return t;
                    }
                })
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String t) throws Exception {
                        boolean isShowLoginPrompt;
                        if (TextUtils.isEmpty(t)) {
                            isShowLoginPrompt = true;
                        } else {
                            JSONArray jsonArray = new JSONArray(t);
                            String curOrgSysId = AccountInfo.getSysId();
                            // The prompt is shown by default. It is cleared only when some entry's
                            // sysId equals the current one, and that same match triggers push
                            // service initialisation. For example, a list with sysIds "a" and "b"
                            // while the account is on "c" shows the prompt and does not start
                            // push.
                            isShowLoginPrompt = true;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject orgObj = jsonArray.optJSONObject(i);
                                if (orgObj.optString("sysId").equals(curOrgSysId)) {
                                    isShowLoginPrompt = false;
                                    initPushService();
                                    break;
                                }
                            }
                        }
                        return isShowLoginPrompt;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isShowLoginPrompt) throws Exception {
                        // The developer flag is read back from preferences rather than passed from
                        // the first map. When no organisation matched, the value stored by an
                        // earlier run decides, and false is used if none was ever stored.
                        boolean isDeveloper = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false);
                        if (isDeveloper) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DWebView.setWebContentsDebuggingEnabled(true);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DWebView.setWebContentsDebuggingEnabled(false);
                                }
                            });
                        }
                        if (isShowLoginPrompt) {
                            view.showLoginPrompt();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    public void refreshWorkbenchBadge() {
        // Does nothing when the model reports the workbench disabled.
        if (isWorkbenchEnabled()) {
            Disposable disposable = dataModel.getWorkbenchBadges()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<List<BadgeService.BadgeInfo>, Integer>() {
                        @Override
                        public Integer apply(List<BadgeService.BadgeInfo> badgeInfos) throws Exception {
                            int count = 0;
                            for (BadgeService.BadgeInfo badge : badgeInfos) {
                                count += badge.getCount();
                            }
                            return count;
                        }
                    })
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // Posts a NamedStore event named refreshWorkbenchBadge, then sets the
                            // workbench entry badge to the sum.
                            NamedStore.post(new NamedStore("refreshWorkbenchBadge"));
                            view.updateBadge("/workbench/entry", "", integer);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // On failure it falls back to refreshWorkbench, which reads a single
                            // count from the model instead of the per-badge list.
                            refreshWorkbench();
                        }
                    });
            disposables.add(disposable);
        }
    }

    public boolean isWorkbenchEnabled() {
        return dataModel.isWorkbenchEnabled();
    }

    public void handleIntent(Intent intent) {

        // Intents are handled in a fixed order. A sysId for another organisation wins and opens
        // that workspace. With no route, only the workbenchNotice type acts, by switching to the
        // workbench tab. Otherwise the route is started through the router. A null extras bundle
        // is ignored.
        Bundle bundle = intent.getExtras();

        if (null == bundle) {
            return;
        }

        String sysId = bundle.getString("sysId");  // sysId
        if (!TextUtils.isEmpty(sysId) && !sysId.equals(AccountInfo.getSysId())) {
            view.openWorkspace(sysId, bundle);
            return;
        }

        String route = bundle.getString("route");  // 路由键
        String type = bundle.getString("type");

        if (TextUtils.isEmpty(route)) {
            if ("workbenchNotice".equals(type)) {
                if (view instanceof MainActivity) {
                    ((MainActivity) view).switchTab("/workbench/entry", "");
                }
            }
            return;
        }

        // Notification routes are handed to the view and are then also started through the router
        // below.
        if (route.contains("/notification")) {
            view.openNotification(route, bundle);
        }

        RouterFacade.route(route).putExtras(bundle).start();

        if ("notice".equals(type)) {
        } else if ("workNotice".equals(type)) {
            // A workNotice that carries a url also opens the web page with its title. This happens
            // 300 ms after the route is started, so the web page opens after the routed screen.
            if (!TextUtils.isEmpty(bundle.getString("url"))) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle bun = new Bundle();
                        bun.putString("title", bundle.getString("title"));
                        bun.putString("url", bundle.getString("url"));
                        RouterFacade.route("/base/web").putExtras(bun).start();
                    }
                }, 300);
            }
        }

    }

    /**
     * 上报用户日志（距上次上报不足一小时则跳过），或移除日志上报时间戳
     */
    public void uploadLogger(boolean isDeveloper) {
        if (isDeveloper) {
            Logger.info("主页面检测需要上报用户日志");

            // A missing timestamp reads as -1 and never blocks. Uploads are spaced at least
            // 3,600,000 ms apart: if the last upload was at T, a call at T plus 30 minutes sees a
            // gap of 1,800,000 and returns early.
            long previousUploadTimestamp = (long) PreferenceUtil.get(AppGlobals.getApplication(), "uploadLoggerTimestamp", -1L);
            if (previousUploadTimestamp >= 0 && System.currentTimeMillis() - previousUploadTimestamp < 1000 * 60 * 60) {
                Logger.info("距离上次上报日志未超过一小时");
                return;
            }

            // The flag is set before subscribing and cleared in both callbacks, so checkLogUpload
            // does not start a second upload while one is running.
            logUploading.set(true);
            Disposable disposable = LogUploader.getInstance().uploadLogFile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseHttpBean>() {
                        @Override
                        public void accept(BaseHttpBean baseHttpBean) throws Exception {
                            Logger.info("主页面上报日志成功！");
                            logUploading.set(false);
                            // Only success clears the uploader's waiting flag and records the
                            // time. After a failure the waiting flag stays set, so the next
                            // checkLogUpload tries again.
                            LogUploader.getInstance().clearWaitingFlag();
                            PreferenceUtil.put(AppGlobals.getApplication(), "uploadLoggerTimestamp", System.currentTimeMillis());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            logUploading.set(false);
                            throwable.printStackTrace();
                            Logger.info("主页面上报日志失败！");
                        }
                    });
            disposables.add(disposable);
        } else {
            // Called with isDeveloper false, it removes the timestamp, so the next developer
            // upload is not throttled.
            Logger.info("移除日志上报时间戳");
            PreferenceUtil.remove(AppGlobals.getApplication(), "uploadLoggerTimestamp");
        }
    }

    public final void refreshWorkbench() {
        // Single-count badge refresh, also used as the error fallback of refreshWorkbenchBadge.
        // This chain sets no subscribeOn, so the model's flowable decides where the count is
        // fetched, and only the badge update is moved to the main thread.
        Disposable disposable = dataModel.getWorkbenchBadge()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        view.updateBadge("/workbench/entry", "", integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    public void initPushService() {
        // Looks up the push service by its router alias and initialises it. syncOrgSettings calls
        // this once the current organisation appears in the list.
        PushService pushService = RouterFacade.getService(PushService.class).setAlias("/main/pushservice").getService();
        pushService.init();
    }

    /**
     * logger日志上报
     */
    public void checkLogUpload() {
        // Acts only when the uploader reports a pending upload and no upload is in flight. Calling
        // uploadLogger(false) first removes the stored timestamp, so the following
        // uploadLogger(true) skips the one-hour check and uploads at once.
        if (LogUploader.getInstance().hasWaitingUpload()) {
            if (!logUploading.get()) {
                Logger.info("标志位->当前需要上报logger日志");
                uploadLogger(false);
                uploadLogger(true);
            } else {
                Logger.info("主界面resume时，当前已经在上报日志了!");
            }
        }
    }

    public void resetState() {
        RecoveryModeHelper.INSTANCE.reset(AppGlobals.getApplication());
    }

    public void checkCallKit() {
        // Finds the first activity in the stack whose class name matches the call screen. One
        // second later it starts that class again from that activity. The loop stops at the first
        // match.
        for (final Activity activity : BaseApplication.getActivityStack()) {
            if ("com.telrolia.tencent_tui_callkit.view.CallKitActivity".equals(activity.getClass().getName())) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(activity, Class.forName("com.telrolia.tencent_tui_callkit.view.CallKitActivity"));
                            activity.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }, 1000);
                break;
            }
        }
        // The call entry is shown when calls are enabled for the account, or else when the account
        // config JSON contains a sipCall object. A missing provider, an empty config or unparsable
        // JSON shows nothing.
        if (AccountHelper.isCallEnabled()) {
            view.showCallKit();
        } else {
            final IAccountProvider accountProvider = AppGlobals.getAccountProvider();
            if (null != accountProvider) {
                String config = accountProvider.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    try {
                        JSONObject configObject = new JSONObject(config);
                        if (configObject.optJSONObject("sipCall") != null) {
                            view.showCallKit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void checkUpdate() {
        Disposable disposable = dataModel.checkAppUpdate()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<UpdateInfo>() {
                    @Override
                    public boolean test(UpdateInfo updateInfo) throws Exception {
                        // An update is kept only when the status is success and the remote
                        // versionCode exceeds the installed one. With a current sysId, a non-empty
                        // whitelist decides by a substring test on the sysId. Failing that, a
                        // non-empty device token string decides by the device id. With neither, or
                        // with no sysId, the update is offered. For example, installed 40, remote
                        // 41, whitelist "s1,s2" and sysId "s2" shows the update.
                        if (updateInfo.getStatu().equals("success") && updateInfo.getResult().getVersionCode() > ApkInstaller.getVersionCode(AppGlobals.getApplication())) {
                            String currentSysId = AccountInfo.getSysId();
                            if (!TextUtils.isEmpty(currentSysId)) {
                                if (!TextUtils.isEmpty(updateInfo.getResult().getWhiteList())) {
                                    return updateInfo.getResult().getWhiteList().contains(currentSysId);
                                } else if (!TextUtils.isEmpty(updateInfo.getResult().getDeviceToken())) {
                                    return updateInfo.getResult().getDeviceToken().contains(DeviceIdProvider.getDeviceId(AppGlobals.getApplication()));
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateInfo>() {
                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        view.showUpdate(updateInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }


    public void applyConfig() {
        JSONObject json = dataModel.getConfig();
        // The config is shown only when the model returns a non-null object with at least one key.
        if (null != json && json.length() > 0) {
            view.showConfig(json);
        }
    }

    public void loadMainTabs(final Intent intent) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<List<EPConfigBean.MainPageTabsBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<EPConfigBean.MainPageTabsBean>> e) throws Exception {
                // The model's tab JSON array is read and converted to beans with Gson on the io
                // scheduler, then emitted as one list followed by completion.
                JSONArray jsonArray = dataModel.getMainPageTabs();
                ArrayList<EPConfigBean.MainPageTabsBean> list = new Gson().fromJson(jsonArray.toString(),
                        new TypeToken<ArrayList<EPConfigBean.MainPageTabsBean>>() {
                        }.getType());
                e.onNext(list);
                e.onComplete();
            }
        }, BackpressureStrategy.DROP).
                subscribeOn(Schedulers.io())
                /* filter out tabs with an empty route */
                .flatMap(new Function<List<EPConfigBean.MainPageTabsBean>, Publisher<EPConfigBean.MainPageTabsBean>>() {
                    @Override
                    public Publisher<EPConfigBean.MainPageTabsBean> apply(List<EPConfigBean.MainPageTabsBean> mainPageTabsBeans) throws Exception {
                        return Flowable.fromIterable(mainPageTabsBeans);
                    }
                })
                .filter(new Predicate<EPConfigBean.MainPageTabsBean>() {
                    @Override
                    public boolean test(EPConfigBean.MainPageTabsBean mainPageTabsBean) throws Exception {
                        // Tabs with a null or empty route are dropped before de-duplication.
                        return !TextUtils.isEmpty(mainPageTabsBean.getRoute());
                    }
                })
                /* save unique tab with route as a key */
                .distinct(new Function<EPConfigBean.MainPageTabsBean, String>() {
                    @Override
                    public String apply(EPConfigBean.MainPageTabsBean mainPageTabsBean) throws Exception {
                        // Web container routes use the route plus the name as the key, so several
                        // web tabs survive, while other routes keep only their first tab. For
                        // example, two "/base/webcontainer" tabs named "A" and "B" get keys
                        // "/base/webcontainerA" and "/base/webcontainerB" and both remain, but a
                        // second "/workbench/entry" tab is dropped.
                        if ("/base/webcontainer".equals(mainPageTabsBean.getRoute()) || "/base/webtitlecontainer".equals(mainPageTabsBean.getRoute())) {
                            return mainPageTabsBean.getRoute() + mainPageTabsBean.getName();
                        }
                        return mainPageTabsBean.getRoute();
                    }
                })
                .toList()
                .toFlowable()
                .map(new Function<List<EPConfigBean.MainPageTabsBean>, List<EPConfigBean.MainPageTabsBean>>() {
                    @Override
                    public List<EPConfigBean.MainPageTabsBean> apply(List<EPConfigBean.MainPageTabsBean> mainPageTabsBeans) throws Exception {
                        // The unique tabs are collected in order, and the whole list goes through
                        // the model's filterTabs before being emitted again one by one.
                        return dataModel.filterTabs(mainPageTabsBeans);
                    }
                })
                /* flat map */
                .flatMap(new Function<List<EPConfigBean.MainPageTabsBean>, Publisher<EPConfigBean.MainPageTabsBean>>() {
                    @Override
                    public Publisher<EPConfigBean.MainPageTabsBean> apply(List<EPConfigBean.MainPageTabsBean> mainPageTabsBeans) throws Exception {
                        return Flowable.fromIterable(mainPageTabsBeans);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EPConfigBean.MainPageTabsBean>() {
                    @Override
                    public void accept(EPConfigBean.MainPageTabsBean mainPageTabsBean) throws Exception {
                        // Tabs are added on the main thread in the order left after filtering.
                        view.addTab(mainPageTabsBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on normal completion, after every tab has been added. If any
                        // step errors, the error consumer runs instead and the intent is not
                        // handled.
                        handleIntent(intent);
                    }
                });
        disposables.add(disposable);
    }

    public String resolveTitle(String route) {
        return dataModel.getTitle(route);
    }
}
