/*
 * Static entry points for NetLog storage. Each method fetches the AppDatabase singleton and its
 * NetLogDao on every call and forwards its argument unchanged. Calls run synchronously on the
 * caller's thread; deleteAll removes every row, whereas delete removes only the listed entries,
 * matched by id.
 */
package app.log.dao;

import app.log.model.NetLog;
import com.telrolia.log.AppDatabase;

import java.util.List;

public class NetLogs {

    /**
     * 插入
     */
    public static void insert(NetLog netLogModel) {
        AppDatabase.getInstance().netLogDao().insert(netLogModel);
    }

    /**
     * 获取所有数据
     */
    public static List<NetLog> getAll() {
        return AppDatabase.getInstance().netLogDao().getAll();
    }

    /**
     * 删除数据
     */
    public static void delete(List<NetLog> netLogs) {
        AppDatabase.getInstance().netLogDao().delete(netLogs);
    }

    /**
     * 删除所有的数据
     */
    public static void deleteAll() {
        AppDatabase.getInstance().netLogDao().deleteAll();
    }

    /**
     * 获取未上传的数据
     */
    public static List<NetLog> getNotUploaded() {
        return AppDatabase.getInstance().netLogDao().getNotUploaded();
    }
}
