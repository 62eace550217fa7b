package app.database.migration;

import U0.g_2;

public class WorkNoticeMigration extends R0.b_2 {
    public WorkNoticeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * IF NOT EXISTS keeps this harmless when the table already exists. Column names must match the
     * INSERT in NoticeDaoImpl.
     */
    @Override
    public void a(g_2 db) {
        String sql = "CREATE TABLE IF NOT EXISTS 'worknotice' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'sysId' TEXT, 'userId' TEXT, 'workNoticeId' TEXT, 'workNoticeTypeId' TEXT, 'workNoticeTypeName' TEXT, 'workNoticeTypeIcon' TEXT, 'avatorUrl' TEXT, 'senderName' TEXT, 'noticeUrl' TEXT, 'title' TEXT, 'content' TEXT, 'extraContent' TEXT, 'createdTime' INTEGER NOT NULL,'isRead' INTEGER NOT NULL)";
        db.j(sql);
    }
}
