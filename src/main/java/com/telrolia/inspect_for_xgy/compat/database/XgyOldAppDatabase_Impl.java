/*
 * Opens and checks an SQLite store of eight tables and hands out the data-access objects that work
 * on it. createOpenHelper puts a RoomOpenHelper delegate in as the callback of the helper that
 * configuration's factory builds, and that delegate's hooks create, drop, open, migrate and
 * validate the tables. createInvalidationTracker watches the same eight tables for changes, and
 * clearAllTables empties them in one transaction. Four getters each build one DAO on first use
 * under the instance lock and cache it in a volatile field. The eight table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding, removing or renaming a table means changing all five in step.
 */
package com.telrolia.inspect_for_xgy.compat.database;

import app.filedb.FileDao;
import app.filedb.FileDaoImpl;
import app.filedb.FileListRepository;
import app.filedb.InspectDaoImpl;
import app.filedb.IssueDao;
import app.filedb.IssueDaoImpl;
import app.filedb.RecordDao;
import app.filedb.TrajectoryDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of XgyOldAppDatabase that supplies the open helper, the invalidation tracker,
 * the converter and migration lists, and the four DAO getters this base type declares.
 */
@SuppressWarnings("unchecked")
public final class XgyOldAppDatabase_Impl extends XgyOldAppDatabase {
  /**
   * Each field is filled by one getter: inspectDao by getInspectDao with an InspectDaoImpl,
   * issueDao by getIssueDao with an IssueDaoImpl, trajectoryDao by getTrajectoryDao with a
   * TrajectoryDaoImpl, and fileDao by getFileDao with a FileDaoImpl. Being volatile lets
   * the getters read them without the lock and never see a half-built instance.
   */
  public volatile FileListRepository inspectDao;

  public volatile IssueDao issueDao;

  public volatile RecordDao trajectoryDao;

