package workbench.menu;

import app.workbench3.FileDownloadModel;

import app.workbench.WorkbenchItem;
import app.workbench.db.WorkbenchMenuDao;

import java.util.List;

/**
 * 数据层。数据仓库。
 */
public class MenuRepository extends FileDownloadModel {

    /**
     * Query lookup is delegated to the static DAO without further filtering.
     */
    public List<WorkbenchItem> queryMenuList(String menuId,String menuName, String parentId, String orgId) {
        return WorkbenchMenuDao.queryMenuList(menuId,menuName, parentId, orgId);
    }
}
