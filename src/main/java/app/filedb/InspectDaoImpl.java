/*
 * Maps rows of the `inspect` table to InspectEntity objects and back through a Room database,
 * serving the two FileListRepository methods it overrides: listing every row and deleting one by
 * id. The constructor builds SQL holders that all share the single RoomDatabase kept in __db.
 * These are insert, delete and update adapters that bind an entity's fields to numbered
 * placeholders, plus three reusable single-statement queries. Reads borrow a pooled query object
 * and a cursor and hand both back in a finally block. Writes borrow a shared statement, run it
 * inside a transaction, then return it.
 */
package app.filedb;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import legacy.InspectEntity;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InspectDaoImpl implements FileListRepository {
  /**
   * The one database every adapter and shared statement below was built against; deleteInspect
   * opens and ends its transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole InspectEntity as a new row; its placeholder order 1 to 14 must follow the
   * column list in its INSERT text.
   */
  public final EntityInsertionAdapter<InspectEntity> __insertionAdapterOfInspectEntity;

  /**
   * Deletes the row whose id equals the entity's id, binding only that one field.
   */
  public final EntityDeletionOrUpdateAdapter<InspectEntity> __deletionAdapterOfInspectEntity;

  /**
   * Rewrites every column of the row matched by id; the id is bound twice, once as the new value
   * and once for the WHERE clause.
   */
  public final EntityDeletionOrUpdateAdapter<InspectEntity> __updateAdapterOfInspectEntity;

  /**
   * Backs deleteInspect; acquire hands out a compiled statement that is reused while it is free,
   * so each acquire needs a matching release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Sets only endTime for one id and takes two arguments, the time first and the id second.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateEndTime;

  /**
   * Sets isDelete to 1 for one id and leaves the row in place, unlike the DELETE held in
   * __preparedStmtOfDeleteById.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  /**
   * Only builds the SQL holders; each statement is compiled when it is first acquired, so
   * construction itself runs no SQL.
   */
  public InspectDaoImpl(final RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfInspectEntity = new EntityInsertionAdapter<InspectEntity>(database) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash, such as a duplicate unique key, fail the
        // statement with an exception instead of replacing the stored row.
        return "INSERT OR ABORT INTO `inspect` (`id`,`orgId`,`inspectId`,`userName`,`userId`,`userTel`,`relationCode`,`relationAreaCode`,`relationName`,`relationType`,`relationProjectType`,`startTime`,`endTime`,`isDelete`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final InspectEntity entity) {
        // A null String goes through bindNull, so the column is stored as SQL NULL; the same
        // pattern repeats for every String field below.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        if (entity.orgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.orgId);
        }
        if (entity.inspectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.inspectId);
        }
        if (entity.userName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.userName);
        }
        if (entity.userId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.userId);
        }
        if (entity.userTel == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.userTel);
        }
        if (entity.relationCode == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.relationCode);
        }
        if (entity.relationAreaCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.relationAreaCode);
        }
        if (entity.relationName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.relationName);
        }
        if (entity.relationType == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.relationType);
        }
        if (entity.relationProjectType == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.relationProjectType);
        }
        // startTime and endTime are primitive longs, so they are bound with no null branch and are
        // never written as NULL through this adapter.
        statement.bindLong(12, entity.startTime);
        statement.bindLong(13, entity.endTime);
        final int _tmp;
        // isDelete is stored as 1 or 0, and getAllInspects turns any nonzero value back into true.
        _tmp = entity.isDelete ? 1 : 0;
        statement.bindLong(14, _tmp);
      }
    };
    this.__deletionAdapterOfInspectEntity = new EntityDeletionOrUpdateAdapter<InspectEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `inspect` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final InspectEntity entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
      }
    };
    this.__updateAdapterOfInspectEntity = new EntityDeletionOrUpdateAdapter<InspectEntity>(database) {
      @Override
      public String createQuery() {
        // Because id is bound at position 1 and again at 15, the SET leaves id unchanged, and an
        // entity whose id has no row updates zero rows rather than inserting one.
        return "UPDATE OR ABORT `inspect` SET `id` = ?,`orgId` = ?,`inspectId` = ?,`userName` = ?,`userId` = ?,`userTel` = ?,`relationCode` = ?,`relationAreaCode` = ?,`relationName` = ?,`relationType` = ?,`relationProjectType` = ?,`startTime` = ?,`endTime` = ?,`isDelete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final InspectEntity entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        if (entity.orgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.orgId);
        }
        if (entity.inspectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.inspectId);
        }
        if (entity.userName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.userName);
        }
        if (entity.userId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.userId);
        }
        if (entity.userTel == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.userTel);
        }
        if (entity.relationCode == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.relationCode);
        }
        if (entity.relationAreaCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.relationAreaCode);
        }
        if (entity.relationName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.relationName);
        }
        if (entity.relationType == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.relationType);
        }
        if (entity.relationProjectType == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.relationProjectType);
        }
        statement.bindLong(12, entity.startTime);
        statement.bindLong(13, entity.endTime);
        final int _tmp;
        _tmp = entity.isDelete ? 1 : 0;
        statement.bindLong(14, _tmp);
        // Position 15 feeds the WHERE clause; a null id here matches no row, since NULL = NULL is
        // not true in SQL.
        if (entity.id == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.id);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but it takes the id directly, so callers need no
        // entity.
        final String _query = "delete from inspect  where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEndTime = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update inspect set endTime = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update inspect set isDelete = 1 where id = ?";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps to a String, long or boolean, none of which needs a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<InspectEntity> getAllInspects() {
    // Columns are listed in a fixed order, and the loop below reads them by position 0 to 13, so
    // reordering this list without changing those indices would put values into the wrong fields.
    final String _sql = "select `inspect`.`id` AS `id`, `inspect`.`orgId` AS `orgId`, `inspect`.`inspectId` AS `inspectId`, `inspect`.`userName` AS `userName`, `inspect`.`userId` AS `userId`, `inspect`.`userTel` AS `userTel`, `inspect`.`relationCode` AS `relationCode`, `inspect`.`relationAreaCode` AS `relationAreaCode`, `inspect`.`relationName` AS `relationName`, `inspect`.`relationType` AS `relationType`, `inspect`.`relationProjectType` AS `relationProjectType`, `inspect`.`startTime` AS `startTime`, `inspect`.`endTime` AS `endTime`, `inspect`.`isDelete` AS `isDelete` from inspect";
    // Zero bind arguments; the pooled query object goes back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so it stays open until the finally
    // block; null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<InspectEntity> _result = new ArrayList<InspectEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InspectEntity _item;
        _item = new InspectEntity();
        if (_cursor.isNull(0)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item.orgId = null;
        } else {
          _item.orgId = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item.inspectId = null;
        } else {
          _item.inspectId = _cursor.getString(2);
        }
        if (_cursor.isNull(3)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(3);
        }
        if (_cursor.isNull(4)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(4);
        }
        if (_cursor.isNull(5)) {
          _item.userTel = null;
        } else {
          _item.userTel = _cursor.getString(5);
        }
        if (_cursor.isNull(6)) {
          _item.relationCode = null;
        } else {
          _item.relationCode = _cursor.getString(6);
        }
        if (_cursor.isNull(7)) {
          _item.relationAreaCode = null;
        } else {
          _item.relationAreaCode = _cursor.getString(7);
        }
        if (_cursor.isNull(8)) {
          _item.relationName = null;
        } else {
          _item.relationName = _cursor.getString(8);
        }
        if (_cursor.isNull(9)) {
          _item.relationType = null;
        } else {
          _item.relationType = _cursor.getString(9);
        }
        if (_cursor.isNull(10)) {
          _item.relationProjectType = null;
        } else {
          _item.relationProjectType = _cursor.getString(10);
        }
        _item.startTime = _cursor.getLong(11);
        _item.endTime = _cursor.getLong(12);
        final int _tmp;
        _tmp = _cursor.getInt(13);
        _item.isDelete = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes the row with the given id; a null id is bound as NULL, which matches no row, so
   * nothing is deleted.
   */
  @Override
  public void deleteInspect(final String id) {
    // Throws before borrowing the statement if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // The delete runs in its own transaction: if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the next call can reuse this compiled statement; while it
      // stays marked in use, acquire compiles a fresh one instead.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }
}
