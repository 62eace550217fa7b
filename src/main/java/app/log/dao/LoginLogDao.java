package app.log.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import app.common.AppGlobals;
import entity.LoginLog;

/**
 * The login log records that wait for upload (table loginlog): stored before the post, deleted
 * once it succeeded.
 */
public class LoginLogDao extends SQLiteOpenHelper {

    private static volatile LoginLogDao instance;

    private LoginLogDao(Context context) {
        super(context, "ecloud_login_log.db", null, 1);
    }

    private static SQLiteDatabase db() {
        if (instance == null) {
            synchronized (LoginLogDao.class) {
                if (instance == null) {
                    instance = new LoginLogDao(AppGlobals.getApplication());
                }
            }
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `loginlog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, "
                + "`appName` TEXT, `sysId` TEXT, `sysName` TEXT, `userName` TEXT, `userId` TEXT, `realName` TEXT, "
                + "`deviceType` TEXT, `state` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, `loginTime` INTEGER NOT NULL, "
                + "`uploaded` INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record and gives it its row id. */
    public static void insert(LoginLog log) {
        ContentValues values = new ContentValues();
        values.put("appId", log.appId);
        values.put("appName", log.appName);
        values.put("sysId", log.sysId);
        values.put("sysName", log.sysName);
        values.put("userName", log.userName);
        values.put("userId", log.userId);
        values.put("realName", log.realName);
        values.put("deviceType", log.deviceType);
        values.put("state", log.state);
        values.put("loginType", log.loginType);
        values.put("loginTime", log.loginTime);
        values.put("uploaded", log.uploaded);
        log.id = db().insert("loginlog", null, values);
    }

    public static void delete(List<LoginLog> logs) {
        for (LoginLog log : logs) {
            db().delete("loginlog", "id = ?", new String[]{String.valueOf(log.id)});
        }
    }
}
