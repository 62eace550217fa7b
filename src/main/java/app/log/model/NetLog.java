package app.log.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recorded HTTP call, a row of the `netlog` table. createdTime and endTime are the request
 * and response moments in ms; isUpload is 0 until the row has been sent.
 */
@Entity(tableName = "netlog")
public class NetLog {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String appId;
    public String appName;
    public String sysId;
    public String sysName;
    public String userName;
    public String userId;
    public String realName;
    public String userAgent;
    public String netType;
    public String method;
    public String resource;
    public String request;
    public String response;
    public String respCode;
    public long createdTime;
    public long endTime;
    public int isUpload;
}
