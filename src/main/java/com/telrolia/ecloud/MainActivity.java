/*
 * Hosts the home screen: a bottom bar whose tabs arrive through addTab, and a container in which
 * each tab's fragment is created through the router the first time the tab is shown. After that,
 * the fragment is only shown or hidden. tabBeans and fragments are keyed by the generated tab view
 * id. pendingBadges is keyed by route and tag, and holds counts for tabs not yet added until
 * addTab applies them. The presenter is attached before its loading calls, and it answers through
 * the HomeView methods such as addTab, showConfig and showUpdate.
 */
package com.telrolia.ecloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.google.gson.Gson;
import com.telrolia.ecloud.widget.BottomBar;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.ecloud.widget.IconBottomTab;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.MessageHost;
import app.common.AliveController;
import app.common.AppGlobals;
import app.common.BadgeHelper;
import app.common2.NamedStore;
import app.router.RouterFacade;
import app.update.UpdateDialog;
import bridge.ModuleBridgeDispatcher;
import com.telrolia.module_location.bridge.ModuleBridge;
import dialog.ConfirmDialog;
import home.HomePresenter;
import home.HomeView;
import listener.OnCheckedChangeListener;
import log.Logger;
import utils.ApkInstaller;

/**
 * 主页面：底部Tab来自单位配置（mainPageTabs），每个Tab显示其路由的Fragment；Tab角标；
 * 打开推送或路由带来的内容（handleIntent）。
 */
@Router(path = "/main/entry")
public class MainActivity extends BaseActivity<HomePresenter> implements HomeView, MessageHost, OnCheckedChangeListener {

    /**
     * Tab Fragment 参数中该Tab配置（JSON）的键
     */
    public static final String TAG_TAB_BEAN = "tag_tab_bean";

