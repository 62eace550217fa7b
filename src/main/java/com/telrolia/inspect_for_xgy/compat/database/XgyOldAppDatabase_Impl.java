package com.telrolia.inspect_for_xgy.compat.database;

import app.filedb.FileDao;
import app.filedb.FileDaoImpl;
import app.filedb.FileListRepository;
import app.filedb.InspectDaoImpl;
import filedb.IssueDao;
import filedb.IssueDaoImpl;
import app.filedb.RecordDao;
import app.filedb.TrajectoryDaoImpl;

import Q0.q_2;
import Q0.w_2;
import Q0.y_2;

import U0.g_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the concrete database for the tables Village, inspect, Issue, trajectory, file,
 * snapshot, process and reachmap. It builds the open helper with create, drop and validation
 * steps, and hands out one lazily created DAO per accessor.
 */
@SuppressWarnings("unchecked")
public final class XgyOldAppDatabase_Impl extends XgyOldAppDatabase {
  /**
   * Each field is filled by one getter: villageDao by getTrajectoryDao with an InspectDaoImpl,
   * inspectDao by getSettingDao with an IssueDaoImpl, issueDao by getInspectionDao with a
   * TrajectoryDaoImpl, and trajectoryDao by getPointDao with a FileDaoImpl. Being volatile lets
   * the getters read them without the lock and never see a half-built instance.
   */
  public volatile FileListRepository villageDao;

  public volatile IssueDao inspectDao;

  public volatile RecordDao issueDao;

  public volatile FileDao trajectoryDao;

