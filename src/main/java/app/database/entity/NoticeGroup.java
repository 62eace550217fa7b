package app.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One work notice kept offline (table worknotice), scoped by sysId and userId. Columns as
 * WorkNoticeMigration creates them and NoticeDaoImpl binds them.
 */
@Entity(tableName = "worknotice")
public class NoticeGroup {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String sysId;
    public String userId;
    public String workNoticeId;
    public String workNoticeTypeId;
    public String workNoticeTypeName;
    public String workNoticeTypeIcon;
    public String avatorUrl;
    public String senderName;
    public String noticeUrl;
    public String title;
    public String content;
    public String extraContent;
    public long createdTime;
    public boolean isRead;
}
