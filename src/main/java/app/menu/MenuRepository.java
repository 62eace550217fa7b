package app.menu;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.entity.WorkbenchItem;
import app.workbench.db.WorkbenchMenuDao;

/**
 * The stored workbench menu of an organisation (WorkbenchMenuDao), grouped for the workbench:
 * one MenuGroup per group name, in group order. Not for the main thread.
 */
public class MenuRepository {

    public static class MenuGroup {
        public String groupName;
        public List<WorkbenchItem> menus = new ArrayList<>();
    }

    public static List<MenuGroup> queryMenuGroups(String appId, String orgCode, String orgName) {
        List<MenuGroup> groups = new ArrayList<>();
        MenuGroup group = null;
        for (WorkbenchItem item : WorkbenchMenuDao.queryMenus(appId, orgCode, orgName)) {
            if (group == null || !TextUtils.equals(group.groupName, item.groupName)) {
                group = new MenuGroup();
                group.groupName = item.groupName;
                groups.add(group);
            }
            group.menus.add(item);
        }
        return groups;
    }

    public static void saveMenus(String appId, String orgCode, String orgName, List<WorkbenchItem> items) {
        WorkbenchMenuDao.replaceMenus(appId, orgCode, items);
    }

    /** The apps of the sub-group under the app whose id is menuId (empty: it opens itself). */
    public static List<WorkbenchItem> querySubMenus(String appId, String menuId, String orgCode, String orgName) {
        return WorkbenchMenuDao.queryMenuList(appId, menuId, orgCode, orgName);
    }
}
