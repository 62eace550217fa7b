package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One sign-in or sign-out waiting for upload, a row of the `loginlog` table of the log database.
 * state is LogType.LOGIN for a sign-in and 0 for a sign-out; loginTime is in ms; uploaded is 0
 * until sent (a sent row is deleted).
 */
@Entity(tableName = "loginlog")
public class LoginLog {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String appId;
    public String appName;
    public String sysId;
    public String sysName;
    public String userName;
    public String userId;
    public String realName;
    public String deviceType;
    public int state;
    public int loginType;
    public long loginTime;
    public int uploaded;
}
