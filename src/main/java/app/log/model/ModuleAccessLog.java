package app.log.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One visit to a module or page, a row of the `moduleaccesslog` table. createdTime is the visit
 * moment in ms; isUpload is 0 until the row has been sent.
 */
@Entity(tableName = "moduleaccesslog")
public class ModuleAccessLog {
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
    public String moduleName;
    public String vcName;
    public String className;
    public String route;
    public String url;
    public long createdTime;
    public int isUpload;
}
