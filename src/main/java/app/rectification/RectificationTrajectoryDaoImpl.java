/*
 * Stores RectificationTrajectoryEntity objects in the SQLite table rectificationTrajectory through
 * Room and implements the interface's insert and delete-by-inspect-id operations. The constructor
 * prepares every statement adapter against one RoomDatabase. The insert method runs the insertion
 * adapter inside a transaction, and deleteByInspectId binds a shared compiled delete and runs it
 * in a transaction. Both methods end their transaction in a finally block, so a failed statement
 * is rolled back rather than left open.
 */
package app.rectification;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.RectificationTrajectoryEntity;

import java.util.Collections;
import java.util.List;

public final class RectificationTrajectoryDaoImpl implements RectificationTrajectoryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RectificationTrajectoryEntity> __insertionAdapterOfRectificationTrajectoryEntity;

  public final EntityDeletionOrUpdateAdapter<RectificationTrajectoryEntity> __deletionAdapterOfRectificationTrajectoryEntity;

  public final EntityDeletionOrUpdateAdapter<RectificationTrajectoryEntity> __updateAdapterOfRectificationTrajectoryEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByInspectId;

  public RectificationTrajectoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Fields a through d bind as strings to id, orgId, localInspectId and point, e binds to
    // isUploaded as 1 or 0, and f binds to createTime; a null string field is bound as SQL NULL.
    this.__insertionAdapterOfRectificationTrajectoryEntity = new EntityInsertionAdapter<RectificationTrajectoryEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the insert throw and undoes
        // only this statement.
        return "INSERT OR ABORT INTO `rectificationTrajectory` (`id`,`orgId`,`localInspectId`,`point`,`isUploaded`,`createTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RectificationTrajectoryEntity value) {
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
        final int _tmp;
        _tmp = value.e ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.f);
      }
    };
    this.__deletionAdapterOfRectificationTrajectoryEntity = new EntityDeletionOrUpdateAdapter<RectificationTrajectoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rectificationTrajectory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RectificationTrajectoryEntity value) {
        if (value.a == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.a);
        }
      }
    };
    this.__updateAdapterOfRectificationTrajectoryEntity = new EntityDeletionOrUpdateAdapter<RectificationTrajectoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Field a is bound twice, as the new id at position 1 and as the WHERE key at position 7,
        // so the row updated is the one whose id already equals a.
        return "UPDATE OR ABORT `rectificationTrajectory` SET `id` = ?,`orgId` = ?,`localInspectId` = ?,`point` = ?,`isUploaded` = ?,`createTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RectificationTrajectoryEntity value) {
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
        final int _tmp;
        _tmp = value.e ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.f);
        if (value.a == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.a);
        }
      }
    };
    // Compiled once and reused; deleteByInspectId must release the statement after each acquire so
    // the next call can take it again.
    this.__preparedStmtOfDeleteByInspectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from rectificationTrajectory where localInspectId=?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in a transaction of its own. If the adapter throws, setTransactionSuccessful
   * is skipped and endTransaction rolls the row back before the exception propagates.
   */
  @Override
  public void insert(RectificationTrajectoryEntity record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRectificationTrajectoryEntity.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose localInspectId equals the argument. A null argument is bound as NULL,
   * which the = comparison never matches, so nothing is deleted.
   */
  @Override
  public void deleteByInspectId(String inspectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByInspectId.acquire();
    int _argIndex = 1;
    if (inspectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, inspectId);
    }
    // The argument is bound before the transaction begins, and the statement is released only
    // after the transaction ends, even on failure.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByInspectId.release(_stmt);
    }
  }

  /**
   * No column needs a type converter, since each maps directly to a String, boolean or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
