package app.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One work notice kept offline (table worknotice), scoped by sysId and userId. Columns as
 * WorkNoticeMigration creates them and NoticeDaoImpl binds them.
 * The screens read some columns under other names (the @Ignore fields below); aliases() copies
 * the columns into them, after every read and after a work notice is built from the server.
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

    /** createdTime */
    @Ignore
    public long time;
    @Ignore
    public long lastUpdateTime;
    /** noticeUrl, workNoticeTypeIcon, workNoticeTypeName, extraContent */
    @Ignore
    public String url;
    @Ignore
    public String iconUrl;
    @Ignore
    public String summary;
    @Ignore
    public String extra;
    /** the last row of a list (it hides its divider) */
    @Ignore
    public boolean last;

    public NoticeGroup aliases() {
        time = lastUpdateTime = createdTime;
        url = noticeUrl;
        iconUrl = workNoticeTypeIcon;
        summary = workNoticeTypeName;
        extra = extraContent;
        return this;
    }
}
