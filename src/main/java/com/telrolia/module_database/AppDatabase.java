package com.telrolia.module_database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.common.AppGlobals;
import app.database.dao.NoticeDao;
import app.database.dao.RecordDao;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import app.database.migration.NoticeDeleteMigration;
import app.database.migration.WorkNoticeMigration;
import app.database.migration.WorkbenchMenuBadgeMigration;
import app.database.migration.WorkbenchMenuSchemaMigration;

/**
 * Room database of what the notice screens keep offline: notices (notice), work notices
 * (worknotice) and the workbench menu table (workbenchmenu). Older files are brought up to date
 * by the four migrations. Reached through getInstance(), which needs AppGlobals' application.
 */
@Database(entities = {NoticeItem.class, NoticeGroup.class}, version = 5, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppGlobals.getApplication(), AppDatabase.class, "ecloud_database.db")
                            .addMigrations(new WorkbenchMenuSchemaMigration(1, 2), new WorkNoticeMigration(2, 3),
                                    new NoticeDeleteMigration(3, 4), new WorkbenchMenuBadgeMigration(4, 5))
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract NoticeDao noticeDao();

    public abstract RecordDao recordDao();
}
