/*
 * Static shortcuts that fetch the AppDatabase singleton and its ModuleAccessLogDao on every call
 * and forward the argument unchanged. Each call runs synchronously on the caller's thread; inserts
 * and updates commit in the DAO's own transaction.
 */
package app.log.dao;

import app.log.model.ModuleAccessLog;
import com.telrolia.log.AppDatabase;

import java.util.List;

public class ModuleAccessLogs {

    /**
     * 插入
     */
    public static void insert(ModuleAccessLog moduleAccessLog) {
        AppDatabase.getInstance().moduleAccessLogDao().insert(moduleAccessLog);
    }

    /**
     * 更新
     */
    public static void update(ModuleAccessLog moduleAccessLog) {
        AppDatabase.getInstance().moduleAccessLogDao().update(moduleAccessLog);
    }

    /**
     * 获取未上传的数据
     */
    public static List<ModuleAccessLog> getNotUploaded() {
        // Returns only rows with isUpload=0, newest first.
        return AppDatabase.getInstance().moduleAccessLogDao().getNotUploaded();
    }
}
