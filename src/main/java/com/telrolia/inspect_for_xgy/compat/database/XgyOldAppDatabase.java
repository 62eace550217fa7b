/*
 * Opens one shared Room database over the file ytinspect.db, built on first use and returned to
 * every later caller, with getters for four DAO types.
 */
package com.telrolia.inspect_for_xgy.compat.database;

import app.common.AppGlobals;

import app.filedb.FileDao;
import app.filedb.FileListRepository;
import app.filedb.IssueDao;
import app.filedb.RecordDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class XgyOldAppDatabase extends RoomDatabase {

    public abstract RecordDao getTrajectoryDao();

    public abstract IssueDao getIssueDao();

    public abstract FileListRepository getInspectDao();

    public abstract FileDao getFileDao();

    public static XgyOldAppDatabase instance;

    public static XgyOldAppDatabase getDatabase() {

        if (null == instance) {
            synchronized (XgyOldAppDatabase.class) {
                // Second check under the class lock, so that two racing threads do not each build
                // a database.
                if (null == instance) {
                    instance = Room.databaseBuilder(AppGlobals.getApplication(), XgyOldAppDatabase.class, "ytinspect.db")
                            .addMigrations(new Migration(1, 2) {
                                @Override
                                public void migrate(SupportSQLiteDatabase database) {
                                    // Only the 1-to-2 upgrade is registered here. It adds a
                                    // nullable text column point with a null default, so existing
                                    // rows read null.
                                    database.execSQL("alter table trajectory add column point text default null");
                                }
                            })
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
