/*
 * Maps rows of the SQLite table trajectory to and from OldTrajectory objects through Room, and
 * implements RecordDao's read and delete-by-localInspectId operations. The constructor builds
 * every statement adapter against one RoomDatabase. The query methods then borrow statements from
 * it: getTrajectories uses a pooled RoomSQLiteQuery, and deleteTrajectories uses a shared compiled
 * statement inside a transaction. Both methods release what they borrow in finally blocks, so the
 * next call can reuse a statement even after an exception.
 */
package app.filedb;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import legacy.OldTrajectory;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrajectoryDaoImpl implements RecordDao {
  /**
   * Database that every adapter and statement is bound to; it also supplies the thread check and
   * the transaction used by both query methods.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<OldTrajectory> __insertionAdapterOfOldTrajectory;

  public final EntityDeletionOrUpdateAdapter<OldTrajectory> __deletionAdapterOfOldTrajectory;

  public final EntityDeletionOrUpdateAdapter<OldTrajectory> __updateAdapterOfOldTrajectory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteTrajectoryByLocalInspectId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateTrajectoryUploadStatus;

  public TrajectoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Fields a through e bind as strings to id, orgId, localInspectId, path and point, f binds to
    // isUploaded and g to createTime; a null string field is bound as SQL NULL.
    this.__insertionAdapterOfOldTrajectory = new EntityInsertionAdapter<OldTrajectory>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the insert throw and undoes
        // only this statement.
        return "INSERT OR ABORT INTO `trajectory` (`id`,`orgId`,`localInspectId`,`path`,`point`,`isUploaded`,`createTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OldTrajectory value) {
        if (value.a == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.a);
        }
        if (value.b == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.b);
        }
        if (value.c == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.c);
        }
        if (value.d == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.d);
        }
        if (value.e == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.e);
        }
        // The boolean is stored as 1 or 0, which getTrajectories reads back.
        final int _tmp;
        _tmp = value.f ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.g);
      }
    };
    this.__deletionAdapterOfOldTrajectory = new EntityDeletionOrUpdateAdapter<OldTrajectory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trajectory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OldTrajectory value) {
        if (value.a == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.a);
        }
      }
    };
    this.__updateAdapterOfOldTrajectory = new EntityDeletionOrUpdateAdapter<OldTrajectory>(__db) {
      @Override
      public String createQuery() {
        // Field a is bound twice, as the new id at position 1 and as the WHERE key at position 8,
        // so the row updated is the one whose id already equals a.
        return "UPDATE OR ABORT `trajectory` SET `id` = ?,`orgId` = ?,`localInspectId` = ?,`path` = ?,`point` = ?,`isUploaded` = ?,`createTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OldTrajectory value) {
        if (value.a == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.a);
        }
        if (value.b == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.b);
        }
        if (value.c == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.c);
        }
        if (value.d == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.d);
        }
        if (value.e == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.e);
        }
        final int _tmp;
        _tmp = value.f ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.g);
        if (value.a == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.a);
        }
      }
    };
    // Compiled once and reused; each acquire in deleteTrajectories must be paired with a release
    // so the next call can take the statement again.
    this.__preparedStmtOfDeleteTrajectoryByLocalInspectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from trajectory where localInspectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTrajectoryUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update trajectory set isUploaded = 1 where id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns every row whose localInspectId equals the argument, ordered by ascending createTime. A
   * null argument is bound as NULL, and because localInspectId = NULL is never true in SQL, it
   * yields an empty list.
   */
  @Override
  public List<OldTrajectory> getTrajectories(String localInspectId) {
    final String _sql = "select * from trajectory where localInspectId = ? order by createTime asc";
    // Borrows a pooled query object sized for one argument; the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localInspectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localInspectId);
    }
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied first, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name, so the column order of select * does not matter; a missing
      // column makes this throw.
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "localInspectId");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfE = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final int _cursorIndexOfF = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      // Presized to the row count so the list does not grow while rows are copied.
      final List<OldTrajectory> _result = new ArrayList<OldTrajectory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldTrajectory _item;
        _item = new OldTrajectory();
        if (_cursor.isNull(_cursorIndexOfA)) {
          _item.a = null;
        } else {
          _item.a = _cursor.getString(_cursorIndexOfA);
        }
        if (_cursor.isNull(_cursorIndexOfB)) {
          _item.b = null;
        } else {
          _item.b = _cursor.getString(_cursorIndexOfB);
        }
        if (_cursor.isNull(_cursorIndexOfC)) {
          _item.c = null;
        } else {
          _item.c = _cursor.getString(_cursorIndexOfC);
        }
        if (_cursor.isNull(_cursorIndexOfD)) {
          _item.d = null;
        } else {
          _item.d = _cursor.getString(_cursorIndexOfD);
        }
        if (_cursor.isNull(_cursorIndexOfE)) {
          _item.e = null;
        } else {
          _item.e = _cursor.getString(_cursorIndexOfE);
        }
        final int _tmp;
        // Any nonzero value reads back as true, for example both 1 and 2.
        _tmp = _cursor.getInt(_cursorIndexOfF);
        _item.f = _tmp != 0;
        _item.g = _cursor.getLong(_cursorIndexOfG);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes all rows for one localInspectId in a transaction of its own; as in getTrajectories, a
   * null id matches no rows. The statement is bound before the transaction starts and released
   * after it ends, even when the delete throws.
   */
  @Override
  public void deleteTrajectories(String localInspectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrajectoryByLocalInspectId.acquire();
    int _argIndex = 1;
    if (localInspectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localInspectId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrajectoryByLocalInspectId.release(_stmt);
    }
  }

  /**
   * Every column maps directly to a String, boolean or long, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
