/*
 * Data source for the menu screen that passes the query by app id, menu id, organisation code and
 * name to WorkbenchMenuDao.
 */
package workbench.menu;

import app.workbench3.FileDownloadModel;

import app.entity.WorkbenchItem;
import app.workbench.db.WorkbenchMenuDao;

import java.util.List;

/**
 * 数据层。数据仓库。
 */
public class MenuRepository extends FileDownloadModel {

    public List<WorkbenchItem> queryMenuList(String appId, String menuId, String orgCode, String orgName) {
        return WorkbenchMenuDao.queryMenuList(appId, menuId, orgCode, orgName);
    }
}
