/*
 * Room migration that rebuilds workbenchmenu with the column set listed below. It first moves the
 * current table aside under another name, then creates the new table, then drops the moved copy.
 */
package app.database.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkbenchMenuSchemaMigration extends Migration {
    public WorkbenchMenuSchemaMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // The rename must come first, since CREATE TABLE IF NOT EXISTS would otherwise find the
        // existing table and do nothing.
        db.execSQL("alter table 'workbenchmenu' rename to 'workbenchmenu_old_20190107'");
        String sql = "CREATE TABLE IF NOT EXISTS 'workbenchmenu' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'appId' TEXT, 'depId' TEXT, 'groupId' TEXT, 'groupName' TEXT, 'groupSort' INTEGER NOT NULL, 'menuId' TEXT, 'menuParentId' TEXT, 'iconUrl' TEXT, 'name' TEXT, 'route' TEXT, 'url' TEXT, 'menuType' INTEGER NOT NULL, 'menuSort' INTEGER NOT NULL, 'andPkg' TEXT, 'andApkUrl' TEXT, 'andScheme' TEXT, 'userId' TEXT, 'status' INTEGER NOT NULL)";
        db.execSQL(sql);
        // Dropping the renamed copy discards its rows, because no step copies them into the new
        // table.
        db.execSQL("drop table 'workbenchmenu_old_20190107'");
    }
}
