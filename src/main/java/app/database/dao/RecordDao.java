package app.database.dao;

import java.util.List;

import app.database.entity.NoticeItem;

/**
 * Every query is scoped by ownerId and moduleId; recordId narrows it to one record. markDeleted
 * and deleteByKey are separate operations.
 */
public interface RecordDao {
    void insert(NoticeItem record);

    void insertAll(List<NoticeItem> records);

    int delete(NoticeItem record);

    void deleteByKey(String ownerId, String moduleId, String recordId);

    void markDeleted(String ownerId, String moduleId, String recordId);

    int updateStatus(String ownerId, String moduleId, String recordId, int state, int ratio);

    NoticeItem findOne(String ownerId, String moduleId, String recordId);

    List<NoticeItem> findPending(String ownerId, String moduleId);

    List<NoticeItem> findFailed(String ownerId, String moduleId);

    List<NoticeItem> findArchived(String ownerId, String moduleId);

    List<NoticeItem> findByOwner(String ownerId, String moduleId);

    List<NoticeItem> findByFolder(String ownerId, String moduleId);

    List<NoticeItem> findByGroup(String ownerId, String moduleId);
}
