/*
 * Implements the abstract database over one table, cydeTroRiverTrajectory, which has five non-null
 * text columns keyed by id. createOpenHelper wraps a delegate in a RoomOpenHelper and hands it to
 * the SQLite open-helper factory from the configuration. The delegate creates, drops, validates
 * and opens that table, and it records the identity hash. The invalidation tracker watches the
 * same table. The DAO is built lazily and cached in a volatile field, and clearAllTables deletes
 * every row inside a transaction.
 */
package com.telrolia.inspect_for_river.database;

import data.trajectory.TrajectoryDao;
import data.trajectory.TrajectoryDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CydeTroRiverInspectDatabase_Impl extends CydeTroRiverInspectDatabase {
  // Cached DAO. It is volatile so that the unlocked null check in getTrajectoryDao sees a fully
  // built instance published by another thread.
  public volatile TrajectoryDao trajectoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version. The two strings after the delegate are the identity hash and
    // the legacy hash, which RoomOpenHelper compares with the hash stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table name, column names, types and NOT NULL flags must match the expected schema
        // built in onValidateSchema, or the check there fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cydeTroRiverTrajectory` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `userInfo` TEXT NOT NULL, `reachId` TEXT NOT NULL, `trajectoryData` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Holds the single identity-hash row that later opens read to detect a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to the RoomOpenHelper constructor below; row id 42 is
        // always replaced, never duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '525624b059afbaa10a39a1e6c4e2b5d8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped before the registered callbacks run, so they see the database
        // without it. A null callback list skips the loop.
        _db.execSQL("DROP TABLE IF EXISTS `cydeTroRiverTrajectory`");
        if (CydeTroRiverInspectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Notifies each registered callback in list order once the tables exist; nothing runs when
        // the list is null.
        if (CydeTroRiverInspectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the invalidation tracker and the callbacks run, so all of them run after
        // the handle is set.
        CydeTroRiverInspectDatabase_Impl.this.mDatabase = _db;
        // Gives the invalidation tracker this open handle so it can observe writes to the tracked
        // table.
        CydeTroRiverInspectDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CydeTroRiverInspectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CydeTroRiverInspectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CydeTroRiverInspectDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs to run before migrations for this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text-search sync triggers after a migration; this schema declares no
        // such tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, type, not-null flag, primary-key position, default value and
        // created-from flag. Only id has position 1, so it alone forms the key, and all five
        // columns are NOT NULL with no default.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCydeTroRiverTrajectory = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsCydeTroRiverTrajectory.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCydeTroRiverTrajectory.put("orgId", new androidx.room.util.TableInfo.Column("orgId", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("userInfo", new androidx.room.util.TableInfo.Column("userInfo", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("reachId", new androidx.room.util.TableInfo.Column("reachId", "TEXT", true, 0, null, 1));
        _columnsCydeTroRiverTrajectory.put("trajectoryData", new androidx.room.util.TableInfo.Column("trajectoryData", "TEXT", true, 0, null, 1));
        // Both sets are empty, so the table is expected to have no foreign keys and no indices.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCydeTroRiverTrajectory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCydeTroRiverTrajectory = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCydeTroRiverTrajectory = new androidx.room.util.TableInfo("cydeTroRiverTrajectory", _columnsCydeTroRiverTrajectory, _foreignKeysCydeTroRiverTrajectory, _indicesCydeTroRiverTrajectory);
        final androidx.room.util.TableInfo _existingCydeTroRiverTrajectory = androidx.room.util.TableInfo.read(_db, "cydeTroRiverTrajectory");
        // On a mismatch the result is false, with a message that shows the expected and the found
        // layouts; a false result makes the open fail.
        if (!_infoCydeTroRiverTrajectory.equals(_existingCydeTroRiverTrajectory)) {
          return new RoomOpenHelper.ValidationResult(false, "cydeTroRiverTrajectory(com.telrolia.inspect_for_cydetro.database.entity.CydeTroRiverTrajectory).\n"
                  + " Expected:\n" + _infoCydeTroRiverTrajectory + "\n"
                  + " Found:\n" + _existingCydeTroRiverTrajectory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "525624b059afbaa10a39a1e6c4e2b5d8", "693d5f078bd138aa8477299f606b0a5b");
    // The file name comes from the configuration and the callback is the RoomOpenHelper above; the
    // factory decides the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; the single table name passed to InvalidationTracker must be kept in step with the
    // create and drop statements above.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cydeTroRiverTrajectory");
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no automatic migration needs a spec.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes the DAO reports it needs, keyed by the DAO interface.
    _typeConvertersMap.put(TrajectoryDao.class, TrajectoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The database is opened before the try, so if opening fails no transaction is begun and
    // endTransaction is not reached.
    try {
      super.beginTransaction();
      // DELETE removes only the rows; the table and its schema stay.
      _db.execSQL("DELETE FROM `cydeTroRiverTrajectory`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when the delete throws; without setTransactionSuccessful the transaction rolls
      // back.
      super.endTransaction();
    }
  }

  @Override
  public TrajectoryDao getTrajectoryDao() {
    if (trajectoryDao != null) {
      return trajectoryDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so that two threads racing past the first check build only
        // one DAO.
        if(trajectoryDao == null) {
          trajectoryDao = new TrajectoryDaoImpl(this);
        }
        return trajectoryDao;
      }
    }
  }
}
