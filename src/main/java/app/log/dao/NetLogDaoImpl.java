/*
 * Stores NetLog records in the netlog SQLite table through Room, as the NetLogDao implementation.
 * The constructor prepares three reusable statements on the shared __db: an insert of all 18
 * columns, a delete by id, and an unconditional delete of the whole table. insert, delete and
 * deleteAll each run in their own transaction, so a thrown failure leaves the table as it was.
 * getAll and getNotUploaded differ only in their SQL. Both resolve column indexes once and map
 * every cursor row into a fresh NetLog, using the same column order that the insert binds.
 */
package app.log.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;
import app.log.model.NetLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetLogDaoImpl implements NetLogDao {
  /**
   * Database that every statement and query in this class runs against; shared by all methods.
   */
  public final RoomDatabase __db;

  /**
   * Insert statement compiled once and rebound per NetLog.
   */
  public final EntityInsertionAdapter<NetLog> __insertionAdapterOfNetLog;

  /**
   * Delete statement keyed on id alone, used for list deletes.
   */
  public final EntityDeletionOrUpdateAdapter<NetLog> __deletionAdapterOfNetLog;

  /**
   * Parameterless statement that empties the table; acquired and released around each deleteAll
   * call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NetLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetLog = new EntityInsertionAdapter<NetLog>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 reaches the table as NULL through nullif, while any other id, such as 9, is
        // stored as given. OR ABORT turns a constraint violation into an exception and undoes only
        // this statement.
        return "INSERT OR ABORT INTO `netlog` (`id`,`appId`,`appName`,`sysId`,`sysName`,`userName`,`userId`,`realName`,`userAgent`,`netType`,`method`,`resource`,`request`,`response`,`respCode`,`createdTime`,`endTime`,`isUpload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetLog value) {
        // Placeholders follow the column list: 1 is id, 2 to 15 are the String fields in order, 16
        // is createdTime, 17 is endTime and 18 is isUpload. Adding a column means updating both
        // the SQL and these indexes.
        stmt.bindLong(1, value.id);
        if (value.appId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appId);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        if (value.sysId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sysId);
        }
        if (value.sysName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sysName);
        }
        if (value.userName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userName);
        }
        if (value.userId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userId);
        }
        if (value.realName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.realName);
        }
        if (value.userAgent == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.userAgent);
        }
        // netType through respCode sit in positions 10 to 15. They take the same null-to-NULL
        // treatment as the identity fields above, since bindString does not accept null.
        if (value.netType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.netType);
        }
        if (value.method == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.method);
        }
        if (value.resource == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.resource);
        }
        if (value.request == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.request);
        }
        if (value.response == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.response);
        }
        if (value.respCode == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.respCode);
        }
        // The three trailing fields are primitives and bind without a null check.
        stmt.bindLong(16, value.createdTime);
        stmt.bindLong(17, value.endTime);
        stmt.bindLong(18, value.isUpload);
      }
    };
    this.__deletionAdapterOfNetLog = new EntityDeletionOrUpdateAdapter<NetLog>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched; the other fields of each passed NetLog play no part.
        return "DELETE FROM `netlog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetLog value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes, whether it has been uploaded or not.
        final String _query = "delete from netlog";
        return _query;
      }
    };
  }

  /**
   * Adds one row per call in its own transaction. If OR ABORT raises a constraint error,
   * setTransactionSuccessful is skipped and endTransaction rolls the insert back before the
   * exception leaves.
   */
  @Override
  public void insert(final NetLog netLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNetLog.insert(netLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list goes to the deletion adapter inside one try. If it throws, setTransactionSuccessful() is
   * skipped, and endTransaction() still runs from finally.
   */
  @Override
  public void delete(final List<NetLog> netLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its id; an id with no row matches nothing, and an empty list
      // commits an unchanged table. Because every delete shares one transaction, a failure partway
      // undoes the deletes already done.
      __deletionAdapterOfNetLog.handleMultiple(netLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement from acquire() is taken before beginTransaction(). release(_stmt) runs last in
   * finally, after endTransaction(), so it is
   * handed back even when the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<NetLog> getAll() {
    // No ORDER BY, so the row order is whatever SQLite yields; callers must not rely on it.
    final String _sql = "select * from netlog";
    // No placeholders, hence 0 bind arguments. The pooled query object is returned in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No in-memory copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name before the loop; a missing column makes getColumnIndexOrThrow
      // throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfSysId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysId");
      final int _cursorIndexOfSysName = CursorUtil.getColumnIndexOrThrow(_cursor, "sysName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfRespCode = CursorUtil.getColumnIndexOrThrow(_cursor, "respCode");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      // Pre-sized to the row count; an empty table yields an empty list, not null.
      final List<NetLog> _result = new ArrayList<NetLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NetLog _item;
        _item = new NetLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAppId;
        // SQL NULL stays a null field; each nullable String column below repeats this check.
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item.appId = _tmpAppId;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _item.appName = _tmpAppName;
        final String _tmpSysId;
        if (_cursor.isNull(_cursorIndexOfSysId)) {
          _tmpSysId = null;
        } else {
          _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        }
        _item.sysId = _tmpSysId;
        final String _tmpSysName;
        if (_cursor.isNull(_cursorIndexOfSysName)) {
          _tmpSysName = null;
        } else {
          _tmpSysName = _cursor.getString(_cursorIndexOfSysName);
        }
        _item.sysName = _tmpSysName;
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.userName = _tmpUserName;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.userId = _tmpUserId;
        final String _tmpRealName;
        if (_cursor.isNull(_cursorIndexOfRealName)) {
          _tmpRealName = null;
        } else {
          _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
        }
        _item.realName = _tmpRealName;
        final String _tmpUserAgent;
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _tmpUserAgent = null;
        } else {
          _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        _item.userAgent = _tmpUserAgent;
        final String _tmpNetType;
        if (_cursor.isNull(_cursorIndexOfNetType)) {
          _tmpNetType = null;
        } else {
          _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
        }
        _item.netType = _tmpNetType;
        final String _tmpMethod;
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _tmpMethod = null;
        } else {
          _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
        }
        _item.method = _tmpMethod;
        final String _tmpResource;
        if (_cursor.isNull(_cursorIndexOfResource)) {
          _tmpResource = null;
        } else {
          _tmpResource = _cursor.getString(_cursorIndexOfResource);
        }
        _item.resource = _tmpResource;
        final String _tmpRequest;
        if (_cursor.isNull(_cursorIndexOfRequest)) {
          _tmpRequest = null;
        } else {
          _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        }
        _item.request = _tmpRequest;
        final String _tmpResponse;
        if (_cursor.isNull(_cursorIndexOfResponse)) {
          _tmpResponse = null;
        } else {
          _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        }
        _item.response = _tmpResponse;
        final String _tmpRespCode;
        if (_cursor.isNull(_cursorIndexOfRespCode)) {
          _tmpRespCode = null;
        } else {
          _tmpRespCode = _cursor.getString(_cursorIndexOfRespCode);
        }
        _item.respCode = _tmpRespCode;
        // createdTime, endTime and isUpload are read as primitives with no null check.
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement's release(), and both run even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NetLog> getNotUploaded() {
    // Unlike getAll, this keeps only rows with isUpload=0 and sorts them by createdTime, largest
    // first. For example, pending rows at 5, 9 and 7 come back as 9, 7, 5.
    final String _sql = "select * from netlog where isUpload=0 order by createdTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same cursor options as getAll: no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based index lookup as getAll, so both reads break together if the table's
      // columns change.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfSysId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysId");
      final int _cursorIndexOfSysName = CursorUtil.getColumnIndexOrThrow(_cursor, "sysName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfRespCode = CursorUtil.getColumnIndexOrThrow(_cursor, "respCode");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      // An empty list means nothing is pending upload.
      final List<NetLog> _result = new ArrayList<NetLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NetLog _item;
        _item = new NetLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item.appId = _tmpAppId;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _item.appName = _tmpAppName;
        final String _tmpSysId;
        if (_cursor.isNull(_cursorIndexOfSysId)) {
          _tmpSysId = null;
        } else {
          _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        }
        _item.sysId = _tmpSysId;
        final String _tmpSysName;
        if (_cursor.isNull(_cursorIndexOfSysName)) {
          _tmpSysName = null;
        } else {
          _tmpSysName = _cursor.getString(_cursorIndexOfSysName);
        }
        _item.sysName = _tmpSysName;
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.userName = _tmpUserName;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // Every field, including request, response and respCode, is copied as stored, so large
        // payloads are all held in memory at once.
        _item.userId = _tmpUserId;
        final String _tmpRealName;
        if (_cursor.isNull(_cursorIndexOfRealName)) {
          _tmpRealName = null;
        } else {
          _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
        }
        _item.realName = _tmpRealName;
        final String _tmpUserAgent;
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _tmpUserAgent = null;
        } else {
          _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        _item.userAgent = _tmpUserAgent;
        final String _tmpNetType;
        if (_cursor.isNull(_cursorIndexOfNetType)) {
          _tmpNetType = null;
        } else {
          _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
        }
        _item.netType = _tmpNetType;
        final String _tmpMethod;
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _tmpMethod = null;
        } else {
          _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
        }
        _item.method = _tmpMethod;
        final String _tmpResource;
        if (_cursor.isNull(_cursorIndexOfResource)) {
          _tmpResource = null;
        } else {
          _tmpResource = _cursor.getString(_cursorIndexOfResource);
        }
        _item.resource = _tmpResource;
        final String _tmpRequest;
        if (_cursor.isNull(_cursorIndexOfRequest)) {
          _tmpRequest = null;
        } else {
          _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        }
        _item.request = _tmpRequest;
        final String _tmpResponse;
        if (_cursor.isNull(_cursorIndexOfResponse)) {
          _tmpResponse = null;
        } else {
          _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        }
        _item.response = _tmpResponse;
        final String _tmpRespCode;
        if (_cursor.isNull(_cursorIndexOfRespCode)) {
          _tmpRespCode = null;
        } else {
          _tmpRespCode = _cursor.getString(_cursorIndexOfRespCode);
        }
        _item.respCode = _tmpRespCode;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
        final int _tmpIsUpload;
        // Always 0 here because of the WHERE clause.
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released, even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty: long, int and String fields need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
