/*
 * Builds and opens the SQLite database behind InspectDatabase through Room's open helper, and
 * hands out one DAO object per table. When the file is new, the three tables and Room's master row
 * are written. On later opens, Room compares the stored identity hash with the one given here and
 * can check each table's columns against the expected lists in onValidateSchema. The invalidation
 * tracker watches the same three tables, so observers of queries on them learn of writes. Each DAO
 * is built on its first request and then reused for the life of this database object.
 */
package com.telrolia.ecloudinspectbase.database;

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

import app.inspect.dao.AttachmentDaoImpl;
import app.inspect.dao.AttachmentRepository;
import app.inspect.dao.InspectDao;
import app.inspect.dao.InspectRepository;
import app.inspect.dao.ReportDaoImpl;
import app.inspect.dao.ReportRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of InspectDatabase (version 5), in the generated style of the other
 * databases: the tables `inspect`, `report` and `attachment` as the migrations of InspectDatabase
 * leave them, with the DAOs app.inspect.dao.InspectDao, ReportDaoImpl and AttachmentDaoImpl.
 */
@SuppressWarnings("unchecked")
public final class InspectDatabase_Impl extends InspectDatabase {
    /**
     * Written at most once, under the lock in getInspectDao. It is volatile so that a thread which
     * sees it non-null outside the lock also sees a fully built DAO.
     */
    private volatile InspectRepository inspectRepository;

    /**
     * Filled once by getReportDao, with the same lazy, locked pattern as inspectRepository.
     */
    private volatile ReportRepository reportRepository;

    /**
     * Filled once by getAttachmentDao, with the same lazy, locked pattern as inspectRepository.
     */
    private volatile AttachmentRepository attachmentRepository;

