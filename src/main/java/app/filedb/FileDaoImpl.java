/*
 * Implements FileDao on a Room database for the `file` table. The constructor builds reusable
 * insert, delete-by-id, update, delete-all, delete-by-relateId and update-url statements.
 * findByRelateId runs a pooled one-argument query and maps each cursor row to an IssueFile in
 * ascending time order. deleteByRelateId borrows the shared delete statement and runs it inside a
 * transaction. Both methods check that no suspending transaction is open, and each releases its
 * statement and cursor in a finally block, so pooled resources go back even when a query fails.
 */
package app.filedb;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import app.entity.IssueFile;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileDaoImpl implements FileDao {
  /**
   * Database that every adapter and statement below is bound to; deleteByRelateId also uses it for
   * transaction control.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR ABORT makes a constraint conflict abort the statement instead of replacing the
   * existing row.
   */
  public final EntityInsertionAdapter<IssueFile> __insertionAdapterOfIssueFile;

  public final EntityDeletionOrUpdateAdapter<IssueFile> __deletionAdapterOfIssueFile;

  public final EntityDeletionOrUpdateAdapter<IssueFile> __updateAdapterOfIssueFile;

  /**
   * Shared statements compile their SQL once and are handed out and returned through acquire and
   * release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByRelateId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUrl;

  public FileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssueFile = new EntityInsertionAdapter<IssueFile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `file` (`id`,`relateId`,`path`,`url`,`type`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueFile value) {
        // Parameter positions follow the column order of the INSERT; null strings are bound
        // explicitly as SQL NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.relateId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relateId);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        // type and time are primitives, so they are bound without a null check.
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.time);
      }
    };
    this.__deletionAdapterOfIssueFile = new EntityDeletionOrUpdateAdapter<IssueFile>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so only one parameter is bound.
        return "DELETE FROM `file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueFile value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfIssueFile = new EntityDeletionOrUpdateAdapter<IssueFile>(__db) {
      @Override
      public String createQuery() {
        // Seven parameters: the six new column values, then the id again for the WHERE clause, so
        // an entity overwrites the row that has its own id.
        return "UPDATE OR ABORT `file` SET `id` = ?,`relateId` = ?,`path` = ?,`url` = ?,`type` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueFile value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.relateId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relateId);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.time);
        // Parameter 7 repeats the id for the WHERE match; a null id binds NULL, and `id` = NULL
        // matches no row in SQL.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from file";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRelateId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from file where  relateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by path, not by id, so every row with that path gets the new url.
        final String _query = "update  file set url = ? where path =?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column maps to a String, int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<IssueFile> findByRelateId(String relateId) {
    // Rows come back oldest first; for example, times 30, 10 and 20 yield items in the order 10,
    // 20, 30.
    final String _sql = "select * from file where relateId = ? order by time asc";
    // Takes a pooled query object sized for one argument, which is released in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null relateId binds NULL, and relateId = NULL is never true in SQL, so the result is then
    // an empty list.
    if (relateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, relateId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied into memory first, and no cancellation signal
    // is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the row loop does not depend on the column
      // order of select *; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelateId = CursorUtil.getColumnIndexOrThrow(_cursor, "relateId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Capacity is set to the row count so the list does not grow inside the loop; no rows gives
      // an empty list, never null.
      final List<IssueFile> _result = new ArrayList<IssueFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IssueFile _item;
        _item = new IssueFile();
        // Nullable text columns are checked first so that a NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRelateId)) {
          _item.relateId = null;
        } else {
          _item.relateId = _cursor.getString(_cursorIndexOfRelateId);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled object is reused only
      // after its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByRelateId(String relateId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement, which must be handed back through release in the
    // finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRelateId.acquire();
    int _argIndex = 1;
    if (relateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, relateId);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRelateId.release(_stmt);
    }
  }
}
