package app.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One notice kept offline (table notice), scoped by orgId and userId; recordId is the server's
 * notice id. RecordDaoImpl binds and reads these columns; `isDelete` is the column
 * NoticeDeleteMigration adds.
 */
@Entity(tableName = "notice")
public class NoticeItem {
    @PrimaryKey(autoGenerate = true)
    public long id;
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
}
