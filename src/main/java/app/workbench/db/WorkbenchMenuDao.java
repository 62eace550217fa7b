/*
 * Reads and replaces the stored workbench menu with raw SQL over the Room database's open helper;
 * both queries go through one cursor mapper that reads columns by position, and replaceMenus swaps
 * an organisation's rows in one transaction.
 */
package app.workbench.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telrolia.module_database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.entity.WorkbenchItem;

/**
 * The workbench menu in table workbenchmenu of AppDatabase, one organisation's menu per appId and
 * orgCode (column depId). Column names follow WorkbenchMenuSchemaMigration: menuId, menuParentId,
 * menuType and menuSort hold the item's id, parentId, type and sort. Not for the main thread.
 */
public class WorkbenchMenuDao {
    /**
     * The column order is the contract with query(): index 0 is appId and 17 is badgeCount, so
     * adding or moving a column means changing COLUMNS, the reads in query and the puts in
     * replaceMenus together.
     */
    private static final String COLUMNS = "appId, depId, groupId, groupName, groupSort, menuId, menuParentId, iconUrl, name, route, url, menuType, menuSort, andPkg, andApkUrl, andScheme, status, badgeCount";

    /**
     * The writable database is fetched on every call, reads included.
     */
    private static SupportSQLiteDatabase db() {
        return AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
    }

    /** The organisation's whole menu, in group order, then in order within the group. */
    public static List<WorkbenchItem> queryMenus(String appId, String orgCode, String orgName) {
        return query("SELECT " + COLUMNS + " FROM workbenchmenu WHERE appId = ? AND depId = ? ORDER BY groupSort, menuSort",
                new Object[]{appId, orgCode}, orgName);
    }

    /** The apps of the sub-group of the app whose id is menuId, in order. */
    public static List<WorkbenchItem> queryMenuList(String appId, String menuId, String orgCode, String orgName) {
        // Arguments bind in placeholder order, so menuId comes last, for menuParentId.
        return query("SELECT " + COLUMNS + " FROM workbenchmenu WHERE appId = ? AND depId = ? AND menuParentId = ? ORDER BY menuSort",
                new Object[]{appId, orgCode, menuId}, orgName);
    }

    /** Puts items in place of the organisation's stored menu. */
    public static void replaceMenus(String appId, String orgCode, List<WorkbenchItem> items) {
        SupportSQLiteDatabase db = db();
        // The delete and the inserts commit together: if any step throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, leaving the previous menu in place.
        db.beginTransaction();
        try {
            // An empty items list leaves the organisation with no stored menu.
            db.delete("workbenchmenu", "appId = ? AND depId = ?", new Object[]{appId, orgCode});
            for (WorkbenchItem item : items) {
                ContentValues values = new ContentValues();
                values.put("appId", appId);
                values.put("depId", orgCode);
                values.put("groupId", item.groupId);
                values.put("groupName", item.groupName);
                // The queries order by groupSort and menuSort, so items come back in the order
                // these values give, not in the order they were inserted.
                values.put("groupSort", item.groupSort);
                values.put("menuId", item.id);
                values.put("menuParentId", item.parentId);
                values.put("iconUrl", item.iconUrl);
                values.put("name", item.name);
                values.put("route", item.route);
                values.put("url", item.url);
                values.put("menuType", item.type);
                values.put("menuSort", item.sort);
                values.put("andPkg", item.andPkg);
                values.put("andApkUrl", item.andApkUrl);
                values.put("andScheme", item.andScheme);
                values.put("status", item.status);
                values.put("badgeCount", item.badgeCount);
                // A failing insert throws instead of being skipped, which triggers the rollback
                // above.
                db.insert("workbenchmenu", SQLiteDatabase.CONFLICT_NONE, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<WorkbenchItem> query(String sql, Object[] args, String orgName) {
        List<WorkbenchItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even when a read throws; no rows gives an empty
        // list, never null.
        try (Cursor c = db().query(sql, args)) {
            while (c.moveToNext()) {
                WorkbenchItem item = new WorkbenchItem();
                item.appId = c.getString(0);
                item.orgCode = c.getString(1);
                // orgName is not a column, so every item gets the caller's value.
                item.orgName = orgName;
                item.groupId = c.getString(2);
                item.groupName = c.getString(3);
                item.groupSort = c.getInt(4);
                item.id = c.getString(5);
                item.parentId = c.getString(6);
                item.iconUrl = c.getString(7);
                item.name = c.getString(8);
                item.route = c.getString(9);
                item.url = c.getString(10);
                item.type = c.getInt(11);
                item.sort = c.getInt(12);
                item.andPkg = c.getString(13);
                item.andApkUrl = c.getString(14);
                item.andScheme = c.getString(15);
                item.status = c.getInt(16);
                item.badgeCount = c.getInt(17);
                items.add(item);
            }
        }
        return items;
    }
}
