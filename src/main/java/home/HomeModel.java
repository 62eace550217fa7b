/*
 * Gives the home screen its data: the current organisation's config with its main-page tabs, the
 * organisation list, the workbench badges and the app update check. Every tab lookup goes through
 * getConfig, which fetches and parses the config text again on each call, so the class keeps no
 * cached state and a changed config shows on the next call. getOrgList and getWorkbenchBadge wrap
 * their work in Flowable.fromCallable, so nothing runs until a subscriber subscribes, and it runs
 * on that subscriber's scheduler.
 */
package home;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.badge.BadgeService;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.router.RouterFacade;
import io.reactivex.Flowable;

/**
 * 主页面数据：当前单位的配置（主页Tab）、单位列表、工作台角标、版本更新。
 */
public class HomeModel extends EmptyTask {

    /**
     * 拉取通知的服务（通知模块）
     */
    public static final String NOTICE_PULL_SERVICE = "com.telrolia.module_notification.service.NoticePullService";

    /**
     * 当前单位的配置，未登录或无配置时为空对象
     */
    public JSONObject getConfig() {
        // With no account provider or an empty config string, control falls through to a new empty
        // JSONObject, so callers never receive null.
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        if (accountProvider != null) {
            String config = accountProvider.getConfig();
            if (!TextUtils.isEmpty(config)) {
                // Malformed JSON is caught and its stack trace printed, and the method then also
                // returns the empty object.
                try {
                    return new JSONObject(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new JSONObject();
    }

    /**
     * 配置的主页Tab，未配置时为空数组
     */
    public JSONArray getMainPageTabs() {
        // optJSONArray gives null both for a missing key and for a value that is not an array;
        // both become an empty array, so the loops below run zero times.
        JSONArray mainPageTabs = getConfig().optJSONArray("mainPageTabs");
        return mainPageTabs != null ? mainPageTabs : new JSONArray();
    }

    /**
     * 配置了该路由的Tab
     */
    public boolean hasTab(String route) {
        JSONArray mainPageTabs = getMainPageTabs();
        for (int i = 0; i < mainPageTabs.length(); i++) {
            JSONObject tab = mainPageTabs.optJSONObject(i);
            // optString gives an empty string for a tab without a route, so such a tab never
            // matches a non-empty route; the first matching tab ends the search.
            if (tab != null && route.equals(tab.optString("route"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该路由的Tab名称，无此Tab时为空串
     */
    public String getTitle(String route) {
        JSONArray mainPageTabs = getMainPageTabs();
        for (int i = 0; i < mainPageTabs.length(); i++) {
            JSONObject tab = mainPageTabs.optJSONObject(i);
            // Unlike hasTab, an empty route is rejected here, so it never matches a tab that lacks
            // a route; a matching tab with no name also yields an empty string.
            if (tab != null && !TextUtils.isEmpty(route) && route.equals(tab.optString("route"))) {
                return tab.optString("name");
            }
        }
        return "";
    }

    /**
     * 视频模块的Tab（/qvideo/...）仅在单位开通视频时显示
     */
    public List<EPConfigBean.MainPageTabsBean> filterTabs(List<EPConfigBean.MainPageTabsBean> tabs) {
        // The video flag is read once per call; the input list is left unchanged and a new list
        // keeps the original order. With video off, tabs routed /qvideo/live and /workbench/entry
        // leave only the workbench tab.
        boolean videoEnabled = AccountHelper.isVideoEnabled();
        List<EPConfigBean.MainPageTabsBean> result = new ArrayList<>();
        for (EPConfigBean.MainPageTabsBean tab : tabs) {
            if (!videoEnabled && tab.getRoute().startsWith("/qvideo/")) {
                continue;
            }
            result.add(tab);
        }
        return result;
    }

    public boolean isNotificationEnabled() {
        return hasTab("/notification/entry");
    }

    public boolean isWorkbenchEnabled() {
        return hasTab("/workbench/entry");
    }

    /**
     * 拉取通知的服务是否正在运行
     */
    public boolean isNoticeServiceRunning() {
        // The match is on the service's class name alone; a missing ActivityManager or a null
        // service list counts as not running.
        ActivityManager manager = (ActivityManager) AppGlobals.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (NOTICE_PULL_SERVICE.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从服务端刷新的单位列表（JSON数组），刷新失败时用本地保存的列表
     */
    public Flowable<String> getOrgList() {
        return Flowable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A null from the refresh falls back to the saved list, and no provider or a null
                // there too gives an empty string, because in RxJava 2 a null returned from
                // fromCallable ends the stream with an error.
                IAccountProvider accountProvider = AppGlobals.getAccountProvider();
                if (accountProvider == null) {
                    return "";
                }
                String orgList = accountProvider.refreshOrgListSync();
                if (orgList == null) {
                    orgList = accountProvider.getUserOrgList();
                }
                return orgList == null ? "" : orgList;
            }
        });
    }

    /**
     * 工作台各应用的角标，先用缓存，无缓存时从服务端取
     */
    public Flowable<List<BadgeService.BadgeInfo>> getWorkbenchBadges() {
        // Unlike getWorkbenchBadge, the lookup and cache read happen when this method is called,
        // not on subscription. Only a null cache leads to fetchBadges; an empty cached list is
        // emitted as it is.
        BadgeService service = RouterFacade.getService(BadgeService.class)
                .setAlias("/workbench/badgeService").getService();
        List<BadgeService.BadgeInfo> badgeInfos = service.getCachedBadges();
        if (badgeInfos == null) {
            return service.fetchBadges();
        }
        return Flowable.just(badgeInfos);
    }

    /**
     * 工作台角标总数，只读缓存（取角标失败时用）
     */
    public Flowable<Integer> getWorkbenchBadge() {
        return Flowable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Reads the cache only, never fetchBadges, and a null cache counts as zero. For
                // example, cached counts 2, 0 and 5 give 7.
                BadgeService service = RouterFacade.getService(BadgeService.class)
                        .setAlias("/workbench/badgeService").getService();
                List<BadgeService.BadgeInfo> badgeInfos = service.getCachedBadges();
                int count = 0;
                if (badgeInfos != null) {
                    for (BadgeService.BadgeInfo badge : badgeInfos) {
                        count += badge.getCount();
                    }
                }
                return count;
            }
        });
    }

    public Flowable<UpdateInfo> checkAppUpdate() {
        // The request address is AppConfig.updateUrl as it stands at the moment of this call.
        return ApiClient.getInstance().create(ApiService.class).checkUpdate(AppConfig.updateUrl);
    }
}