    public BottomBar bottomBar;
    /**
     * Tab的view id → 该Tab的配置，按添加顺序
     */
    public final Map<Integer, EPConfigBean.MainPageTabsBean> tabBeans = new LinkedHashMap<>();
    /**
     * Tab的view id → 已创建的Fragment
     */
    public final Map<Integer, Fragment> fragments = new LinkedHashMap<>();
    /**
     * 尚无对应Tab时到达的角标（Tab由配置异步加入，角标可能先到）：route + "\n" + tag → 角标数，加入该Tab时补上
     */
    public final Map<String, Integer> pendingBadges = new LinkedHashMap<>();
    /**
     * 当前Tab的路由
     */
    public String currentRoute = "";
    /**
     * 选中Tab的文字颜色：单位主题色（theme.global），未配置时为默认主题色
     */
    public int checkedTextColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.bottom_bar);
        // Tab changes come back to onCheckedChanged, which shows the matching fragment.
        bottomBar.setOnCheckedChangeListener(this);

        // Set before the presenter starts, so tabs added before showConfig use the default colour.
        checkedTextColor = ContextCompat.getColor(this, R.color.theme_color);

        presenter = new HomePresenter();
        presenter.attachView(this);
        // Paired with unregister in onDestroy.
        NamedStore.register(this);

        presenter.resetState();
        presenter.applyConfig();
        presenter.loadMainTabs(getIntent());
        presenter.syncOrgSettings();
        presenter.startNoticeService();
        presenter.checkUpdate();
        presenter.checkCallKit();

        reportEvent("appAccess", getClass().getSimpleName(), "/main/entry", "");
        ModuleBridgeDispatcher.INSTANCE.notifyMainActivityStateChange(ModuleBridge.STATE_ON_CREATE);
        AliveController.startAliveService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent rather than the launch one.
        setIntent(intent);
        presenter.handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created tab fragment, hidden ones included, receives each result, so a fragment
        // cannot rely on the result being meant for it.
        for (Fragment fragment : fragments.values()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshNoticeBadge();
        presenter.refreshWorkbenchBadge();
        presenter.checkLogUpload();
        ModuleBridgeDispatcher.INSTANCE.notifyMainActivityStateChange(ModuleBridge.STATE_ON_RESUME);
    }

    @Override
    public void onDestroy() {
        NamedStore.unregister(this);
        super.onDestroy();
    }

    /**
     * 角标事件：带route的刷新该Tab的角标；带tabName和num的直接设置（app_op_budge_num_update 另带route）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(NamedStore event) {
        // The notification and workbench routes are re-queried through the presenter, and their
        // num is ignored. Other routes are applied by tabName only, and a missing num counts as 0.
        if ("app_msg_op_budge_num_update".equals(event.getName())) {
            String route = (String) event.get("route");
            if ("/notification/entry".equals(route)) {
                presenter.refreshNoticeBadge();
            } else if ("/workbench/entry".equals(route)) {
                presenter.refreshWorkbenchBadge();
            } else if (event.get("tabName") != null) {
                // Every tab with this name gets the count, whatever its route. If no tab matches,
                // the count is dropped rather than kept pending as in updateBadge.
                setBadgeByName((String) event.get("tabName"), (Integer) event.getOrDefault("num", 0));
            }
        } else if ("app_op_budge_num_update".equals(event.getName())) {
            updateBadge((String) event.get("route"), (String) event.get("tabName"), (Integer) event.getOrDefault("num", 0));
        }
    }

    public final void setBadgeByName(String tabName, int count) {
        for (Map.Entry<Integer, EPConfigBean.MainPageTabsBean> entry : tabBeans.entrySet()) {
            if (TextUtils.equals(tabName, entry.getValue().getName())) {
                BottomTab tab = findViewById(entry.getKey());
                if (tab != null) {
                    tab.setBudgeNum(count);
                }
            }
        }
    }

    /**
     * 设置路由为route（tag非空时还要求Tab名称为tag）的Tab的角标；通知数同时显示在桌面图标上
     */
    @Override
    public void updateBadge(String route, String tag, int count) {
        // Becomes true if at least one tab took the count. Several tabs can match when tag is
        // empty.
        boolean shown = false;
        for (Map.Entry<Integer, EPConfigBean.MainPageTabsBean> entry : tabBeans.entrySet()) {
            EPConfigBean.MainPageTabsBean bean = entry.getValue();
            if (TextUtils.equals(route, bean.getRoute()) && (TextUtils.isEmpty(tag) || TextUtils.equals(tag, bean.getName()))) {
                BottomTab tab = findViewById(entry.getKey());
                if (tab != null) {
                    tab.setBudgeNum(count);
                    shown = true;
                }
            }
        }
        // Joins route and tag with a newline so addTab can split them back, and a null tag is
        // stored as empty, which matches any tab name. For example, route /notification/entry with
        // a null tag gives the key "/notification/entry\n".
        String pendingKey = route + "\n" + (tag == null ? "" : tag);
        // Once a count is shown, the pending entry is dropped so a later addTab does not apply an
        // older value. A count of zero for an absent tab is also kept pending.
        if (shown) {
            pendingBadges.remove(pendingKey);
        } else {
            pendingBadges.put(pendingKey, count);
        }
        if ("/notification/entry".equals(route)) {
            BadgeHelper.INSTANCE.updateBadge(null, count);
        }
    }

    /**
     * 推送的内容属于其他单位：切换到该单位，由其主页面再处理
     */
    @Override
    public void openWorkspace(String sysId, Bundle bundle) {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        if (accountProvider != null) {
            accountProvider.toggleLogin(sysId, bundle);
        }
    }

    /**
     * 通知类的内容：先切到通知Tab
     */
    @Override
    public void openNotification(String route, Bundle bundle) {
        // If no tab with the notification route has been added yet, switchTab finds nothing and
        // nothing changes.
        switchTab("/notification/entry", "");
    }

    @Override
    public void addTab(EPConfigBean.MainPageTabsBean mainPageTabsBean) {
        // A tab with an empty name becomes an icon-only tab.
        BottomTab tab = TextUtils.isEmpty(mainPageTabsBean.getName()) ? new IconBottomTab(this) : new BottomTab(this);
        // The generated id keys tabBeans and fragments, and it is the id the bar reports as
        // checked.
        tab.setId(View.generateViewId());
        tab.setTitle(mainPageTabsBean.getName());
        tab.setNormalTextColor(ContextCompat.getColor(this, R.color.bottom_tab_normal_text));
        tab.setCheckedTextColor(checkedTextColor);
        tab.setNormalIcon(mainPageTabsBean.getUncheckedIconUrl());
        tab.setCheckedIcon(mainPageTabsBean.getCheckedIconUrl());
        // The bean must be in tabBeans by the time the bar reports this id; otherwise
        // onCheckedChanged returns without showing a page.
        tabBeans.put(tab.getId(), mainPageTabsBean);
        // 第一个Tab默认选中，加入时即显示其页面
        if (bottomBar.checkedId == -1) {
            tab.setChecked(true);
        }
        bottomBar.addTab(tab);
        for (Map.Entry<String, Integer> pending : pendingBadges.entrySet()) {
            // The limit -1 keeps a trailing empty tag, so key[1] exists even when the tag was
            // empty.
            String[] key = pending.getKey().split("\n", -1);
            // Pending counts are applied but not removed. A pending count with an empty tag
            // therefore reaches every later tab with that route.
            if (TextUtils.equals(key[0], mainPageTabsBean.getRoute()) && (TextUtils.isEmpty(key[1]) || TextUtils.equals(key[1], mainPageTabsBean.getName()))) {
                tab.setBudgeNum(pending.getValue());
            }
        }
    }

    @Override
    public void onCheckedChanged(BottomBar bar, int checkedId) {
        // The bar's checked id changes even when the id has no bean.
        bar.setCheckedId(checkedId);
        EPConfigBean.MainPageTabsBean bean = tabBeans.get(checkedId);
        if (bean == null) {
            return;
        }
        // Read by getModuleTitle.
        currentRoute = bean.getRoute();
        showFragment(checkedId, bean);
    }

    /**
     * 显示该Tab的Fragment，首次选中时按路由创建（参数为该Tab的配置）；路由无Fragment时不显示内容
     */
    public final void showFragment(final int tabId, final EPConfigBean.MainPageTabsBean bean) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            // The other tabs' fragments are hidden, not removed, so their state survives
            // switching.
            if (entry.getKey() != tabId) {
                transaction.hide(entry.getValue());
            }
        }
        Fragment fragment = fragments.get(tabId);
        if (fragment != null) {
            transaction.show(fragment);
        }
        // Committed even when this tab has no fragment yet, so the previous tab's page disappears
        // while the router creates the new one.
        transaction.commitAllowingStateLoss();
        if (fragment != null) {
            return;
        }
        // First selection: the router creates the fragment asynchronously, with the tab's config
        // as its arguments.
        RouterFacade.route(bean.getRoute())
                .putExtras(tabArguments(bean))
                .start(this, new RouterCallback() {
                    @Override
                    public void onResult(Result result) {
                        Fragment created = result.getFragment();
                        if (created == null) {
                            Logger.warn("主页Tab的路由没有页面:" + bean.getRoute());
                            return;
                        }
                        // Recorded before it is added, so later calls to showFragment hide or show
                        // it.
                        fragments.put(tabId, created);
                        FragmentTransaction add = getSupportFragmentManager().beginTransaction();
                        // The route serves as the fragment's tag.
                        add.add(R.id.fragment_container, created, bean.getRoute());
                        // The user may switch tabs while the router works, so the new fragment is
                        // hidden unless its tab is still checked.
                        if (bottomBar.checkedId != tabId) {
                            add.hide(created);
                        }
                        add.commitAllowingStateLoss();
                        reportEvent(bean.getName(), created.getClass().getName(), bean.getRoute(), "");
                    }
                });
    }

    /**
     * Tab的完整配置（含Fragment用到的url、column、showBadge等项）作为Fragment参数，另在 TAG_TAB_BEAN 下放整条配置
     */
    public final Bundle tabArguments(EPConfigBean.MainPageTabsBean bean) {
        Bundle bundle = new Bundle();
        JSONObject tabConfig = null;
        // The raw JSON entry is found by matching both route and name against the typed bean. The
        // first match wins.
        JSONArray mainPageTabs = presenter.dataModel.getMainPageTabs();
        for (int i = 0; i < mainPageTabs.length(); i++) {
            JSONObject tab = mainPageTabs.optJSONObject(i);
            if (tab != null && TextUtils.equals(bean.getRoute(), tab.optString("route"))
                    && TextUtils.equals(bean.getName(), tab.optString("name", null))) {
                tabConfig = tab;
                break;
            }
        }
        // With no raw entry, only the bean serialised by Gson is passed, under TAG_TAB_BEAN.
        if (tabConfig == null) {
            bundle.putString(TAG_TAB_BEAN, new Gson().toJson(bean));
            return bundle;
        }
        Iterator<String> keys = tabConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = tabConfig.opt(key);
            // Only boolean, int, long, double and string values are copied. Nested objects, arrays
            // and nulls stay only in the JSON under TAG_TAB_BEAN. For example,
            // {"route":"/web","showBadge":true,"column":4} gives a string route, a boolean
            // showBadge and an int column.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            }
        }
        bundle.putString(TAG_TAB_BEAN, tabConfig.toString());
        return bundle;
    }

    @Override
    public void setLogFlags(final boolean isDeveloper, boolean isLogEnable) {
        // The developer monitor changes on the UI thread and is skipped once the activity is
        // finishing. uploadLogger runs on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (isDeveloper) {
                    developerMonitor.show(MainActivity.this);
                } else {
                    developerMonitor.hide(MainActivity.this);
                }
            }
        });
        presenter.uploadLogger(isLogEnable);
    }

    /**
     * 当前账号已不在所选单位中：提示后退出登录
     */
    @Override
    public void showLoginPrompt() {
        // A dialog cannot be shown on a finishing or destroyed activity, so the prompt is skipped
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        // Without cancel or a cancel button, confirming and logging out is the only way to leave
        // the dialog.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.main_login_prompt))
                .setCancelBtnVisible(false)
                .setConfirmText(getString(R.string.main_login_prompt_confirm))
                .setButtonListeners(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
                        if (accountProvider != null) {
                            accountProvider.logout();
                        }
                        RouterFacade.route("/login/entry")
                                .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .start();
                        finish();
                    }
                })
                .showDialog(getSupportFragmentManager());
    }

    @Override
    public void showCallKit() {
        Logger.info("单位已开通通话");
    }

    /**
     * 新版本提示，服务端的强制版本高于本机版本时强制更新
     */
    @Override
    public void showUpdate(UpdateInfo data) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new UpdateDialog().setChangelog(data.getResult().getMsg())
                .setForceUpdate(data.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(getApplicationContext()))
                .setVersionName(data.getResult().getVersionName())
                .setDownloadUrl(data.getResult().getUpdateUrl())
                .setExpectedMd5(data.getResult().getFileMD5())
                .setPackageName(data.getResult().getPackageName())
                .show(getSupportFragmentManager());
    }

    /**
     * 单位配置：选中Tab的文字用单位主题色（theme.global）
     */
    @Override
    public void showConfig(JSONObject config) {
        JSONObject theme = config.optJSONObject("theme");
        // A missing theme or global key gives an empty string, and the default colour stays.
        String themeColor = theme != null ? theme.optString("global") : "";
        if (TextUtils.isEmpty(themeColor)) {
            return;
        }
        try {
            checkedTextColor = Color.parseColor(themeColor);
        } catch (IllegalArgumentException e) {
            Logger.warn("单位主题色无效:" + themeColor);
            return;
        }
        // Tabs already added get the colour here. Later tabs take it from checkedTextColor in
        // addTab.
        for (BottomTab tab : bottomBar.getTabList()) {
            tab.setCheckedTextColor(checkedTextColor);
        }
    }

    /**
     * 通知页的标题：当前Tab的名称
     */
    @Override
    public String getModuleTitle() {
        // currentRoute is empty until a tab with a bean has been selected.
        return presenter.resolveTitle(currentRoute);
    }

    /**
     * 切到路由为route（name非空时还要求Tab名称为name）的Tab
     */
    @Override
    public void switchTab(String route, String name) {
        for (Map.Entry<Integer, EPConfigBean.MainPageTabsBean> entry : tabBeans.entrySet()) {
            EPConfigBean.MainPageTabsBean bean = entry.getValue();
            if (TextUtils.equals(route, bean.getRoute()) && (TextUtils.isEmpty(name) || TextUtils.equals(name, bean.getName()))) {
                // Goes through the bar's click handling, as a tap would. Only the first matching
                // tab is used.
                bottomBar.onClick(findViewById(entry.getKey()));
                return;
            }
        }
    }
}
