package com.telrolia.log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.common.AppGlobals;
import app.log.dao.LoginLogDao;
import app.log.dao.ModuleAccessLogDao;
import app.log.dao.NetLogDao;
import app.log.model.ModuleAccessLog;
import app.log.model.NetLog;
import entity.LoginLog;

/**
 * Room database of the records that wait for upload: HTTP calls (netlog), module visits
 * (moduleaccesslog) and sign-ins/sign-outs (loginlog). Reached through getInstance(), which needs AppGlobals' application.
 */
@Database(entities = {NetLog.class, ModuleAccessLog.class, LoginLog.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The recorders call the DAOs from OkHttp and pool threads, never the main one.
                    instance = Room.databaseBuilder(AppGlobals.getApplication(), AppDatabase.class, "ecloud_log_database.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract NetLogDao netLogDao();

    public abstract ModuleAccessLogDao moduleAccessLogDao();

    public abstract LoginLogDao loginLogDao();
}
