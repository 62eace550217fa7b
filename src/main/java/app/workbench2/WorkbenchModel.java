/*
 * Data access for the workbench menus, scoped to the configured app id and the current org code
 * and name. It reads and writes grouped menus through MenuRepository, picks the remote menu
 * endpoint from the workbench config, and turns the remote response into stored items. Badge
 * counts come from a badge service obtained through the router, with its cache preferred over
 * fetching. The presenter calls loadRemoteMenus, then convertMenus, then loadLocalMenus, and shows
 * the stored result.
 */
package app.workbench2;

import android.text.TextUtils;

import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;

import app.api.WorkbenchApiService;
import com.didi.drouter.api.DRouter;
import app.badge.BadgeService;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.config.WorkbenchConfig;
import app.entity.WorkbenchItem;
import app.menu.MenuRepository;
import app.network2.ApiClient;
import app.workbench3.FileDownloadModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkbenchModel extends FileDownloadModel {

    public List<MenuRepository.MenuGroup> loadLocalMenus() {

        return MenuRepository.queryMenuGroups(
                AppConfig.appId, WorkbenchConfig.getOrgCode(),
                WorkbenchConfig.getOrgName());
    }

    public void saveMenus(List<WorkbenchItem> workbenchItems) {
        String orgCode = WorkbenchConfig.getOrgCode();
        String orgName = WorkbenchConfig.getOrgName();
        MenuRepository.saveMenus(
                AppConfig.appId, orgCode,
                orgName, workbenchItems);
    }

    public Flowable<List<BadgeService.BadgeInfo>> loadBadges() {
        // The badge service is looked up by alias on every call. A non-null cached list, even an
        // empty one, is emitted as it is; only a null cache leads to fetchBadges.
        BadgeService service = (BadgeService) DRouter.build(BadgeService.class)
                .setAlias("/workbench/badgeService").getService();
        List<BadgeService.BadgeInfo> badgeInfos = service.getCachedBadges();
        if (badgeInfos == null) {
            return service.fetchBadges();
        }
        return Flowable.just(badgeInfos);
    }


    public Flowable<WorkBenchMenuBean> loadRemoteMenus() {
        JSONObject jsonObject = WorkbenchConfig.getConfig();
        // With no config, or an empty menuDataUrl, the default endpoint is built from the base URL
        // with the app version replacing '@' in the path template; for example, version 3 gives a
        // 'v3' path segment.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("menuDataUrl"))) {
            String epAppVersion = AppGlobals.accountProvider.getEpAppVersion() + "";
            String url = WorkbenchConfig.getBaseUrl() + "/ecloud/api/v@/workbench/list".replace("@", epAppVersion);
            return ApiClient.getInstance().create(WorkbenchApiService.class)
                    .getMenuList(url, AppConfig.appId, WorkbenchConfig.getOrgCode(),
                            WorkbenchConfig.getOrgName());
        } else {

            String accountPhone = AccountHelper.getLoginPhone();
            // A configured menuDataUrl also receives the login phone, passed through
            // unscrambleNumber for app versions below 3 and through scrambleNumber for version 3
            // and above.
            if (AppGlobals.accountProvider.getEpAppVersion() < 3) {
                accountPhone = AppGlobals.unscrambleNumber(accountPhone);
            } else {
                accountPhone = AppGlobals.scrambleNumber(accountPhone);
            }
            String menuDataUrl = jsonObject.optString("menuDataUrl");
            return ApiClient.getInstance().create(WorkbenchApiService.class)
                    .getMenuListByUrl(menuDataUrl, AppConfig.appId, WorkbenchConfig.getOrgCode(),
                            WorkbenchConfig.getOrgName(), accountPhone);
        }
    }

    /**
     * 将工作台菜单结果转为本地数据库格式，并保存
     */
    public void convertMenus(WorkBenchMenuBean bean) {
        List<WorkbenchItem> workbenchItems = new ArrayList<>();
        String orgCode = WorkbenchConfig.getOrgCode();
        String orgName = WorkbenchConfig.getOrgName();
        // A null bean, null data or empty data yields an empty list, which is still passed to
        // saveMenus.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            for (WorkBenchMenuBean.DataBean dataBean : bean.getData()) {
                // Each response entry becomes one item tagged with the app id and org, and it
                // keeps its group id, name and sort so the repository can regroup it.
                WorkbenchItem item = new WorkbenchItem();
                item.appId = AppConfig.appId;
                item.orgCode = orgCode;
                item.orgName = orgName;

                item.groupId = dataBean.getGroupId();
                item.groupName = dataBean.getGroupName();
                item.groupSort = dataBean.getGroupSort();

                item.id = dataBean.getId();
                item.parentId = dataBean.getParentId();
                item.iconUrl = dataBean.getIconUrl();
                item.name = dataBean.getName();
                item.route = dataBean.getRoute();
                item.url = dataBean.getUrl();
                item.type = dataBean.getType();
                item.sort = dataBean.getSort();
                item.andPkg = dataBean.getAndPkg();
                item.andApkUrl = dataBean.getAndApkUrl();
                item.andScheme = dataBean.getAndScheme();
                item.status = dataBean.getStatus();
                // The server's badge count is copied from getBagdeCount, and applyBadgeCounts may
                // have overwritten it earlier.
                item.badgeCount = dataBean.getBagdeCount();
                workbenchItems.add(item);
            }
        }
        MenuRepository.saveMenus(AppConfig.appId,
                orgCode, orgName, workbenchItems);
    }
}
