/*
 * Room migration that adds a badgeCount integer column to workbenchmenu; the NOT NULL default of 0
 * fills existing rows.
 */
package app.database.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkbenchMenuBadgeMigration extends Migration {
    public WorkbenchMenuBadgeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("alter table workbenchmenu add column badgeCount INTEGER NOT NULL default 0");
    }
}
