package app.database.dao;

import java.util.List;

import app.database.entity.NoticeGroup;

/**
 * Every query is keyed by syslId and userId; workNoticeId picks out one notice.
 */
public interface NoticeDao {
    void insert(NoticeGroup notice);

    void insertAll(List<NoticeGroup> notices);

    void delete(NoticeGroup notices);

    List<NoticeGroup> findAllByUser(String syslId, String userId);

    NoticeGroup findByKey(String syslId, String userId, String workNoticeId);

    void markRead(String syslId, String userId);
}
