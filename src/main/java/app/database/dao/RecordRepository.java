package app.database.dao;

import com.telrolia.module_database.AppDatabase;

import java.util.List;

import app.database.entity.NoticeItem;

public class RecordRepository {
    public static int delete(NoticeItem item) {
        return AppDatabase.getInstance().recordDao().delete(item);
    }

    /**
     * Returns null when nothing is pending, otherwise the first row in the order the DAO returns.
     */
    public static NoticeItem findFirstPending(String ownerId, String moduleId) {
        List<NoticeItem> noticeItems = findPending(ownerId, moduleId);
        if (noticeItems.size() == 0) {
            return null;
        }
        return noticeItems.get(0);
    }

    public static List<NoticeItem> findByGroup(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findByGroup(ownerId, moduleId);
    }

    public static List<NoticeItem> findArchived(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findArchived(ownerId, moduleId);
    }

    public static List<NoticeItem> findByOwner(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findByOwner(ownerId, moduleId);
    }

    public static List<NoticeItem> findByFolder(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findByFolder(ownerId, moduleId);
    }

    /**
     * Counts by loading the whole failed list, so the cost grows with its size.
     */
    public static int countFailed(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findFailed(ownerId, moduleId).size();
    }

    public static void insertAll(List<NoticeItem> records) {
        AppDatabase.getInstance().recordDao().insertAll(records);
    }

    // Replaces any stored record with the same id; a record flagged as deleted is only removed.
    public static void saveOrUpdate(String ownerId, String moduleId, NoticeItem record) {
        // record must not be null; its recordId picks the stored row to replace.
        NoticeItem oldRecord = findOne(ownerId, moduleId, record.recordId);
        if (oldRecord == null) {
            // A deleted record with no stored copy is dropped without any write.
            if (!record.deleted) {
                AppDatabase.getInstance().recordDao().insert(record);
            }
            return;
        }
        // Delete and re-insert run in one transaction. endTransaction() is in finally, so it follows
        // beginTransaction() even when either step throws; setTransactionSuccessful() is then skipped.
        AppDatabase.getInstance().beginTransaction();
        try {
            AppDatabase.getInstance().recordDao().delete(oldRecord);
            if (!record.deleted) {
                AppDatabase.getInstance().recordDao().insert(record);
            }
            AppDatabase.getInstance().setTransactionSuccessful();
        } finally {
            AppDatabase.getInstance().endTransaction();
        }
    }

    public static List<NoticeItem> findPending(String ownerId, String moduleId) {
        return AppDatabase.getInstance().recordDao().findPending(ownerId, moduleId);
    }

    public static NoticeItem findOne(String ownerId, String moduleId, String recordId) {
        return AppDatabase.getInstance().recordDao().findOne(ownerId, moduleId, recordId);
    }

    public static void markDeleted(String ownerId, String moduleId, String recordId) {
        AppDatabase.getInstance().recordDao().markDeleted(ownerId, moduleId, recordId);
    }

    public static void deleteByKey(String ownerId, String moduleId, String recordId) {
        AppDatabase.getInstance().recordDao().deleteByKey(ownerId, moduleId, recordId);
    }

    public static void updateStatus(String ownerId, String moduleId, String recordId, int status, int ratio) {
        AppDatabase.getInstance().recordDao().updateStatus(ownerId, moduleId, recordId, status, ratio);
    }
}
