package app.database.dao;

import java.util.List;

import app.database.entity.NoticeItem;

/**
 * Every query is scoped by orgId and userId; recordId narrows it to one record. markDeleted
 * and deleteByKey are separate operations.
 */
public interface RecordDao {
    void insert(NoticeItem record);

    void insertAll(List<NoticeItem> records);

    int delete(NoticeItem record);

    void deleteByKey(String orgId, String userId, String recordId);

    void markDeleted(String orgId, String userId, String recordId);

    int updateReadCounts(String orgId, String userId, String recordId, int readCount, int allCount);

    NoticeItem findOne(String orgId, String userId, String recordId);

    List<NoticeItem> findPending(String orgId, String userId);

    List<NoticeItem> findUnread(String orgId, String userId);

    List<NoticeItem> findRead(String orgId, String userId);

    List<NoticeItem> findSent(String orgId, String userId);

    List<NoticeItem> findUnconfirmed(String orgId, String userId);

    List<NoticeItem> findByGroup(String orgId, String userId);
}
