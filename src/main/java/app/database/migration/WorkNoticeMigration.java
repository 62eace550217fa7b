/*
 * Room migration that creates the worknotice table read and written by NoticeDaoImpl, unless it
 * already exists. The column order matches that class's insert; id autoincrements, and createdTime
 * and isRead are NOT NULL.
 */
package app.database.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkNoticeMigration extends Migration {
    public WorkNoticeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS 'worknotice' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'sysId' TEXT, 'userId' TEXT, 'workNoticeId' TEXT, 'workNoticeTypeId' TEXT, 'workNoticeTypeName' TEXT, 'workNoticeTypeIcon' TEXT, 'avatorUrl' TEXT, 'senderName' TEXT, 'noticeUrl' TEXT, 'title' TEXT, 'content' TEXT, 'extraContent' TEXT, 'createdTime' INTEGER NOT NULL,'isRead' INTEGER NOT NULL)";
        db.execSQL(sql);
    }
}