    /**
     * Wraps the schema work in a RoomOpenHelper callback carrying schema version 5 and two hashes.
     * The configured factory then builds the actual helper, and the SQLite file is opened only
     * when a database is first requested from it.
     */
    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The column lists here must agree column by column with onValidateSchema (type,
                // NOT NULL, primary key), or validation of this schema fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `inspect` (`id` TEXT NOT NULL, `orgId` TEXT, `inspectId` TEXT, `inspectType` TEXT, `beginLoc` TEXT, `endLoc` TEXT, `userInfo` TEXT, `project` TEXT, `extend` TEXT NOT NULL, `duration` TEXT NOT NULL, `distance` REAL NOT NULL, `beginTime` INTEGER NOT NULL, `endTime` INTEGER, `isUpload` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `report` (`id` TEXT NOT NULL, `inspectId` TEXT NOT NULL, `reportLoc` TEXT, `reportTime` INTEGER NOT NULL, `reportCustom` TEXT, `extend` TEXT, `reportType` TEXT, `uploadType` INTEGER NOT NULL, `assignCustom` TEXT, `selfCustom` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`id` TEXT NOT NULL, `relateId` TEXT, `path` TEXT, `sandboxPath` TEXT, `key` TEXT, `attachmentId` TEXT, `mediaType` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The master table keeps a single row, id 42, holding the identity hash. Room
                // reads it back on open and compares it with the first hash passed after the
                // delegate, so the two literals must stay equal.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0d4c1e7a0f4e6b9f2d3c8a1e6f7b20')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Room runs this when no migration path exists and destructive fallback is
                // allowed, so every row in inspect, report and attachment is lost.
                db.execSQL("DROP TABLE IF EXISTS `inspect`");
                db.execSQL("DROP TABLE IF EXISTS `report`");
                db.execSQL("DROP TABLE IF EXISTS `attachment`");
                // Callbacks hear of the destructive migration only after all three drops.
                // mCallbacks is null when none were registered.
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onDestructiveMigration(db);
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Runs after createAllTables on a new file, so callbacks see the empty tables.
                if (mCallbacks != null) for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                    mCallbacks.get(i).onCreate(db);
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase is set first, so the base class works on this connection. The tracker
                // then sets up its bookkeeping on db before any user callback can write.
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
                // Removes any FTS sync triggers left in the file; none of the three tables here is
                // an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Each row reads {column name, declared type, "1" if NOT NULL, primary key
                // position with 0 for none}. Tables are checked in order, and the first mismatch
                // stops the rest, so the message names only that table.
                RoomOpenHelper.ValidationResult result = validate(db, "inspect", new String[][]{
                        {"id", "TEXT", "1", "1"}, {"orgId", "TEXT", "0", "0"}, {"inspectId", "TEXT", "0", "0"},
                        {"inspectType", "TEXT", "0", "0"}, {"beginLoc", "TEXT", "0", "0"}, {"endLoc", "TEXT", "0", "0"},
                        {"userInfo", "TEXT", "0", "0"}, {"project", "TEXT", "0", "0"}, {"extend", "TEXT", "1", "0"},
                        {"duration", "TEXT", "1", "0"}, {"distance", "REAL", "1", "0"}, {"beginTime", "INTEGER", "1", "0"},
                        {"endTime", "INTEGER", "0", "0"}, {"isUpload", "INTEGER", "1", "0"}});
                // The report table is checked only if inspect matched.
                if (result.isValid) {
                    result = validate(db, "report", new String[][]{
                            {"id", "TEXT", "1", "1"}, {"inspectId", "TEXT", "1", "0"}, {"reportLoc", "TEXT", "0", "0"},
                            {"reportTime", "INTEGER", "1", "0"}, {"reportCustom", "TEXT", "0", "0"}, {"extend", "TEXT", "0", "0"},
                            {"reportType", "TEXT", "0", "0"}, {"uploadType", "INTEGER", "1", "0"}, {"assignCustom", "TEXT", "0", "0"},
                            {"selfCustom", "TEXT", "0", "0"}, {"isUploaded", "INTEGER", "1", "0"}});
                }
                // The attachment table is checked only if both earlier tables matched.
                if (result.isValid) {
                    result = validate(db, "attachment", new String[][]{
                            {"id", "TEXT", "1", "1"}, {"relateId", "TEXT", "0", "0"}, {"path", "TEXT", "0", "0"},
                            {"sandboxPath", "TEXT", "0", "0"}, {"key", "TEXT", "0", "0"}, {"attachmentId", "TEXT", "0", "0"},
                            {"mediaType", "INTEGER", "1", "0"}, {"uploaded", "INTEGER", "1", "0"}, {"createTime", "INTEGER", "1", "0"}});
                }
                return result;
            }
        }, "5b0d4c1e7a0f4e6b9f2d3c8a1e6f7b20", "a3c6e1f09b7d42d58e0c6b1f2a9d7e34");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Compares one table with its expected columns (name, type, not null, primary key position).
     */
    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table, String[][] columns) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
        for (String[] column : columns) {
            // Any third field other than "1" means nullable, and the fourth field must be a
            // decimal integer or parseInt throws. For example, {"id","TEXT","1","1"} gives a NOT
            // NULL TEXT column that is the first primary key column.
            _columns.put(column[0], new TableInfo.Column(column[0], column[1], "1".equals(column[2]), Integer.parseInt(column[3]), null, TableInfo.CREATED_FROM_ENTITY));
        }
        // The expected table carries no foreign keys and no indices.
        final TableInfo _info = new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, table);
        // On a mismatch, the message starts with the table name and then shows the expected and
        // found layouts, for Room to put into the exception it raises.
        if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, table + ".\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow (FTS) tables and no views exist, so only the three named tables are tracked. A
        // table left out of this list would not notify observers of its writes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "inspect", "report", "attachment");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed when the database was
        // built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `inspect`");
            _db.execSQL("DELETE FROM `report`");
            _db.execSQL("DELETE FROM `attachment`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file, and VACUUM then shrinks it. SQLite rejects VACUUM inside a transaction, so it
            // is skipped when this call ran within an outer transaction that is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation asks for, so Room
        // can match the converters each DAO needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(InspectRepository.class, InspectDao.getRequiredConverters());
        _typeConvertersMap.put(ReportRepository.class, ReportDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AttachmentRepository.class, AttachmentDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations exist, so any schema step up to version 5 comes from manual
        // migrations.
        return Arrays.asList();
    }

    /** The report table's DAO. */
    @Override
    public ReportRepository getReportDao() {
        // The check runs once without the lock and again inside it. Two threads racing on first
        // use therefore build only one ReportDaoImpl, and later calls skip the lock.
        if (reportRepository == null) {
            synchronized (this) {
                if (reportRepository == null) {
                    reportRepository = new ReportDaoImpl(this);
                }
            }
        }
        return reportRepository;
    }

    /** The inspect table's DAO. */
    @Override
    public InspectRepository getInspectDao() {
        // The second check inside the lock stops a second InspectDao being built when two threads
        // pass the first check together.
        if (inspectRepository == null) {
            synchronized (this) {
                if (inspectRepository == null) {
                    inspectRepository = new InspectDao(this);
                }
            }
        }
        return inspectRepository;
    }

    @Override
    public AttachmentRepository getAttachmentDao() {
        // Same double-checked pattern: at most one AttachmentDaoImpl per database object.
        if (attachmentRepository == null) {
            synchronized (this) {
                if (attachmentRepository == null) {
                    attachmentRepository = new AttachmentDaoImpl(this);
                }
            }
        }
        return attachmentRepository;
    }
}
