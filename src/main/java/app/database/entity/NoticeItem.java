package app.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One notice kept offline (table notice), scoped by orgId and userId (the signed-in user who
 * keeps it); recordId is the server's notice id. RecordDaoImpl binds and reads these columns;
 * `isDelete` is the column NoticeDeleteMigration adds.
 * The screens read some columns under other names (the @Ignore fields below); aliases() copies
 * the columns into them, after every read and after a notice is built from the server.
 */
@Entity(tableName = "notice")
public class NoticeItem {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long rowId;
    public String orgId;
    public String userId;
    public String recordId;
    public String subject;
    public String content;
    public String senderId;
    public String senderName;
    public long sendTime;
    public String imagesJson;
    public boolean needConfirm;
    public boolean isRead;
    public boolean confirmed;
    public int readCount;
    public int allCount;
    public long lastUpdateTime;
    @ColumnInfo(name = "isDelete")
    public boolean deleted;

    /** recordId */
    @Ignore
    public String id;
    @Ignore
    public String noticeId;
    /** senderId: whether the signed-in user sent it */
    @Ignore
    public String sender;
    @Ignore
    public String receiverId;
    /** senderName, and the sender's sex (not stored) */
    @Ignore
    public String name;
    @Ignore
    public String sex;
    /** sendTime */
    @Ignore
    public long time;
    /** needConfirm */
    @Ignore
    public boolean requiresConfirm;
    @Ignore
    public boolean handled;
    /** confirmed, isRead, allCount */
    @Ignore
    public boolean approved;
    @Ignore
    public boolean read;
    @Ignore
    public int totalCount;

    public NoticeItem aliases() {
        id = noticeId = recordId;
        sender = receiverId = senderId;
        name = senderName;
        time = sendTime;
        requiresConfirm = handled = needConfirm;
        approved = confirmed;
        read = isRead;
        totalCount = allCount;
        return this;
    }
}
