/*
 * Stores OldIssue objects in the `Issue` table of a Room database and serves both IssueDao calls:
 * listing the issues tied to one localInspectId and deleting all of them. Against the one
 * RoomDatabase in __db, the constructor prepares insert, delete and update adapters for whole
 * issues, plus three reusable statements keyed by id or localInspectId. getIssuesByInspectId
 * borrows a pooled query and reads the cursor by column name. deleteByInspectId borrows a shared
 * statement and runs it in a transaction, and both methods return what they borrowed in finally
 * blocks. The SQL spells the table both `Issue` and issue, which SQLite treats as one table
 * because identifiers are case-insensitive.
 */
package app.filedb;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import legacy.OldIssue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IssueDaoImpl implements IssueDao {
  /**
   * Database shared by every adapter and statement here; deleteByInspectId opens and ends its
   * transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Inserts a whole OldIssue through 18 placeholders whose order must follow the quoted column
   * list.
   */
  public final EntityInsertionAdapter<OldIssue> __insertionAdapterOfOldIssue;

  /**
   * Deletes a single issue, binding only its id field.
   */
  public final EntityDeletionOrUpdateAdapter<OldIssue> __deletionAdapterOfOldIssue;

  /**
   * Overwrites all 18 columns of the issue matched by id, with id bound a second time for the
   * WHERE clause.
   */
  public final EntityDeletionOrUpdateAdapter<OldIssue> __updateAdapterOfOldIssue;

  /**
   * Backs deleteByInspectId and removes every issue that shares one localInspectId, not just one
   * row.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByInspectId;

  /**
   * Flags all issues of one localInspectId as uploaded in a single statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkUploadedByInspectId;

  /**
   * Flags one issue as uploaded by id; isUploaded is stored as 1 for true, the same encoding the
   * adapters write.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkUploadedById;

  public IssueDaoImpl(final RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfOldIssue = new EntityInsertionAdapter<OldIssue>(database) {
      @Override
      public String createQuery() {
        // `desc` is quoted because DESC is an SQL keyword; unquoted, it would stop this statement
        // from compiling.
        return "INSERT OR ABORT INTO `Issue` (`id`,`orgId`,`localInspectId`,`userName`,`userId`,`userTel`,`time`,`addr`,`lgtd`,`lttd`,`tags`,`desc`,`processType`,`assignedTo`,`isUploaded`,`state`,`relateSiteId`,`relateSiteName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final OldIssue entity) {
        // A null String goes through bindNull and is stored as SQL NULL; every String field below
        // follows the same pattern.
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
        if (entity.localInspectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.localInspectId);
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
        // time is a primitive long, so it is bound at position 7 with no null branch and is never
        // written as NULL here.
        statement.bindLong(7, entity.time);
        if (entity.addr == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.addr);
        }
        if (entity.lgtd == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.lgtd);
        }
        if (entity.lttd == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.lttd);
        }
        if (entity.tags == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.tags);
        }
        if (entity.desc == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.desc);
        }
        if (entity.processType == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.processType);
        }
        if (entity.assignedTo == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.assignedTo);
        }
        // isUploaded becomes 1 or 0, and getIssuesByInspectId reads any nonzero value back as
        // true.
        final int _tmp;
        _tmp = entity.isUploaded ? 1 : 0;
        statement.bindLong(15, _tmp);
        if (entity.state == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.state);
        }
        if (entity.relateSiteId == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.relateSiteId);
        }
        if (entity.relateSiteName == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.relateSiteName);
        }
      }
    };
    this.__deletionAdapterOfOldIssue = new EntityDeletionOrUpdateAdapter<OldIssue>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Issue` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final OldIssue entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
      }
    };
    this.__updateAdapterOfOldIssue = new EntityDeletionOrUpdateAdapter<OldIssue>(database) {
      @Override
      public String createQuery() {
        // With id in both SET and WHERE, the update cannot move a row to a new id; an id with no
        // stored row changes nothing and inserts nothing.
        return "UPDATE OR ABORT `Issue` SET `id` = ?,`orgId` = ?,`localInspectId` = ?,`userName` = ?,`userId` = ?,`userTel` = ?,`time` = ?,`addr` = ?,`lgtd` = ?,`lttd` = ?,`tags` = ?,`desc` = ?,`processType` = ?,`assignedTo` = ?,`isUploaded` = ?,`state` = ?,`relateSiteId` = ?,`relateSiteName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final OldIssue entity) {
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
        if (entity.localInspectId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.localInspectId);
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
        statement.bindLong(7, entity.time);
        if (entity.addr == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.addr);
        }
        if (entity.lgtd == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.lgtd);
        }
        if (entity.lttd == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.lttd);
        }
        if (entity.tags == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.tags);
        }
        if (entity.desc == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.desc);
        }
        if (entity.processType == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.processType);
        }
        if (entity.assignedTo == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.assignedTo);
        }
        final int _tmp;
        _tmp = entity.isUploaded ? 1 : 0;
        statement.bindLong(15, _tmp);
        if (entity.state == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.state);
        }
        if (entity.relateSiteId == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.relateSiteId);
        }
        if (entity.relateSiteName == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.relateSiteName);
        }
        // Position 19 is the WHERE argument; a null id matches no row because NULL never equals
        // NULL in SQL.
        if (entity.id == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.id);
        }
      }
    };
    this.__preparedStmtOfDeleteByInspectId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches on localInspectId, so one call can remove many issues, or none when no row
        // carries that value.
        final String _query = "delete from issue where localInspectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUploadedByInspectId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update issue set isUploaded = 1 where localInspectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUploadedById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update issue set isUploaded = 1 where id = ?";
        return _query;
      }
    };
  }

  /**
   * Empty since every OldIssue field stored here is a String, long or boolean, none of which needs
   * a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes every issue for the given localInspectId; null is bound as NULL and so deletes
   * nothing.
   */
  @Override
  public void deleteByInspectId(final String localInspectId) {
    // Throws before borrowing the statement if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByInspectId.acquire();
    if (localInspectId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, localInspectId);
    }
    // The affected-row count from executeUpdateDelete is not used; if that call throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the next call reuses this compiled statement
      // instead of compiling a new one.
      __preparedStmtOfDeleteByInspectId.release(_stmt);
    }
  }

  /**
   * Lists the issues for one localInspectId in whatever order SQLite returns them, since the query
   * has no ORDER BY; a null or unmatched id gives an empty list.
   */
  @Override
  public List<OldIssue> getIssuesByInspectId(final String localInspectId) {
    // select * leaves the column order to the table definition, which is why cursor positions are
    // looked up by name below rather than fixed.
    final String _sql = "select * from issue where localInspectId = ?";
    // One bind argument, filled at index 1 just below; the pooled object goes back through release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localInspectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localInspectId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied, so it stays open until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a named column is absent, so renaming a table column
      // without updating these names fails here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfLocalInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "localInspectId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserTel = CursorUtil.getColumnIndexOrThrow(_cursor, "userTel");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "addr");
      final int _cursorIndexOfLgtd = CursorUtil.getColumnIndexOrThrow(_cursor, "lgtd");
      final int _cursorIndexOfLttd = CursorUtil.getColumnIndexOrThrow(_cursor, "lttd");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfProcessType = CursorUtil.getColumnIndexOrThrow(_cursor, "processType");
      final int _cursorIndexOfAssignedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedTo");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRelateSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "relateSiteId");
      final int _cursorIndexOfRelateSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "relateSiteName");
      // Sized from the row count; zero rows give an empty list, never null.
      final List<OldIssue> _result = new ArrayList<OldIssue>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OldIssue _item;
        _item = new OldIssue();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _item.orgId = null;
        } else {
          _item.orgId = _cursor.getString(_cursorIndexOfOrgId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalInspectId)) {
          _item.localInspectId = null;
        } else {
          _item.localInspectId = _cursor.getString(_cursorIndexOfLocalInspectId);
        }
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfUserTel)) {
          _item.userTel = null;
        } else {
          _item.userTel = _cursor.getString(_cursorIndexOfUserTel);
        }
        // Read with no isNull check because the field is a primitive long, matching how the
        // adapters write it.
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        if (_cursor.isNull(_cursorIndexOfAddr)) {
          _item.addr = null;
        } else {
          _item.addr = _cursor.getString(_cursorIndexOfAddr);
        }
        if (_cursor.isNull(_cursorIndexOfLgtd)) {
          _item.lgtd = null;
        } else {
          _item.lgtd = _cursor.getString(_cursorIndexOfLgtd);
        }
        if (_cursor.isNull(_cursorIndexOfLttd)) {
          _item.lttd = null;
        } else {
          _item.lttd = _cursor.getString(_cursorIndexOfLttd);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.tags = null;
        } else {
          _item.tags = _cursor.getString(_cursorIndexOfTags);
        }
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _item.desc = null;
        } else {
          _item.desc = _cursor.getString(_cursorIndexOfDesc);
        }
        if (_cursor.isNull(_cursorIndexOfProcessType)) {
          _item.processType = null;
        } else {
          _item.processType = _cursor.getString(_cursorIndexOfProcessType);
        }
        if (_cursor.isNull(_cursorIndexOfAssignedTo)) {
          _item.assignedTo = null;
        } else {
          _item.assignedTo = _cursor.getString(_cursorIndexOfAssignedTo);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item.isUploaded = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _item.state = null;
        } else {
          _item.state = _cursor.getString(_cursorIndexOfState);
        }
        if (_cursor.isNull(_cursorIndexOfRelateSiteId)) {
          _item.relateSiteId = null;
        } else {
          _item.relateSiteId = _cursor.getString(_cursorIndexOfRelateSiteId);
        }
        if (_cursor.isNull(_cursorIndexOfRelateSiteName)) {
          _item.relateSiteName = null;
        } else {
          _item.relateSiteName = _cursor.getString(_cursorIndexOfRelateSiteName);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
