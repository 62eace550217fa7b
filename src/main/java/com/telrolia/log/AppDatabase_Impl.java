/*
 * Opens the log database file through Room and defines its three tables: netlog, moduleaccesslog
 * and loginlog. createOpenHelper wraps a RoomOpenHelper delegate around the configuration's SQLite
 * helper factory. On a new file, Room runs createAllTables and then onCreate. On each open, Room
 * compares the stored identity hash, and it runs onValidateSchema after creating or migrating the
 * tables; onOpen records the connection. The same three table names appear in the CREATE
 * statements, the validation maps, the invalidation tracker and clearAllTables, so adding or
 * renaming a table means changing all four. Each DAO is built on its first request and then
 * reused.
 */
package com.telrolia.log;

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

import app.log.dao.LoginLogDao;
import app.log.dao.LoginLogDaoImpl;
import app.log.dao.ModuleAccessLogDao;
import app.log.dao.ModuleAccessLogDaoImpl;
import app.log.dao.NetLogDao;
import app.log.dao.NetLogDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written in the generated style (Room.databaseBuilder looks
 * it up by the name AppDatabase_Impl). The CREATE statements, the validation below and the column
 * lists of NetLogDaoImpl, ModuleAccessLogDaoImpl and LoginLogDaoImpl must name the same columns.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked first read in netLogDao sees a DAO that another thread fully
     * built inside the lock.
     */
    public volatile NetLogDao _netLogDao;

    public volatile ModuleAccessLogDao _moduleAccessLogDao;

    public volatile LoginLogDao _loginLogDao;

    /**
     * Room calls this while setting up the database and keeps the helper it returns as its open
     * helper.
     */
    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // Version 1 must equal the version in AppDatabase's @Database. If the file holds another
        // version, Room needs a Migration; neither the builder in AppDatabase nor
        // getAutoMigrations supplies one, so the open fails.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Must list the same 18 columns as the validation map below; createdTime, endTime
                // and isUpload are NOT NULL with no default, so every insert has to supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `netlog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `appName` TEXT, `sysId` TEXT, `sysName` TEXT, `userName` TEXT, `userId` TEXT, `realName` TEXT, `userAgent` TEXT, `netType` TEXT, `method` TEXT, `resource` TEXT, `request` TEXT, `response` TEXT, `respCode` TEXT, `createdTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `isUpload` INTEGER NOT NULL)");
                // 16 columns; the first nine match netlog's, and besides id only createdTime and
                // isUpload are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `moduleaccesslog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `appName` TEXT, `sysId` TEXT, `sysName` TEXT, `userName` TEXT, `userId` TEXT, `realName` TEXT, `userAgent` TEXT, `moduleName` TEXT, `vcName` TEXT, `className` TEXT, `route` TEXT, `url` TEXT, `createdTime` INTEGER NOT NULL, `isUpload` INTEGER NOT NULL)");
                // 13 columns; unlike the other two tables it has no userAgent, and its upload flag
                // is named uploaded rather than isUpload.
                db.execSQL("CREATE TABLE IF NOT EXISTS `loginlog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `appName` TEXT, `sysId` TEXT, `sysName` TEXT, `userName` TEXT, `userId` TEXT, `realName` TEXT, `deviceType` TEXT, `state` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, `loginTime` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
                // Room keeps the schema's identity hash in row 42 of this table and reads it back
                // each time the file is opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string must equal the first hash passed to RoomOpenHelper below; if they
                // differ, opening the file fails.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b51e0c1f3a6d4e2f8c7a9b0d1e2f3a4b')");
            }

            // Room calls this only for a destructive migration; room_master_table is left in
            // place, and registered callbacks are told afterwards.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `netlog`");
                db.execSQL("DROP TABLE IF EXISTS `moduleaccesslog`");
                db.execSQL("DROP TABLE IF EXISTS `loginlog`");
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onDestructiveMigration(db);
                }
            }

            // Runs once, right after createAllTables on a new file; mCallbacks holds the builder's
            // RoomDatabase.Callback list and may be null when none was added.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onCreate(db);
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The connection is stored first, so the invalidation tracker set up next and the
                // callbacks all work on this same database.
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
                // Drops any trigger that carries Room's FTS content-sync name; none of the three
                // tables is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file, in the order netlog, moduleaccesslog, loginlog. The first
            // mismatch is returned, and Room fails with its text. Columns compare by name,
            // not-null flag, primary-key position and type affinity, so a missing or extra column,
            // or a nullable createdTime, fails the check.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Capacity 18 equals the column count of the netlog CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsNetlog = new HashMap<String, TableInfo.Column>(18);
                // The arguments are the name, declared type, not-null flag, position in the
                // primary key (1 for the single key column, 0 otherwise), default value and where
                // the definition came from.
                _columnsNetlog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("sysName", new TableInfo.Column("sysName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("realName", new TableInfo.Column("realName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("netType", new TableInfo.Column("netType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("resource", new TableInfo.Column("resource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("request", new TableInfo.Column("request", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("respCode", new TableInfo.Column("respCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetlog.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty: the table is expected to have no foreign keys and no
                // indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNetlog = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNetlog = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNetlog = new TableInfo("netlog", _columnsNetlog, _foreignKeysNetlog, _indicesNetlog);
                // For a table missing from the file this reads no columns, which never equals the
                // expected info.
                final TableInfo _existingNetlog = TableInfo.read(db, "netlog");
                if (!_infoNetlog.equals(_existingNetlog)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found shapes for comparison.
                    return new RoomOpenHelper.ValidationResult(false, "netlog(app.log.model.NetLog).\n"
                            + " Expected:\n" + _infoNetlog + "\n" + " Found:\n" + _existingNetlog);
                }
                // Capacity 16 equals the moduleaccesslog column count.
                final HashMap<String, TableInfo.Column> _columnsModuleaccesslog = new HashMap<String, TableInfo.Column>(16);
                _columnsModuleaccesslog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("sysName", new TableInfo.Column("sysName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("realName", new TableInfo.Column("realName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("vcName", new TableInfo.Column("vcName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("className", new TableInfo.Column("className", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsModuleaccesslog.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysModuleaccesslog = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesModuleaccesslog = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoModuleaccesslog = new TableInfo("moduleaccesslog", _columnsModuleaccesslog, _foreignKeysModuleaccesslog, _indicesModuleaccesslog);
                final TableInfo _existingModuleaccesslog = TableInfo.read(db, "moduleaccesslog");
                if (!_infoModuleaccesslog.equals(_existingModuleaccesslog)) {
                    return new RoomOpenHelper.ValidationResult(false, "moduleaccesslog(app.log.model.ModuleAccessLog).\n"
                            + " Expected:\n" + _infoModuleaccesslog + "\n" + " Found:\n" + _existingModuleaccesslog);
                }
                // Capacity 13 equals the loginlog column count; its entity comes from the entity
                // package, as the message below shows.
                final HashMap<String, TableInfo.Column> _columnsLoginlog = new HashMap<String, TableInfo.Column>(13);
                _columnsLoginlog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("sysName", new TableInfo.Column("sysName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("realName", new TableInfo.Column("realName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("loginTime", new TableInfo.Column("loginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginlog.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLoginlog = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLoginlog = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLoginlog = new TableInfo("loginlog", _columnsLoginlog, _foreignKeysLoginlog, _indicesLoginlog);
                final TableInfo _existingLoginlog = TableInfo.read(db, "loginlog");
                if (!_infoLoginlog.equals(_existingLoginlog)) {
                    return new RoomOpenHelper.ValidationResult(false, "loginlog(entity.LoginLog).\n"
                            + " Expected:\n" + _infoLoginlog + "\n" + " Found:\n" + _existingLoginlog);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b51e0c1f3a6d4e2f8c7a9b0d1e2f3a4b", "abba432aaeff3e6e71d60f3d5f160741");
        // The file name comes from the configuration, which takes it from the databaseBuilder call
        // in AppDatabase.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory is Room's default framework helper unless the builder sets another; the
        // returned helper opens the file on first use.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers registered on these names are told when writes through this database touch the
        // table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "netlog","moduleaccesslog","loginlog");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the builder in AppDatabase does not allow main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Older releases cannot defer foreign-key checks, so they switch enforcement off instead;
        // none of the three tables declares a foreign key.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // The deferral applies only to the open transaction and ends when it commits.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Deletes every row but keeps the AUTOINCREMENT counters: if netlog's last id was 57,
            // the first insert after clearing gets 58.
            _db.execSQL("DELETE FROM `netlog`");
            _db.execSQL("DELETE FROM `moduleaccesslog`");
            _db.execSQL("DELETE FROM `loginlog`");
            // Without this mark, endTransaction rolls back, so a failure in any DELETE leaves all
            // three tables as they were.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller is still inside
            // an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the converter classes its implementation declares; Room uses this map
        // to check the converters given to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(NetLogDao.class, NetLogDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ModuleAccessLogDao.class, ModuleAccessLogDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LoginLogDao.class, LoginLogDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // An empty fixed-size list: there are no automatic migrations between versions.
        return Arrays.asList();
    }

    /**
     * Double-checked locking on this database: the first caller builds NetLogDaoImpl under the
     * lock, and later callers get the same instance without locking.
     */
    @Override
    public NetLogDao netLogDao() {
        if (_netLogDao != null) {
            return _netLogDao;
        } else {
            synchronized (this) {
                // Checked again under the lock, because a second thread may have built the DAO
                // while this one waited.
                if (_netLogDao == null) {
                    _netLogDao = new NetLogDaoImpl(this);
                }
                return _netLogDao;
            }
        }
    }

    /**
     * The same lazy, locked creation as netLogDao, for ModuleAccessLogDaoImpl.
     */
    @Override
    public ModuleAccessLogDao moduleAccessLogDao() {
        if (_moduleAccessLogDao != null) {
            return _moduleAccessLogDao;
        } else {
            synchronized (this) {
                if (_moduleAccessLogDao == null) {
                    _moduleAccessLogDao = new ModuleAccessLogDaoImpl(this);
                }
                return _moduleAccessLogDao;
            }
        }
    }

    /**
     * The same lazy, locked creation as netLogDao, for LoginLogDaoImpl.
     */
    @Override
    public LoginLogDao loginLogDao() {
        if (_loginLogDao != null) {
            return _loginLogDao;
        } else {
            synchronized (this) {
                if (_loginLogDao == null) {
                    _loginLogDao = new LoginLogDaoImpl(this);
                }
                return _loginLogDao;
            }
        }
    }
}
