/*
 * Static facade over the record DAO, fetched from the AppDatabase singleton on every call and
 * scoped by orgId and userId. Most methods forward one to one. findFirstPending and countUnread
 * reduce a full list to a single value. saveOrUpdate turns an incoming record into an insert, a
 * replace or a plain removal, depending on whether a stored copy exists and whether the incoming
 * record is flagged deleted.
 */
package app.database.dao;

import com.telrolia.module_database.AppDatabase;

import java.util.List;

import app.database.entity.NoticeItem;

public class RecordRepository {
    public static int delete(NoticeItem item) {
        return AppDatabase.getInstance().recordDao().delete(item);
    }

    /**
     * Null when nothing is pending; otherwise the first element, in whatever order findPending
     * returns them.
     */
    public static NoticeItem findFirstPending(String orgId, String userId) {
        List<NoticeItem> noticeItems = findPending(orgId, userId);
        if (noticeItems.size() == 0) {
            return null;
        }
        return noticeItems.get(0);
    }

    public static List<NoticeItem> findByGroup(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findByGroup(orgId, userId);
    }

    public static List<NoticeItem> findRead(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findRead(orgId, userId);
    }

    public static List<NoticeItem> findSent(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findSent(orgId, userId);
    }

    public static List<NoticeItem> findUnconfirmed(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findUnconfirmed(orgId, userId);
    }

    /**
     * Counts by loading the whole unread list, so the cost grows with its size.
     */
    public static int countUnread(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findUnread(orgId, userId).size();
    }

    public static void insertAll(List<NoticeItem> records) {
        AppDatabase.getInstance().recordDao().insertAll(records);
    }

    // Replaces any stored record with the same id; a record flagged as deleted is only removed.
    public static void saveOrUpdate(String orgId, String userId, NoticeItem record) {
        // Keyed by the orgId and userId arguments plus the incoming record's recordId.
        NoticeItem oldRecord = findOne(orgId, userId, record.recordId);
        if (oldRecord == null) {
            // No stored copy and flagged deleted means there is nothing to remove, so the method
            // returns without writing.
            if (!record.deleted) {
                AppDatabase.getInstance().recordDao().insert(record);
            }
            return;
        }
        // Delete and re-insert run in one transaction. endTransaction() is in finally, so it follows
        // beginTransaction() even when either step throws; setTransactionSuccessful() is then skipped.
        AppDatabase.getInstance().beginTransaction();
        try {
            // With a stored copy, the old row is always deleted first. Example: an incoming record
            // with deleted true only erases the local copy, while one with deleted false replaces
            // it.
            AppDatabase.getInstance().recordDao().delete(oldRecord);
            if (!record.deleted) {
                AppDatabase.getInstance().recordDao().insert(record);
            }
            // Reached only when both the delete and any insert succeeded; otherwise endTransaction
            // rolls both back.
            AppDatabase.getInstance().setTransactionSuccessful();
        } finally {
            AppDatabase.getInstance().endTransaction();
        }
    }

    /**
     * Straight pass-through; findFirstPending builds on this list.
     */
    public static List<NoticeItem> findPending(String orgId, String userId) {
        return AppDatabase.getInstance().recordDao().findPending(orgId, userId);
    }

    public static NoticeItem findOne(String orgId, String userId, String recordId) {
        return AppDatabase.getInstance().recordDao().findOne(orgId, userId, recordId);
    }

    public static void markDeleted(String orgId, String userId, String recordId) {
        AppDatabase.getInstance().recordDao().markDeleted(orgId, userId, recordId);
    }

    public static void deleteByKey(String orgId, String userId, String recordId) {
        AppDatabase.getInstance().recordDao().deleteByKey(orgId, userId, recordId);
    }

    /**
     * Passes both counts straight through; the int the DAO returns is dropped here.
     */
    public static void updateReadCounts(String orgId, String userId, String recordId, int readCount, int allCount) {
        AppDatabase.getInstance().recordDao().updateReadCounts(orgId, userId, recordId, readCount, allCount);
    }
}
