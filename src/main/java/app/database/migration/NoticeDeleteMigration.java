/*
 * Room migration that adds an isDelete integer column to the notice table; the default of 0 fills
 * existing rows.
 */
package app.database.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class NoticeDeleteMigration extends Migration {
    public NoticeDeleteMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("alter table notice add column isDelete INTEGER NOT NULL default 0");
    }
}
