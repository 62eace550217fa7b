/*
 * Opens one shared Room database file for the whole process, holding the trajectory and
 * rectificationTrajectory tables, and upgrades older files to schema version 3 in two hand-written
 * steps. getInstance builds the database on its first call, and every later call returns that same
 * object. Callers then take their data access objects from the two abstract getters, which Room
 * implements at run time.
 */
package com.telrolia.module_location.location.database;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.AppContext;
import app.rectification.RectificationDao;
import app.rectification.RectificationTrajectoryDao;

public abstract class TrajectoryDatabase extends RoomDatabase {
    /**
     * Null until the first getInstance call, then holds the single database object.
     */
    public static TrajectoryDatabase instance;

    public static TrajectoryDatabase getInstance() {
        if (instance == null) {
            synchronized (TrajectoryDatabase.class) {
                // Checked again under the lock so that a thread which waited here does not build a
                // second database. No fallback is set on the builder, so a file whose version has
                // no migration path to 3 fails to open instead of being wiped.
                if (instance == null) {
                    // The file name is fixed: changing it opens a separate, empty database.
                    // AppContext must have a context before the first call.
                    instance = Room.databaseBuilder(AppContext.INSTANCE.context(), TrajectoryDatabase.class, "ECloudTrajectoryDatabase")
                            .addMigrations(new Migration(1, 2) {
                                @Override
                                public void migrate(@NonNull SupportSQLiteDatabase database) {
                                    // Existing rows receive 0 from the default, which keeps the
                                    // new NOT NULL column valid.
                                    database.execSQL("alter table trajectory add column 'isRectification' INTEGER NOT NULL default 0");
                                    // These six columns match what the open-time schema check
                                    // expects for rectificationTrajectory.
                                    database.execSQL("create table rectificationTrajectory(id text not null primary key,orgId text default null," +
                                            "localInspectId text default null,point text default null,isUploaded integer not null default 0,createTime integer not null)");
                                }
                            })
                            .addMigrations(new Migration(2, 3) {
                                @Override
                                public void migrate(@NonNull SupportSQLiteDatabase database) {
                                    // Every row already in the table gets the same fixed text as
                                    // its segmentNumber.
                                    database.execSQL("alter table trajectory add column 'segmentNumber' text NOT NULL default '8682641a-bf9a-0440-a04d-220df26a82b2'");
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Despite the trajectory name, this returns the RectificationDao type; the other getter
     * returns RectificationTrajectoryDao.
     */
    public abstract RectificationDao getTrajectoryDao();

    public abstract RectificationTrajectoryDao getRectificationDao();
}
