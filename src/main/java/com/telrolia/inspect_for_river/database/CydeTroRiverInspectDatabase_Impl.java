package com.telrolia.inspect_for_river.database;

import data.trajectory.TrajectoryDao;
import data.trajectory.TrajectoryDaoImpl;

import Q0.q_2;
import Q0.w_2;
import Q0.y_2;

import U0.g_2;
import U0.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CydeTroRiverInspectDatabase_Impl extends CydeTroRiverInspectDatabase {
  public volatile TrajectoryDao trajectoryDao;

  @Override
  public h_2 h(Q0.h_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        // The table name, column names, types and NOT NULL flags must match the expected schema
        // built in g, or the check there fails on open.
        _db.j("CREATE TABLE IF NOT EXISTS `cydeTroRiverTrajectory` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `userInfo` TEXT NOT NULL, `reachId` TEXT NOT NULL, `trajectoryData` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to the y_2 constructor below; row id 42 is
        // always replaced, never duplicated.
        _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '525624b059afbaa10a39a1e6c4e2b5d8')");
      }

      @Override
      public void b(g_2 _db) {
        // The table is dropped before the registered callbacks in h run, so they see the database
        // without it. A null h skips the loop.
        _db.j("DROP TABLE IF EXISTS `cydeTroRiverTrajectory`");
        if (CydeTroRiverInspectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (CydeTroRiverInspectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The handle is stored before w and the callbacks in h run, so all of them run after field
        // a is set.
        CydeTroRiverInspectDatabase_Impl.this.a = _db;
        CydeTroRiverInspectDatabase_Impl.this.w(_db);
        if (CydeTroRiverInspectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        S0.b_2.b(_db);
      }

      @Override
      public y_2.c_2 g(g_2 _db) {
        // Expected schema: five TEXT columns, all NOT NULL. Only id has primary-key position 1;
        // the rest have 0. There are no foreign keys or indices.
        final HashMap<String, S0.e_2.a_2> _columnsCydeTroRiverTrajectory = new HashMap<String, S0.e_2.a_2>(5);
        _columnsCydeTroRiverTrajectory.put("id", new S0.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsCydeTroRiverTrajectory.put("orgId", new S0.e_2.a_2("orgId", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("userInfo", new S0.e_2.a_2("userInfo", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("reachId", new S0.e_2.a_2("reachId", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("trajectoryData", new S0.e_2.a_2("trajectoryData", "TEXT", true, 0, null, 1));
        final HashSet<S0.e_2.c_2> _foreignKeysCydeTroRiverTrajectory = new HashSet<S0.e_2.c_2>(0);
        final HashSet<S0.e_2.e_3> _indicesCydeTroRiverTrajectory = new HashSet<S0.e_2.e_3>(0);
        final S0.e_2 _infoCydeTroRiverTrajectory = new S0.e_2("cydeTroRiverTrajectory", _columnsCydeTroRiverTrajectory, _foreignKeysCydeTroRiverTrajectory, _indicesCydeTroRiverTrajectory);
        final S0.e_2 _existingCydeTroRiverTrajectory = S0.e_2.a(_db, "cydeTroRiverTrajectory");
        // Any difference from the live table, such as an extra column or a changed type, fails the
        // check. The message prints both the expected and the found schema.
        if (!_infoCydeTroRiverTrajectory.equals(_existingCydeTroRiverTrajectory)) {
          return new y_2.c_2(false, "cydeTroRiverTrajectory(com.telrolia.inspect_for_cydetro.database.entity.CydeTroRiverTrajectory).\n"
                  + " Expected:\n" + _infoCydeTroRiverTrajectory + "\n"
                  + " Found:\n" + _existingCydeTroRiverTrajectory);
        }
        return new y_2.c_2(true, null);
      }
    }, "525624b059afbaa10a39a1e6c4e2b5d8", "693d5f078bd138aa8477299f606b0a5b");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public q_2 g() {
    // No shadow tables or views; the single table name passed to q_2 must be kept in step with the
    // create and drop statements above.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "cydeTroRiverTrajectory");
  }

  @Override
  public List<R0.b_2> j(
      Map<Class<? extends R0.a_2>, R0.a_2> autoMigrationSpecsMap) {
    // No auto-migrations; Arrays.asList() with no arguments yields a fixed-size empty list.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends R0.a_2>> p() {
    final HashSet<Class<? extends R0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends R0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TrajectoryDao.class, TrajectoryDaoImpl.emptyTrajectories());
    return _typeConvertersMap;
  }

  @Override
  public TrajectoryDao getInspectDao() {
    // Double-checked creation: the volatile field lets this unlocked read see only a fully built
    // instance. The lock then makes sure at most one TrajectoryDaoImpl is built for this object.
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
}
