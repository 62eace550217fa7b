package app.log.dao;

import app.log.model.ModuleAccessLog;
import com.telrolia.log.AppDatabase;

import java.util.List;

/**
 * Each call fetches the DAO again through AppDatabase.getInstance(); nothing is cached here.
 */
public class ModuleAccessLogs {

    /**
     * 插入
     */
    public static void insert(ModuleAccessLog app_logModel) {
        AppDatabase.getInstance().moduleAccessLogDao().insert(app_logModel);
    }

    /**
     * 更新
     */
    public static void update(ModuleAccessLog app_logModel) {
        AppDatabase.getInstance().moduleAccessLogDao().update(app_logModel);
    }

    /**
     * 获取未上传的数据
     */
    public static List<ModuleAccessLog> getAll() {
        // Despite the name, this returns only rows with isUpload=0, newest first.
        return AppDatabase.getInstance().moduleAccessLogDao().getNotUploaded();
    }
}
