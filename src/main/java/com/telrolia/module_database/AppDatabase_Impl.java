/*
 * Implements AppDatabase on top of Room. createOpenHelper builds the SQLite open helper, and its
 * delegate creates, drops, opens and validates the version-5 schema. A new file gets all three
 * tables plus room_master_table in one pass. An existing file is moved up by the migrations
 * AppDatabase registers and is then checked by onValidateSchema. The DAO fields are filled on
 * first use and shared by every caller of the same database instance. Only notice and worknotice
 * are tracked, validated and cleared; workbenchmenu is created and dropped but otherwise left
 * alone.
 */
package com.telrolia.module_database;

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

import app.database.dao.NoticeDao;
import app.database.dao.NoticeDaoImpl;
import app.database.dao.RecordDao;
import app.database.dao.RecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written in the generated style (Room.databaseBuilder looks
 * it up by the name AppDatabase_Impl). A new file gets the version-5 schema at once; the CREATE
 * statements here, the migrations' statements and the column lists of NoticeDaoImpl and
 * RecordDaoImpl must name the same columns. workbenchmenu has no entity here, so it is created but
 * not validated.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO, built on the first call to noticeDao(). It is volatile so that the
     * unsynchronized first read sees a fully published instance set by another thread.
     */
    public volatile NoticeDao _noticeDao;

    /**
     * Cached the same way as _noticeDao, by recordDao().
     */
    public volatile RecordDao _recordDao;

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The 5 given to the delegate is the version Room compares with the file's user_version to
        // choose between create, migrate and plain open, so it must stay equal to the @Database
        // version. The two strings after the delegate are the identity hash and the legacy hash
        // that RoomOpenHelper checks against room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must agree with _columnsNotice in
                // onValidateSchema, or a freshly created file would fail its own validation on
                // first open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` TEXT, `userId` TEXT, `recordId` TEXT, `subject` TEXT, `content` TEXT, `senderId` TEXT, `senderName` TEXT, `sendTime` INTEGER NOT NULL, `imagesJson` TEXT, `needConfirm` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `confirmed` INTEGER NOT NULL, `readCount` INTEGER NOT NULL, `allCount` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `worknotice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sysId` TEXT, `userId` TEXT, `workNoticeId` TEXT, `workNoticeTypeId` TEXT, `workNoticeTypeName` TEXT, `workNoticeTypeIcon` TEXT, `avatorUrl` TEXT, `senderName` TEXT, `noticeUrl` TEXT, `title` TEXT, `content` TEXT, `extraContent` TEXT, `createdTime` INTEGER NOT NULL, `isRead` INTEGER NOT NULL)");
                // workbenchmenu has no TableInfo check below, so a difference between this
                // statement and what the migrations build goes unnoticed when the file is opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS `workbenchmenu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `depId` TEXT, `groupId` TEXT, `groupName` TEXT, `groupSort` INTEGER NOT NULL, `menuId` TEXT, `menuParentId` TEXT, `iconUrl` TEXT, `name` TEXT, `route` TEXT, `url` TEXT, `menuType` INTEGER NOT NULL, `menuSort` INTEGER NOT NULL, `andPkg` TEXT, `andApkUrl` TEXT, `andScheme` TEXT, `userId` TEXT, `status` INTEGER NOT NULL, `badgeCount` INTEGER NOT NULL DEFAULT 0)");
                // room_master_table keeps one row under the fixed id 42, and INSERT OR REPLACE
                // keeps it to that single row. The stored hash must equal the identity hash passed
                // to RoomOpenHelper, or opening the file fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f1c2b7a9d4e5f60718293a4b5c6d7e8')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Drops all three tables first, then tells each registered callback about the
                // destructive migration once the tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `notice`");
                db.execSQL("DROP TABLE IF EXISTS `worknotice`");
                db.execSQL("DROP TABLE IF EXISTS `workbenchmenu`");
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
                // mDatabase and the invalidation tracker are set before the callbacks run, so a
                // callback's onOpen can already query and observe.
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
                // Removes Room's FTS sync triggers after migrating; createAllTables makes none.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Each Column gives the name, the SQL type, NOT NULL, the primary-key position (1
                // only for id) and the default. A missing, extra or differently typed column makes
                // the TableInfo comparison fail. For example, if a migration left isDelete
                // nullable, its notNull would read false and opening would stop here.
                final HashMap<String, TableInfo.Column> _columnsNotice = new HashMap<String, TableInfo.Column>(17);
                _columnsNotice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("recordId", new TableInfo.Column("recordId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("senderId", new TableInfo.Column("senderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("imagesJson", new TableInfo.Column("imagesJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("needConfirm", new TableInfo.Column("needConfirm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("confirmed", new TableInfo.Column("confirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("readCount", new TableInfo.Column("readCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("allCount", new TableInfo.Column("allCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotice.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotice = new TableInfo("notice", _columnsNotice, _foreignKeysNotice, _indicesNotice);
                final TableInfo _existingNotice = TableInfo.read(db, "notice");
                // A false result makes RoomOpenHelper throw, with this Expected/Found text as the
                // message, and worknotice is then not checked at all.
                if (!_infoNotice.equals(_existingNotice)) {
                    return new RoomOpenHelper.ValidationResult(false, "notice(app.database.entity.NoticeItem).\n"
                            + " Expected:\n" + _infoNotice + "\n" + " Found:\n" + _existingNotice);
                }
                final HashMap<String, TableInfo.Column> _columnsWorknotice = new HashMap<String, TableInfo.Column>(15);
                _columnsWorknotice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("workNoticeId", new TableInfo.Column("workNoticeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("workNoticeTypeId", new TableInfo.Column("workNoticeTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("workNoticeTypeName", new TableInfo.Column("workNoticeTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("workNoticeTypeIcon", new TableInfo.Column("workNoticeTypeIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("avatorUrl", new TableInfo.Column("avatorUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("noticeUrl", new TableInfo.Column("noticeUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("extraContent", new TableInfo.Column("extraContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWorknotice.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWorknotice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWorknotice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWorknotice = new TableInfo("worknotice", _columnsWorknotice, _foreignKeysWorknotice, _indicesWorknotice);
                final TableInfo _existingWorknotice = TableInfo.read(db, "worknotice");
                if (!_infoWorknotice.equals(_existingWorknotice)) {
                    // The message names NoticeGroup as the entity behind worknotice, which matches
                    // the entity list in AppDatabase's @Database.
                    return new RoomOpenHelper.ValidationResult(false, "worknotice(app.database.entity.NoticeGroup).\n"
                            + " Expected:\n" + _infoWorknotice + "\n" + " Found:\n" + _existingWorknotice);
                }
                // Reached only when both notice and worknotice match exactly; workbenchmenu is
                // never compared.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f1c2b7a9d4e5f60718293a4b5c6d7e8", "8e7d6c5b4a3f2e1d0c9b8a7f6e5d4c3b");
        // The file name comes from the configuration, which AppDatabase's builder sets to
        // ecloud_database.db. The factory in the configuration then turns this into the actual
        // open helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these two tables can trigger observer refreshes; writes to workbenchmenu notify no
        // observers through this tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notice","worknotice");
    }

    @Override
    public void clearAllTables() {
        // AppDatabase's builder does not allow main-thread queries, so calling this on the main
        // thread throws before anything is deleted.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Below API 21, foreign keys are switched off around the delete. From API 21 on, they are
        // instead deferred to commit inside the transaction.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Only notice and worknotice rows are deleted; workbenchmenu keeps its rows.
            _db.execSQL("DELETE FROM `notice`");
            _db.execSQL("DELETE FROM `worknotice`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // The checkpoint and VACUUM run after the transaction has ended, because VACUUM fails
            // inside a transaction. If a caller's outer transaction is still open, VACUUM is
            // skipped.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the converter classes its implementation needs, which Room checks
        // against the converters given to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(NoticeDao.class, NoticeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migrations are declared; every upgrade comes from the four
        // migrations AppDatabase adds.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Matches the empty spec set above, so Room runs no auto-migration step before or between
        // the manual ones.
        return Arrays.asList();
    }

    @Override
    public NoticeDao noticeDao() {
        // Double-checked locking on this database. The fast path returns the cached DAO, and the
        // lock makes concurrent first calls share one NoticeDaoImpl.
        if (_noticeDao != null) {
            return _noticeDao;
        } else {
            synchronized (this) {
                if (_noticeDao == null) {
                    _noticeDao = new NoticeDaoImpl(this);
                }
                return _noticeDao;
            }
        }
    }

    @Override
    public RecordDao recordDao() {
        // Same double-checked locking as noticeDao, giving one RecordDaoImpl per database
        // instance.
        if (_recordDao != null) {
            return _recordDao;
        } else {
            synchronized (this) {
                if (_recordDao == null) {
                    _recordDao = new RecordDaoImpl(this);
                }
                return _recordDao;
            }
        }
    }
}
