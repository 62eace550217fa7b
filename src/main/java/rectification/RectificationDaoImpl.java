/*
 * Implements RectificationDao over a RoomDatabase. Inserts and updates go through Room adapters
 * inside explicit transactions, and the deletion reuses one shared compiled statement. Every point
 * query goes through queryPoints, which binds the inspection id and maps each row back into a
 * TrajectoryPoint. The observed list reruns the full query whenever the invalidation tracker
 * reports a change to the trajectory table.
 */
package rectification;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.rectification.RectificationDao;
import entity.TrajectoryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the `trajectory` table of TrajectoryDatabase, in the form Room's compiler
 * writes. Lists come in the order the points were made (createTime).
 */
public final class RectificationDaoImpl implements RectificationDao {
  /**
   * The column order here fixes the placeholder indexes 1 to 8 that bindPoint fills; changing one
   * without the other stores values in the wrong columns.
   */
  private static final String COLUMNS = "`id`,`orgId`,`localInspectId`,`point`,`segmentNumber`,`isUploaded`,`createTime`,`isRectification`";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrajectoryPoint> __insertionAdapterOfTrajectoryPoint;

  private final EntityDeletionOrUpdateAdapter<TrajectoryPoint> __updateAdapterOfTrajectoryPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByInspectId;

  public RectificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrajectoryPoint = new EntityInsertionAdapter<TrajectoryPoint>(__db) {
      @Override
      public String createQuery() {
        // If a row breaks a table constraint, the statement throws, which skips
        // setTransactionSuccessful in insert, so nothing is committed.
        return "INSERT OR ABORT INTO `trajectory` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrajectoryPoint value) {
        bindPoint(stmt, value);
      }
    };
    this.__updateAdapterOfTrajectoryPoint = new EntityDeletionOrUpdateAdapter<TrajectoryPoint>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `trajectory` SET `id` = ?,`orgId` = ?,`localInspectId` = ?,`point` = ?,`segmentNumber` = ?,`isUploaded` = ?,`createTime` = ?,`isRectification` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrajectoryPoint value) {
        bindPoint(stmt, value);
        // Every column is rewritten, and placeholder 9 gets the same field as placeholder 1, so
        // the row is matched by the id the point already carries. A point with a null id matches
        // no row, since id = NULL is never true in SQL.
        bindText(stmt, 9, value.a);
      }
    };
    // Compiled once and shared; deleteByInspectId acquires it and releases it again for each call.
    this.__preparedStmtOfDeleteByInspectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from trajectory where localInspectId=?";
      }
    };
  }

  /**
   * Nulls go through bindNull, as the framework's bindString rejects null.
   */
  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindPoint(SupportSQLiteStatement stmt, TrajectoryPoint value) {
    bindText(stmt, 1, value.a);
    bindText(stmt, 2, value.b);
    bindText(stmt, 3, value.c);
    bindText(stmt, 4, value.d);
    bindText(stmt, 5, value.e);
    // Booleans are stored as 1 or 0, which the isUploaded=0 and isRectification=0 filters and the
    // != 0 test on reading rely on.
    stmt.bindLong(6, value.f ? 1 : 0);
    stmt.bindLong(7, value.g);
    stmt.bindLong(8, value.h ? 1 : 0);
  }

  @Override
  public void insert(TrajectoryPoint record) {
    // Fails fast when called from inside a coroutine-based Room transaction, where this blocking
    // path must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrajectoryPoint.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      // This runs even when the insert throws; if setTransactionSuccessful has not run,
      // endTransaction rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void update(TrajectoryPoint record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for one point; a point whose id matches no row changes nothing and
      // raises no error.
      __updateAdapterOfTrajectoryPoint.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrajectoryPoint> findAllByInspectId(String inspectId) {
    return queryPoints("select * from trajectory where localInspectId=? order by createTime", inspectId);
  }

  @Override
  public List<TrajectoryPoint> findUnuploadedByInspectId(String inspectId) {
    return queryPoints("select * from trajectory where localInspectId=? and isUploaded=0 order by createTime", inspectId);
  }

  /** The points still waiting to be sent for rectification. */
  @Override
  public List<TrajectoryPoint> findQueuedByInspectId(String inspectId) {
    return queryPoints("select * from trajectory where localInspectId=? and isRectification=0 order by createTime", inspectId);
  }

  @Override
  public TrajectoryPoint findLatestByInspectId(String inspectId) {
    List<TrajectoryPoint> points = queryPoints("select * from trajectory where localInspectId=? order by createTime desc limit 1", inspectId);
    // limit 1 gives zero or one row; when the inspection has no points, the empty result becomes
    // null.
    return points.isEmpty() ? null : points.get(0);
  }

  @Override
  public TrajectoryPoint findFirstByInspectId(String inspectId) {
    List<TrajectoryPoint> points = queryPoints("select * from trajectory where localInspectId=? order by createTime limit 1", inspectId);
    return points.isEmpty() ? null : points.get(0);
  }

  @Override
  public void deleteByInspectId(String inspectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByInspectId.acquire();
    bindText(_stmt, 1, inspectId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement for reuse even when the delete throws.
      __preparedStmtOfDeleteByInspectId.release(_stmt);
    }
  }

  @Override
  public List<String> findIdsByInspectId(String inspectId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select id from trajectory where localInspectId=? order by createTime", 1);
    bindText(_statement, 1, inspectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The select names only id, so column 0 is the only column; a null id is kept as a null
        // entry.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Queried again on the database's thread pool each time the table changes while observed. */
  @Override
  public LiveData<List<TrajectoryPoint>> observeByInspectId(String inspectId) {
    // Only changes to the listed trajectory table re-run the query, and false means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trajectory"}, false,
        new Callable<List<TrajectoryPoint>>() {
          @Override
          public List<TrajectoryPoint> call() {
            return findAllByInspectId(inspectId);
          }
        });
  }

  /**
   * Every caller passes SQL with exactly one placeholder, the inspection id, and selects all
   * columns, which the index lookups below need.
   */
  private List<TrajectoryPoint> queryPoints(String sql, String inspectId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    bindText(_statement, 1, inspectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per query, so the column order of select * does not
      // matter; a missing column throws rather than reading the wrong one.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _orgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _localInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "localInspectId");
      final int _point = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final int _segmentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentNumber");
      final int _isUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
      final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _isRectification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRectification");
      final List<TrajectoryPoint> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrajectoryPoint _item = new TrajectoryPoint();
        _item.a = _cursor.isNull(_id) ? null : _cursor.getString(_id);
        _item.b = _cursor.isNull(_orgId) ? null : _cursor.getString(_orgId);
        _item.c = _cursor.isNull(_localInspectId) ? null : _cursor.getString(_localInspectId);
        _item.d = _cursor.isNull(_point) ? null : _cursor.getString(_point);
        _item.e = _cursor.getString(_segmentNumber);
        _item.f = _cursor.getInt(_isUploaded) != 0;
        _item.g = _cursor.getLong(_createTime);
        _item.h = _cursor.getInt(_isRectification) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps directly to a String, long or
   * boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