  public volatile FileDao fileDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to Delegate is the schema version this delegate reports. The two strings that
    // follow the delegate are the identity hashes checked against room_master_table, and the first
    // must equal the value that createAllTables inserts.
    final RoomOpenHelper delegateOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Village` (`id` TEXT NOT NULL, `orgId` TEXT, `userId` TEXT, `userTel` TEXT, `area` TEXT, `areaCode` TEXT, `name` TEXT, `parentCode` TEXT, `villagerCode` TEXT, `lastSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `inspect` (`id` TEXT NOT NULL, `orgId` TEXT, `inspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `relationCode` TEXT, `relationAreaCode` TEXT, `relationName` TEXT, `relationType` TEXT, `relationProjectType` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `tags` TEXT, `desc` TEXT, `processType` TEXT, `assignedTo` TEXT, `isUploaded` INTEGER NOT NULL, `state` TEXT, `relateSiteId` TEXT, `relateSiteName` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trajectory` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `path` TEXT, `point` TEXT, `isUploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` TEXT NOT NULL, `relateId` TEXT, `path` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `snapshot` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `desc` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `process` (`id` TEXT NOT NULL, `issueId` TEXT, `desc` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `reachmap` (`id` TEXT NOT NULL, `orgId` TEXT, `reachId` TEXT, `name` TEXT, `type` TEXT, `mapData` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds one row under key 42. The INSERT OR REPLACE that follows
        // overwrites that row rather than adding a second one, so reopening or recreating never
        // leaves two identity rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash string passed after the callback at the
        // end of this constructor call. If a table in the statements above changes, both hash
        // strings and the expected column maps in onValidateSchema have to change with it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65f27512a6170cf225b08c4a35e943d4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // This drops every table that createAllTables creates. The drops finish before any entry of
        // mCallbacks receives onDestructiveMigration(db).
        db.execSQL("DROP TABLE IF EXISTS `Village`");
        db.execSQL("DROP TABLE IF EXISTS `inspect`");
        db.execSQL("DROP TABLE IF EXISTS `Issue`");
        db.execSQL("DROP TABLE IF EXISTS `trajectory`");
        db.execSQL("DROP TABLE IF EXISTS `file`");
        db.execSQL("DROP TABLE IF EXISTS `snapshot`");
        db.execSQL("DROP TABLE IF EXISTS `process`");
        db.execSQL("DROP TABLE IF EXISTS `reachmap`");
        // When mCallbacks is null, no callbacks run. The size is read once, so entries added during the
        // loop are not visited.
        if (XgyOldAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XgyOldAppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (XgyOldAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XgyOldAppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The field mDatabase takes the opened db before internalInitInvalidationTracker and the
        // mCallbacks callbacks run.
        XgyOldAppDatabase_Impl.this.mDatabase = db;
        XgyOldAppDatabase_Impl.this.internalInitInvalidationTracker(db);
        // The callbacks receive a db that is already stored in mDatabase and known to the
        // invalidation tracker, so they can run queries through this database object.
        if (XgyOldAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XgyOldAppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Runs after migrations and removes full-text-search sync triggers left in the database.
        // None of the eight tables that createAllTables declares is a full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each expected column map mirrors one CREATE statement in createAllTables. The flag true appears
        // exactly on the NOT NULL columns, and the 1 after it appears only on id, the PRIMARY KEY.
        // The initial capacity is the column count, for example 10 for the ten columns of Village.
        final HashMap<String, TableInfo.Column> _columnsVillage = new HashMap<String, TableInfo.Column>(10);
        // The null in each Column is the default value and matches the absence of DEFAULT clauses
        // in createAllTables; giving a column a DEFAULT there also means changing it here.
        _columnsVillage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVillage.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsVillage.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsVillage.put("userTel", new TableInfo.Column("userTel", "TEXT", false, 0, null, 1));
        _columnsVillage.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, 1));
        _columnsVillage.put("areaCode", new TableInfo.Column("areaCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsVillage.put("parentCode", new TableInfo.Column("parentCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("villagerCode", new TableInfo.Column("villagerCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("lastSelected", new TableInfo.Column("lastSelected", "INTEGER", true, 0, null, 1));
        // Both sets are empty because createAllTables declares no FOREIGN KEY clause and creates
        // no index. Adding either to a table means adding the matching entry to that table's set
        // here, or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVillage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVillage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVillage = new TableInfo("Village", _columnsVillage, _foreignKeysVillage, _indicesVillage);
        final TableInfo _existingVillage = TableInfo.read(db, "Village");
        if (! _infoVillage.equals(_existingVillage)) {
          // The message names the table, then the model class in parentheses, then the expected
          // and found descriptions built from each TableInfo's toString, so both layouts can be
          // compared side by side.
          return new RoomOpenHelper.ValidationResult(false, "Village(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldVillage).\n"
                  + " Expected:\n" + _infoVillage + "\n"
                  + " Found:\n" + _existingVillage);
        }
        // The 14 entries match inspect's 14 columns, with startTime, endTime and isDelete as its
        // NOT NULL INTEGER columns. The table name here keeps the same lowercase spelling as in
        // createAllTables, while Village and Issue are capitalized.
        final HashMap<String, TableInfo.Column> _columnsInspect = new HashMap<String, TableInfo.Column>(14);
        _columnsInspect.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsInspect.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("inspectId", new TableInfo.Column("inspectId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userTel", new TableInfo.Column("userTel", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationCode", new TableInfo.Column("relationCode", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationAreaCode", new TableInfo.Column("relationAreaCode", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationName", new TableInfo.Column("relationName", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationType", new TableInfo.Column("relationType", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationProjectType", new TableInfo.Column("relationProjectType", "TEXT", false, 0, null, 1));
        _columnsInspect.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsInspect.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsInspect.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInspect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInspect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInspect = new TableInfo("inspect", _columnsInspect, _foreignKeysInspect, _indicesInspect);
        final TableInfo _existingInspect = TableInfo.read(db, "inspect");
        if (! _infoInspect.equals(_existingInspect)) {
          return new RoomOpenHelper.ValidationResult(false, "inspect(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldInspect).\n"
                  + " Expected:\n" + _infoInspect + "\n"
                  + " Found:\n" + _existingInspect);
        }
        // The 18 entries match Issue, where time and isUploaded are its only NOT NULL columns
        // besides id.
        final HashMap<String, TableInfo.Column> _columnsIssue = new HashMap<String, TableInfo.Column>(18);
        _columnsIssue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsIssue.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("localInspectId", new TableInfo.Column("localInspectId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userTel", new TableInfo.Column("userTel", "TEXT", false, 0, null, 1));
        _columnsIssue.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsIssue.put("addr", new TableInfo.Column("addr", "TEXT", false, 0, null, 1));
        _columnsIssue.put("lgtd", new TableInfo.Column("lgtd", "TEXT", false, 0, null, 1));
        _columnsIssue.put("lttd", new TableInfo.Column("lttd", "TEXT", false, 0, null, 1));
        _columnsIssue.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsIssue.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsIssue.put("processType", new TableInfo.Column("processType", "TEXT", false, 0, null, 1));
        _columnsIssue.put("assignedTo", new TableInfo.Column("assignedTo", "TEXT", false, 0, null, 1));
        _columnsIssue.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, 1));
        _columnsIssue.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsIssue.put("relateSiteId", new TableInfo.Column("relateSiteId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("relateSiteName", new TableInfo.Column("relateSiteName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssue = new TableInfo("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final TableInfo _existingIssue = TableInfo.read(db, "Issue");
        if (! _infoIssue.equals(_existingIssue)) {
          return new RoomOpenHelper.ValidationResult(false, "Issue(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldIssue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        // The 7 entries match trajectory, with isUploaded and createTime as NOT NULL INTEGER
        // columns.
        final HashMap<String, TableInfo.Column> _columnsTrajectory = new HashMap<String, TableInfo.Column>(7);
        _columnsTrajectory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTrajectory.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("localInspectId", new TableInfo.Column("localInspectId", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("point", new TableInfo.Column("point", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, 1));
        _columnsTrajectory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrajectory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrajectory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrajectory = new TableInfo("trajectory", _columnsTrajectory, _foreignKeysTrajectory, _indicesTrajectory);
        final TableInfo _existingTrajectory = TableInfo.read(db, "trajectory");
        if (! _infoTrajectory.equals(_existingTrajectory)) {
          return new RoomOpenHelper.ValidationResult(false, "trajectory(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldTrajectory).\n"
                  + " Expected:\n" + _infoTrajectory + "\n"
                  + " Found:\n" + _existingTrajectory);
        }
        // The 6 entries match file. Here type is an INTEGER NOT NULL column, while reachmap's type
        // below is nullable TEXT, so the two must not be copied between tables.
        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(6);
        _columnsFile.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFile.put("relateId", new TableInfo.Column("relateId", "TEXT", false, 0, null, 1));
        _columnsFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsFile.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsFile.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFile = new TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(db, "file");
        if (! _infoFile.equals(_existingFile)) {
          return new RoomOpenHelper.ValidationResult(false, "file(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldFile).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        // The 12 entries match snapshot, which has Issue's location and user columns but no tags,
        // processType, assignedTo, state or relateSite columns.
        final HashMap<String, TableInfo.Column> _columnsSnapshot = new HashMap<String, TableInfo.Column>(12);
        _columnsSnapshot.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSnapshot.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("localInspectId", new TableInfo.Column("localInspectId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userTel", new TableInfo.Column("userTel", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSnapshot.put("addr", new TableInfo.Column("addr", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("lgtd", new TableInfo.Column("lgtd", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("lttd", new TableInfo.Column("lttd", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSnapshot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSnapshot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSnapshot = new TableInfo("snapshot", _columnsSnapshot, _foreignKeysSnapshot, _indicesSnapshot);
        final TableInfo _existingSnapshot = TableInfo.read(db, "snapshot");
        if (! _infoSnapshot.equals(_existingSnapshot)) {
          return new RoomOpenHelper.ValidationResult(false, "snapshot(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldSnapshot).\n"
                  + " Expected:\n" + _infoSnapshot + "\n"
                  + " Found:\n" + _existingSnapshot);
        }
        // The 4 entries match process, where time is the only NOT NULL column besides id.
        final HashMap<String, TableInfo.Column> _columnsProcess = new HashMap<String, TableInfo.Column>(4);
        _columnsProcess.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsProcess.put("issueId", new TableInfo.Column("issueId", "TEXT", false, 0, null, 1));
        _columnsProcess.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsProcess.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProcess = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProcess = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProcess = new TableInfo("process", _columnsProcess, _foreignKeysProcess, _indicesProcess);
        final TableInfo _existingProcess = TableInfo.read(db, "process");
        if (! _infoProcess.equals(_existingProcess)) {
          return new RoomOpenHelper.ValidationResult(false, "process(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldProcess).\n"
                  + " Expected:\n" + _infoProcess + "\n"
                  + " Found:\n" + _existingProcess);
        }
        // The 6 entries match reachmap, and every column other than id is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsReachmap = new HashMap<String, TableInfo.Column>(6);
        _columnsReachmap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsReachmap.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("reachId", new TableInfo.Column("reachId", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("mapData", new TableInfo.Column("mapData", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReachmap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReachmap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReachmap = new TableInfo("reachmap", _columnsReachmap, _foreignKeysReachmap, _indicesReachmap);
        final TableInfo _existingReachmap = TableInfo.read(db, "reachmap");
        if (! _infoReachmap.equals(_existingReachmap)) {
          return new RoomOpenHelper.ValidationResult(false, "reachmap(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldReachMap).\n"
                  + " Expected:\n" + _infoReachmap + "\n"
                  + " Found:\n" + _existingReachmap);
        }
        // Reached only when all eight tables equal their expected layout, and a valid result
        // carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "65f27512a6170cf225b08c4a35e943d4", "530e478f97f2cc412ac9b78b777c53e5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegateOpenHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty and sized 0 because createAllTables makes no full-text shadow tables and
    // no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must be spelled exactly as in createAllTables, since the tracker reports changes
    // by table name; a table left out here would never raise change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Village","inspect","Issue","trajectory","file","snapshot","process","reachmap");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter list that its implementation reports. The pairings
    // FileListRepository with InspectDaoImpl and RecordDao with TrajectoryDaoImpl are the same as
    // in getInspectDao and getTrajectoryDao.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FileListRepository.class, InspectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IssueDao.class, IssueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordDao.class, TrajectoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FileDao.class, FileDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations returns an empty list, so this class supplies no
    // automatic migration steps.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // With no arguments this gives an empty fixed-size list, and an attempt to add to it throws
    // UnsupportedOperationException.
    return Arrays.asList();
  }

  @Override
  public FileDao getFileDao() {
    if (fileDao != null) {
      return fileDao;
    } else {
      // The lock is this database object, which the other three getters also use, so building one
      // DAO briefly holds up the first call of another getter.
      synchronized(this) {
        if(fileDao == null) {
          fileDao = new FileDaoImpl(this);
        }
        return fileDao;
      }
    }
  }

  @Override
  public FileListRepository getInspectDao() {
    if (inspectDao != null) {
      return inspectDao;
    } else {
      synchronized(this) {
        if(inspectDao == null) {
          inspectDao = new InspectDaoImpl(this);
        }
        return inspectDao;
      }
    }
  }

  @Override
  public IssueDao getIssueDao() {
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new IssueDaoImpl(this);
        }
        return issueDao;
      }
    }
  }

  @Override
  public RecordDao getTrajectoryDao() {
    if (trajectoryDao != null) {
      return trajectoryDao;
    } else {
      synchronized(this) {
        if(trajectoryDao == null) {
          trajectoryDao = new TrajectoryDaoImpl(this);
        }
        return trajectoryDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Stops calls made on the main thread, since the deletes below run at once and could block it.
    super.assertNotMainThread();
    // Getting the writable database opens it if it is not open yet, which can run the create,
    // migrate and open hooks before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction in the finally block rolls the work back, so either all eight
      // tables are emptied or none is.
      super.beginTransaction();
      for (String table : new String[] {"Village", "inspect", "Issue", "trajectory", "file", "snapshot", "process", "reachmap"}) {
        // A DELETE without WHERE removes all rows. Table names come only from the fixed array
        // above, never from input, and the backticks quote each one.
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
