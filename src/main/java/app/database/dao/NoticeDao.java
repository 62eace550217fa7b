package app.database.dao;

import java.util.List;

import app.database.entity.NoticeGroup;

/**
 * Every query is keyed by sysId and userId; workNoticeId picks out one notice.
 */
public interface NoticeDao {
    void insert(NoticeGroup notice);

    void insertAll(List<NoticeGroup> notices);

    void delete(NoticeGroup notices);

    List<NoticeGroup> findAllByUser(String sysId, String userId);

    NoticeGroup findByKey(String sysId, String userId, String workNoticeId);

    void markRead(String sysId, String userId);
}
