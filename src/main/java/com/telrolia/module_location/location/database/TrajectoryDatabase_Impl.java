/*
 * Supplies the concrete database behind TrajectoryDatabase. It opens the SQLite file at schema
 * version 3, creates or drops the trajectory and rectificationTrajectory tables, and checks on
 * each open that both tables have the expected columns. The open callback stores the connection in
 * the inherited mDatabase and starts the invalidation tracker, which watches the same two table
 * names for changes. clearAllTables empties both tables in one transaction. Each DAO getter
 * creates its DAO once per database object and returns that instance afterwards.
 */
package com.telrolia.module_location.location.database;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.rectification.RectificationDao;
import rectification.RectificationDaoImpl;
import app.rectification.RectificationTrajectoryDao;
import app.rectification.RectificationTrajectoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class TrajectoryDatabase_Impl extends TrajectoryDatabase {
    /**
     * Written under the lock in getTrajectoryDao and read without it; volatile lets an unlocked
     * reader see a DAO that another thread has set.
     */
    public volatile RectificationDao trajectoryDao;

    /**
     * Same pattern as trajectoryDao, serving getRectificationDao.
     */
    public volatile RectificationTrajectoryDao rectificationDao;

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The version 3 here must equal the newest migration target in TrajectoryDatabase. The
        // first hash argument is the same string that createAllTables writes into
        // room_master_table, and Room compares it with the stored one on open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // A fresh install gets all eight columns at once, so the migrations run only on
                // files created at version 1 or 2.
                db.execSQL("CREATE TABLE IF NOT EXISTS `trajectory` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `point` TEXT, `segmentNumber` TEXT NOT NULL, `isUploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `isRectification` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `rectificationTrajectory` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `point` TEXT, `isUploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one row holding
                // the schema hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3e9b73fda92728a72330065d561b33d')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only the two entity tables are dropped here; room_master_table stays, and
                // callbacks are told after the drop.
                db.execSQL("DROP TABLE IF EXISTS `trajectory`");
                db.execSQL("DROP TABLE IF EXISTS `rectificationTrajectory`");
                // The null test skips the loop when the inherited callback list is absent.
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onDestructiveMigration(db);
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onCreate(db);
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The connection is stored before the tracker is initialised on it and before
                // callbacks run, so both see a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onOpen(db);
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Runs after migrations finish; neither table here is created as an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Each Column gives its name, type, not-null flag, primary key position and
                // default. Here id has position 1, every other column has 0, and the capacity of 8
                // equals the column count.
                final HashMap<String, TableInfo.Column> _columnsTrajectory = new HashMap<String, TableInfo.Column>(8);
                _columnsTrajectory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("localInspectId", new TableInfo.Column("localInspectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("point", new TableInfo.Column("point", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("segmentNumber", new TableInfo.Column("segmentNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrajectory.put("isRectification", new TableInfo.Column("isRectification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty: the expected table has no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrajectory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrajectory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrajectory = new TableInfo("trajectory", _columnsTrajectory, _foreignKeysTrajectory, _indicesTrajectory);
                // Reads the live table from the file and compares it. On a mismatch the result
                // carries both descriptions and the check stops, so rectificationTrajectory is not
                // examined.
                final TableInfo _existingTrajectory = TableInfo.read(db, "trajectory");
                if (!_infoTrajectory.equals(_existingTrajectory)) {
                    return new RoomOpenHelper.ValidationResult(false, "trajectory(com.telrolia.module_location.location.database.entity.Trajectory).\n"
                            + " Expected:\n" + _infoTrajectory + "\n" + " Found:\n" + _existingTrajectory);
                }
                // Same pattern for the six rectificationTrajectory columns, which match the table
                // that the 1-to-2 migration creates.
                final HashMap<String, TableInfo.Column> _columnsRectificationTrajectory = new HashMap<String, TableInfo.Column>(6);
                _columnsRectificationTrajectory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRectificationTrajectory.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRectificationTrajectory.put("localInspectId", new TableInfo.Column("localInspectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRectificationTrajectory.put("point", new TableInfo.Column("point", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRectificationTrajectory.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRectificationTrajectory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRectificationTrajectory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRectificationTrajectory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRectificationTrajectory = new TableInfo("rectificationTrajectory", _columnsRectificationTrajectory, _foreignKeysRectificationTrajectory, _indicesRectificationTrajectory);
                final TableInfo _existingRectificationTrajectory = TableInfo.read(db, "rectificationTrajectory");
                if (!_infoRectificationTrajectory.equals(_existingRectificationTrajectory)) {
                    return new RoomOpenHelper.ValidationResult(false, "rectificationTrajectory(com.telrolia.module_location.location.database.entity.RectificationTrajectory).\n"
                            + " Expected:\n" + _infoRectificationTrajectory + "\n" + " Found:\n" + _existingRectificationTrajectory);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f3e9b73fda92728a72330065d561b33d", "c623c119f5d863c28f5afd174a5f922e");
        // The file name and context come from the builder configuration, so the file opened is the
        // one named in TrajectoryDatabase.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so the tracker observes only the two table
        // names passed after them.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trajectory","rectificationTrajectory");
    }

    @Override
    public void clearAllTables() {
        // Room rejects a call on the main thread here, since the builder does not allow
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Rows are deleted but the tables and schema stay, so neither migration nor validation
            // is involved.
            _db.execSQL("DELETE FROM `trajectory`");
            _db.execSQL("DELETE FROM `rectificationTrajectory`");
            super.setTransactionSuccessful();
        } finally {
            // Commits if setTransactionSuccessful ran and rolls back otherwise; the finally block
            // still restores foreign keys when a delete fails.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // Forces the write-ahead log into the main file; the returned cursor is closed at once
            // because its rows are unused.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the caller still
            // holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports, so Room can
        // check that they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RectificationDao.class, RectificationDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RectificationTrajectoryDao.class, RectificationTrajectoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // There are no automatic migrations; all upgrades come from the two registered in
        // TrajectoryDatabase.
        return Arrays.asList();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @Override
    public RectificationTrajectoryDao getRectificationDao() {
        // Fast path without locking once the DAO exists.
        if (rectificationDao != null) {
            return rectificationDao;
        } else {
            synchronized (this) {
                // Checked again under the database's own lock so that two first callers share one
                // RectificationTrajectoryDaoImpl.
                if(rectificationDao == null) {
                    rectificationDao = new RectificationTrajectoryDaoImpl(this);
                }
                return rectificationDao;
            }
        }
    }

    @Override
    public RectificationDao getTrajectoryDao() {
        if (trajectoryDao != null) {
            return trajectoryDao;
        } else {
            synchronized (this) {
                // Same locked recheck, so only one RectificationDaoImpl is ever created for this
                // database object.
                if(trajectoryDao == null) {
                    trajectoryDao = new RectificationDaoImpl(this);
                }
                return trajectoryDao;
            }
        }
    }
}
