package app.database.migration;

import U0.g_2;

public class WorkbenchMenuSchemaMigration extends R0.b_2 {
    public WorkbenchMenuSchemaMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * Renaming first frees the name for the CREATE below. No rows are copied across, so stored
     * menu rows are lost with the drop.
     */
    @Override
    public void a(g_2 db) {
        db.j("alter table 'workbenchmenu' rename to 'workbenchmenu_old_20190107'");
        String sql = "CREATE TABLE IF NOT EXISTS 'workbenchmenu' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'appId' TEXT, 'depId' TEXT, 'groupId' TEXT, 'groupName' TEXT, 'groupSort' INTEGER NOT NULL, 'menuId' TEXT, 'menuParentId' TEXT, 'iconUrl' TEXT, 'name' TEXT, 'route' TEXT, 'url' TEXT, 'menuType' INTEGER NOT NULL, 'menuSort' INTEGER NOT NULL, 'andPkg' TEXT, 'andApkUrl' TEXT, 'andScheme' TEXT, 'userId' TEXT, 'status' INTEGER NOT NULL)";
        db.j(sql);
        db.j("drop table 'workbenchmenu_old_20190107'");
    }
}
