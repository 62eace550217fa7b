/*
 * Static helpers that get the notice DAO from the AppDatabase singleton on each call and forward
 * to it. saveOrUpdate looks a notice up by sysId, userId and workNoticeId and inserts it if
 * absent. Otherwise it replaces the stored row inside one transaction and carries over the stored
 * read flag.
 */
package app.database.dao;

import com.telrolia.module_database.AppDatabase;

import java.util.List;

import app.database.entity.NoticeGroup;

public class NoticeRepository {
    public static List<NoticeGroup> findAllByUser(String sysId, String userId) {
        return AppDatabase.getInstance().noticeDao().findAllByUser(sysId, userId);
    }

    /**
     * Returns the newest notice, because findAllByUser sorts by createdTime descending, or null
     * when the user has none.
     */
    public static NoticeGroup findFirstByUser(String sysId, String userId) {
        List<NoticeGroup> rets = findAllByUser(sysId, userId);
        if (rets.size() == 0) {
            return null;
        }
        return rets.get(0);
    }

    public static NoticeGroup findByKey(String sysId, String userId, String workNoticeId) {
        return AppDatabase.getInstance().noticeDao().findByKey(sysId, userId, workNoticeId);
    }

    // Replaces a stored notice with the same id, keeping its read state.
    public static void saveOrUpdate(String sysId, String userId, NoticeGroup notice) {
        // The lookup uses the sysId and userId arguments together with the notice's own
        // workNoticeId; the notice's sysId and userId fields are not consulted.
        NoticeGroup oldNotice = findByKey(sysId, userId, notice.workNoticeId);
        if (oldNotice == null) {
            AppDatabase.getInstance().noticeDao().insert(notice);
            return;
        }
        // endTransaction() in finally follows beginTransaction() even if the delete or insert throws;
        // setTransactionSuccessful() is then skipped.
        AppDatabase.getInstance().beginTransaction();
        try {
            // Copies the stored read flag, so a notice already read and re-saved with isRead false
            // stays read.
            notice.isRead = oldNotice.isRead;
            // Deletes by the old row's id, then inserts a new row; the DAO's own transactions nest
            // inside this outer one, whose end decides the commit.
            AppDatabase.getInstance().noticeDao().delete(oldNotice);
            AppDatabase.getInstance().noticeDao().insert(notice);
            AppDatabase.getInstance().setTransactionSuccessful();
        } finally {
            AppDatabase.getInstance().endTransaction();
        }
    }

    public static void markRead(String sysId, String userId) {
        AppDatabase.getInstance().noticeDao().markRead(sysId, userId);
    }

    public static void insertAll(List<NoticeGroup> notices) {
        AppDatabase.getInstance().noticeDao().insertAll(notices);
    }
}
