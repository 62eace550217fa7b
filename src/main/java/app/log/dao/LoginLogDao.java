package app.log.dao;

import com.telrolia.log.AppDatabase;

import java.util.List;

import entity.LoginLog;

/**
 * The `loginlog` table of the log database. The static helpers reach the DAO through
 * AppDatabase.getInstance() on every call, off the main thread.
 */
public abstract class LoginLogDao {
    public abstract void insertLog(LoginLog loginLog);

    public abstract void deleteLogs(List<LoginLog> loginLogs);

    /**
     * 插入
     */
    public static void insert(LoginLog loginLog) {
        AppDatabase.getInstance().loginLogDao().insertLog(loginLog);
    }

    /**
     * 删除数据
     */
    public static void delete(List<LoginLog> loginLogs) {
        AppDatabase.getInstance().loginLogDao().deleteLogs(loginLogs);
    }
}