  @Override
  public U0.h_2 h(Q0.h_2 configuration) {
    final y_2 delegateOpenHelper = new y_2(configuration, new y_2.b_2(2) {
      @Override
      public void a(final g_2 db) {
        // Every table is keyed by a TEXT id and created with IF NOT EXISTS, so running this on a
        // file that already holds a table leaves that table as it is.
        db.j("CREATE TABLE IF NOT EXISTS `Village` (`id` TEXT NOT NULL, `orgId` TEXT, `userId` TEXT, `userTel` TEXT, `area` TEXT, `areaCode` TEXT, `name` TEXT, `parentCode` TEXT, `villagerCode` TEXT, `lastSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `inspect` (`id` TEXT NOT NULL, `orgId` TEXT, `inspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `relationCode` TEXT, `relationAreaCode` TEXT, `relationName` TEXT, `relationType` TEXT, `relationProjectType` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `tags` TEXT, `desc` TEXT, `processType` TEXT, `assignedTo` TEXT, `isUploaded` INTEGER NOT NULL, `state` TEXT, `relateSiteId` TEXT, `relateSiteName` TEXT, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `trajectory` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `path` TEXT, `point` TEXT, `isUploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `file` (`id` TEXT NOT NULL, `relateId` TEXT, `path` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `snapshot` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `desc` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `process` (`id` TEXT NOT NULL, `issueId` TEXT, `desc` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS `reachmap` (`id` TEXT NOT NULL, `orgId` TEXT, `reachId` TEXT, `name` TEXT, `type` TEXT, `mapData` TEXT, PRIMARY KEY(`id`))");
        db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash string passed after the callback at the
        // end of this constructor call. If a table in the statements above changes, both hash
        // strings and the expected column maps in g have to change with it.
        db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65f27512a6170cf225b08c4a35e943d4')");
      }

      @Override
      public void b(final g_2 db) {
        // This drops every table that a creates. The drops finish before any entry of h receives
        // b(db).
        db.j("DROP TABLE IF EXISTS `Village`");
        db.j("DROP TABLE IF EXISTS `inspect`");
        db.j("DROP TABLE IF EXISTS `Issue`");
        db.j("DROP TABLE IF EXISTS `trajectory`");
        db.j("DROP TABLE IF EXISTS `file`");
        db.j("DROP TABLE IF EXISTS `snapshot`");
        db.j("DROP TABLE IF EXISTS `process`");
        db.j("DROP TABLE IF EXISTS `reachmap`");
        // When h is null, no callbacks run. The size is read once, so entries added during the
        // loop are not visited.
        if (XgyOldAppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) XgyOldAppDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(final g_2 db) {
        if (XgyOldAppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) XgyOldAppDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // The field a takes the opened db before w and the h callbacks run.
        XgyOldAppDatabase_Impl.this.a = db;
        XgyOldAppDatabase_Impl.this.w(db);
        if (XgyOldAppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = XgyOldAppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) XgyOldAppDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        S0.b_2.b(db);
      }

      // This checks the opened file one table at a time, in the order Village, inspect, Issue,
      // trajectory, file, snapshot, process, reachmap. It returns at the first table whose stored
      // layout differs from the expected one, so the message names only that table. A true result
      // with a null message means all eight tables matched.
      @Override
      public y_2.c_2 g(final g_2 db) {
        // Each expected column map mirrors one CREATE statement in a. The flag true appears
        // exactly on the NOT NULL columns, and the 1 after it appears only on id, the PRIMARY KEY.
        // The initial capacity is the column count, for example 10 for the ten columns of Village.
        final HashMap<String, S0.e_2.a_2> _columnsVillage = new HashMap<String, S0.e_2.a_2>(10);
        _columnsVillage.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsVillage.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsVillage.put("userId", new S0.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsVillage.put("userTel", new S0.e_2.a_2("userTel", "TEXT", false, 0, null, 1));
        _columnsVillage.put("area", new S0.e_2.a_2("area", "TEXT", false, 0, null, 1));
        _columnsVillage.put("areaCode", new S0.e_2.a_2("areaCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("name", new S0.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsVillage.put("parentCode", new S0.e_2.a_2("parentCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("villagerCode", new S0.e_2.a_2("villagerCode", "TEXT", false, 0, null, 1));
        _columnsVillage.put("lastSelected", new S0.e_2.a_2("lastSelected", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysVillage = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesVillage = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoVillage = new S0.e_2("Village", _columnsVillage, _foreignKeysVillage, _indicesVillage);
        final S0.e_2 _existingVillage = S0.e_2.a(db, "Village");
        if (! _infoVillage.equals(_existingVillage)) {
          // The message names the table, the model class mapped to it, and both the expected and
          // found layouts.
          return new y_2.c_2(false, "Village(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldVillage).\n"
                  + " Expected:\n" + _infoVillage + "\n"
                  + " Found:\n" + _existingVillage);
        }
        final HashMap<String, S0.e_2.a_2> _columnsInspect = new HashMap<String, S0.e_2.a_2>(14);
        _columnsInspect.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsInspect.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("inspectId", new S0.e_2.a_2("inspectId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userName", new S0.e_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userId", new S0.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsInspect.put("userTel", new S0.e_2.a_2("userTel", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationCode", new S0.e_2.a_2("relationCode", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationAreaCode", new S0.e_2.a_2("relationAreaCode", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationName", new S0.e_2.a_2("relationName", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationType", new S0.e_2.a_2("relationType", "TEXT", false, 0, null, 1));
        _columnsInspect.put("relationProjectType", new S0.e_2.a_2("relationProjectType", "TEXT", false, 0, null, 1));
        _columnsInspect.put("startTime", new S0.e_2.a_2("startTime", "INTEGER", true, 0, null, 1));
        _columnsInspect.put("endTime", new S0.e_2.a_2("endTime", "INTEGER", true, 0, null, 1));
        _columnsInspect.put("isDelete", new S0.e_2.a_2("isDelete", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysInspect = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesInspect = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoInspect = new S0.e_2("inspect", _columnsInspect, _foreignKeysInspect, _indicesInspect);
        final S0.e_2 _existingInspect = S0.e_2.a(db, "inspect");
        if (! _infoInspect.equals(_existingInspect)) {
          return new y_2.c_2(false, "inspect(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldInspect).\n"
                  + " Expected:\n" + _infoInspect + "\n"
                  + " Found:\n" + _existingInspect);
        }
        final HashMap<String, S0.e_2.a_2> _columnsIssue = new HashMap<String, S0.e_2.a_2>(18);
        _columnsIssue.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsIssue.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("localInspectId", new S0.e_2.a_2("localInspectId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userName", new S0.e_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userId", new S0.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("userTel", new S0.e_2.a_2("userTel", "TEXT", false, 0, null, 1));
        _columnsIssue.put("time", new S0.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsIssue.put("addr", new S0.e_2.a_2("addr", "TEXT", false, 0, null, 1));
        _columnsIssue.put("lgtd", new S0.e_2.a_2("lgtd", "TEXT", false, 0, null, 1));
        _columnsIssue.put("lttd", new S0.e_2.a_2("lttd", "TEXT", false, 0, null, 1));
        _columnsIssue.put("tags", new S0.e_2.a_2("tags", "TEXT", false, 0, null, 1));
        _columnsIssue.put("desc", new S0.e_2.a_2("desc", "TEXT", false, 0, null, 1));
        _columnsIssue.put("processType", new S0.e_2.a_2("processType", "TEXT", false, 0, null, 1));
        _columnsIssue.put("assignedTo", new S0.e_2.a_2("assignedTo", "TEXT", false, 0, null, 1));
        _columnsIssue.put("isUploaded", new S0.e_2.a_2("isUploaded", "INTEGER", true, 0, null, 1));
        _columnsIssue.put("state", new S0.e_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsIssue.put("relateSiteId", new S0.e_2.a_2("relateSiteId", "TEXT", false, 0, null, 1));
        _columnsIssue.put("relateSiteName", new S0.e_2.a_2("relateSiteName", "TEXT", false, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysIssue = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesIssue = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoIssue = new S0.e_2("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final S0.e_2 _existingIssue = S0.e_2.a(db, "Issue");
        if (! _infoIssue.equals(_existingIssue)) {
          return new y_2.c_2(false, "Issue(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldIssue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        final HashMap<String, S0.e_2.a_2> _columnsTrajectory = new HashMap<String, S0.e_2.a_2>(7);
        _columnsTrajectory.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsTrajectory.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("localInspectId", new S0.e_2.a_2("localInspectId", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("path", new S0.e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("point", new S0.e_2.a_2("point", "TEXT", false, 0, null, 1));
        _columnsTrajectory.put("isUploaded", new S0.e_2.a_2("isUploaded", "INTEGER", true, 0, null, 1));
        _columnsTrajectory.put("createTime", new S0.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysTrajectory = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesTrajectory = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoTrajectory = new S0.e_2("trajectory", _columnsTrajectory, _foreignKeysTrajectory, _indicesTrajectory);
        final S0.e_2 _existingTrajectory = S0.e_2.a(db, "trajectory");
        if (! _infoTrajectory.equals(_existingTrajectory)) {
          return new y_2.c_2(false, "trajectory(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldTrajectory).\n"
                  + " Expected:\n" + _infoTrajectory + "\n"
                  + " Found:\n" + _existingTrajectory);
        }
        final HashMap<String, S0.e_2.a_2> _columnsFile = new HashMap<String, S0.e_2.a_2>(6);
        _columnsFile.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsFile.put("relateId", new S0.e_2.a_2("relateId", "TEXT", false, 0, null, 1));
        _columnsFile.put("path", new S0.e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsFile.put("url", new S0.e_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsFile.put("type", new S0.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsFile.put("time", new S0.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysFile = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesFile = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoFile = new S0.e_2("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final S0.e_2 _existingFile = S0.e_2.a(db, "file");
        if (! _infoFile.equals(_existingFile)) {
          return new y_2.c_2(false, "file(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldFile).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        final HashMap<String, S0.e_2.a_2> _columnsSnapshot = new HashMap<String, S0.e_2.a_2>(12);
        _columnsSnapshot.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsSnapshot.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("localInspectId", new S0.e_2.a_2("localInspectId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userName", new S0.e_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userId", new S0.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("userTel", new S0.e_2.a_2("userTel", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("time", new S0.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsSnapshot.put("addr", new S0.e_2.a_2("addr", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("lgtd", new S0.e_2.a_2("lgtd", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("lttd", new S0.e_2.a_2("lttd", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("desc", new S0.e_2.a_2("desc", "TEXT", false, 0, null, 1));
        _columnsSnapshot.put("isUploaded", new S0.e_2.a_2("isUploaded", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysSnapshot = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesSnapshot = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoSnapshot = new S0.e_2("snapshot", _columnsSnapshot, _foreignKeysSnapshot, _indicesSnapshot);
        final S0.e_2 _existingSnapshot = S0.e_2.a(db, "snapshot");
        if (! _infoSnapshot.equals(_existingSnapshot)) {
          return new y_2.c_2(false, "snapshot(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldSnapshot).\n"
                  + " Expected:\n" + _infoSnapshot + "\n"
                  + " Found:\n" + _existingSnapshot);
        }
        final HashMap<String, S0.e_2.a_2> _columnsProcess = new HashMap<String, S0.e_2.a_2>(4);
        _columnsProcess.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsProcess.put("issueId", new S0.e_2.a_2("issueId", "TEXT", false, 0, null, 1));
        _columnsProcess.put("desc", new S0.e_2.a_2("desc", "TEXT", false, 0, null, 1));
        _columnsProcess.put("time", new S0.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysProcess = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesProcess = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoProcess = new S0.e_2("process", _columnsProcess, _foreignKeysProcess, _indicesProcess);
        final S0.e_2 _existingProcess = S0.e_2.a(db, "process");
        if (! _infoProcess.equals(_existingProcess)) {
          return new y_2.c_2(false, "process(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldProcess).\n"
                  + " Expected:\n" + _infoProcess + "\n"
                  + " Found:\n" + _existingProcess);
        }
        final HashMap<String, S0.e_2.a_2> _columnsReachmap = new HashMap<String, S0.e_2.a_2>(6);
        _columnsReachmap.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsReachmap.put("orgId", new S0.e_2.a_2("orgId", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("reachId", new S0.e_2.a_2("reachId", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("name", new S0.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("type", new S0.e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsReachmap.put("mapData", new S0.e_2.a_2("mapData", "TEXT", false, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysReachmap = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesReachmap = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoReachmap = new S0.e_2("reachmap", _columnsReachmap, _foreignKeysReachmap, _indicesReachmap);
        final S0.e_2 _existingReachmap = S0.e_2.a(db, "reachmap");
        if (! _infoReachmap.equals(_existingReachmap)) {
          return new y_2.c_2(false, "reachmap(com.telrolia.inspect_for_xgy.compat.database.model.XgyOldReachMap).\n"
                  + " Expected:\n" + _infoReachmap + "\n"
                  + " Found:\n" + _existingReachmap);
        }
        // This is reached only when all eight tables match.
        return new y_2.c_2(true, null);
      }
    }, "65f27512a6170cf225b08c4a35e943d4", "530e478f97f2cc412ac9b78b777c53e5");
    final U0.h_2.b_2 _sqliteConfig = U0.h_2.b_2.a(configuration.a).d(configuration.b).c(delegateOpenHelper).b();
    final U0.h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE statements exactly, including the capitalised Village and
    // Issue. No shadow tables or views are declared, so both maps stay empty.
    return new q_2(this, _shadowTablesMap, _viewTables, "Village","inspect","Issue","trajectory","file","snapshot","process","reachmap");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The keys are the interface types the four getters return. Each one maps to the converter
    // list declared by the implementation that its getter builds.
    _typeConvertersMap.put(FileListRepository.class, InspectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IssueDao.class, IssueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordDao.class, TrajectoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FileDao.class, FileDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends R0.a_2>> p() {
    // No auto-migration specs are declared, and j returns an empty list, so this class supplies no
    // automatic migration steps.
    final HashSet<Class<? extends R0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends R0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<R0.b_2> j(
      final Map<Class<? extends R0.a_2>, R0.a_2> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public FileDao getPointDao() {
    // This is double-checked lazy creation. Once the field is set, the unlocked read is the fast
    // path. The second null check under the lock stops two threads from each building an instance,
    // so every caller gets the same object.
    if (trajectoryDao != null) {
      return trajectoryDao;
    } else {
      synchronized(this) {
        if(trajectoryDao == null) {
          trajectoryDao = new FileDaoImpl(this);
        }
        return trajectoryDao;
      }
    }
  }

  @Override
  public FileListRepository getTrajectoryDao() {
    if (villageDao != null) {
      return villageDao;
    } else {
      synchronized(this) {
        if(villageDao == null) {
          villageDao = new InspectDaoImpl(this);
        }
        return villageDao;
      }
    }
  }

  @Override
  public IssueDao getSettingDao() {
    if (inspectDao != null) {
      return inspectDao;
    } else {
      synchronized(this) {
        if(inspectDao == null) {
          inspectDao = new IssueDaoImpl(this);
        }
        return inspectDao;
      }
    }
  }

  @Override
  public RecordDao getInspectionDao() {
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new TrajectoryDaoImpl(this);
        }
        return issueDao;
      }
    }
  }
}
