/*
 * Persists ModuleAccessLog rows in the moduleaccesslog SQLite table through Room, as the
 * ModuleAccessLogDao implementation. The constructor builds one reusable statement adapter per
 * write kind: insert, delete by id and update by id. Each adapter pairs a SQL string with a bind()
 * that copies entity fields into numbered placeholders. insert and update wrap their adapter call
 * in a transaction on the shared __db. getNotUploaded runs a raw select, resolves column indexes
 * once, then maps every cursor row into a new ModuleAccessLog. The column order in each SQL string
 * and the placeholder numbers in each bind() must stay in step with each other.
 */
package app.log.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;
import app.log.model.ModuleAccessLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModuleAccessLogDaoImpl implements ModuleAccessLogDao {
  /**
   * Database that every adapter and query in this class runs against; set once in the constructor
   * and shared by all methods.
   */
  public final RoomDatabase __db;

  /**
   * Insert statement prepared once and rebound for each entity, so repeated inserts do not
   * recompile the SQL.
   */
  public final EntityInsertionAdapter<ModuleAccessLog> __insertionAdapterOfModuleAccessLog;

  public final EntityDeletionOrUpdateAdapter<ModuleAccessLog> __deletionAdapterOfModuleAccessLog;

  /**
   * Update adapter that rewrites a whole row, located by the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<ModuleAccessLog> __updateAdapterOfModuleAccessLog;

  public ModuleAccessLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModuleAccessLog = new EntityInsertionAdapter<ModuleAccessLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into SQL NULL, so an entity still at id 0 is inserted with
        // a NULL id, while an id such as 42 is written as 42. OR ABORT makes a constraint
        // violation throw and undo only this statement.
        return "INSERT OR ABORT INTO `moduleaccesslog` (`id`,`appId`,`appName`,`sysId`,`sysName`,`userName`,`userId`,`realName`,`userAgent`,`moduleName`,`vcName`,`className`,`route`,`url`,`createdTime`,`isUpload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleAccessLog value) {
        // Placeholder numbers follow the column list above: 1 is id, 2 to 14 are the String fields
        // in order, 15 is createdTime and 16 is isUpload. Each String field binds NULL when it is
        // null, because bindString does not accept null.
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
        if (value.moduleName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moduleName);
        }
        if (value.vcName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.vcName);
        }
        if (value.className == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.className);
        }
        if (value.route == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.route);
        }
        if (value.url == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.url);
        }
        // createdTime and isUpload are primitives, so they bind directly with no null branch.
        stmt.bindLong(15, value.createdTime);
        stmt.bindLong(16, value.isUpload);
      }
    };
    this.__deletionAdapterOfModuleAccessLog = new EntityDeletionOrUpdateAdapter<ModuleAccessLog>(__db) {
      @Override
      public String createQuery() {
        // Only the id takes part in a delete; every other field of the passed entity is ignored.
        return "DELETE FROM `moduleaccesslog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleAccessLog value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfModuleAccessLog = new EntityDeletionOrUpdateAdapter<ModuleAccessLog>(__db) {
      @Override
      public String createQuery() {
        // Sets all 16 columns, including id itself, and finds the row through the 17th
        // placeholder. Both placeholders receive value.id, so the key stays the same. If no row
        // has that id, the statement changes nothing and raises no error.
        return "UPDATE OR ABORT `moduleaccesslog` SET `id` = ?,`appId` = ?,`appName` = ?,`sysId` = ?,`sysName` = ?,`userName` = ?,`userId` = ?,`realName` = ?,`userAgent` = ?,`moduleName` = ?,`vcName` = ?,`className` = ?,`route` = ?,`url` = ?,`createdTime` = ?,`isUpload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleAccessLog value) {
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
        if (value.moduleName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moduleName);
        }
        if (value.vcName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.vcName);
        }
        if (value.className == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.className);
        }
        if (value.route == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.route);
        }
        if (value.url == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.url);
        }
        stmt.bindLong(15, value.createdTime);
        stmt.bindLong(16, value.isUpload);
        // Placeholder 17 feeds the WHERE clause and must carry the same id as placeholder 1, or a
        // different row would be overwritten.
        stmt.bindLong(17, value.id);
      }
    };
  }

  /**
   * setTransactionSuccessful() is skipped when the adapter call throws. endTransaction() sits in finally, so it runs after both a
   * successful insert and a thrown one.
   */
  @Override
  public void insert(final ModuleAccessLog moduleAccessLog) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleAccessLog.insert(moduleAccessLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the row whose id matches, inside its own transaction. The
   * affected-row count from handle() is not used, so updating a missing id passes silently.
   */
  @Override
  public void update(final ModuleAccessLog moduleAccessLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfModuleAccessLog.handle(moduleAccessLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleAccessLog> getNotUploaded() {
    // isUpload=0 selects rows not yet marked as uploaded, and desc puts the largest createdTime
    // first. For example, createdTime values 100, 300 and 200 come back as 300, 200, 100.
    final String _sql = "select * from moduleaccesslog where isUpload=0 order by createdTime desc";
    // The query has no placeholders, hence 0 arguments. The query object comes from a shared pool
    // and is handed back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so renaming a column in the table breaks this read immediately.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfSysId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysId");
      final int _cursorIndexOfSysName = CursorUtil.getColumnIndexOrThrow(_cursor, "sysName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
      final int _cursorIndexOfVcName = CursorUtil.getColumnIndexOrThrow(_cursor, "vcName");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      // The list is pre-sized to the row count; an empty result gives an empty list, not null.
      final List<ModuleAccessLog> _result = new ArrayList<ModuleAccessLog>(_cursor.getCount());
      // The cursor starts before the first row, so each row is visited exactly once until
      // moveToNext returns false.
      while (_cursor.moveToNext()) {
        final ModuleAccessLog _item;
        _item = new ModuleAccessLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAppId;
        // SQL NULL becomes a null field; every nullable String column below follows this same
        // pattern.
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
        final String _tmpModuleName;
        if (_cursor.isNull(_cursorIndexOfModuleName)) {
          _tmpModuleName = null;
        } else {
          _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
        }
        _item.moduleName = _tmpModuleName;
        final String _tmpVcName;
        if (_cursor.isNull(_cursorIndexOfVcName)) {
          _tmpVcName = null;
        } else {
          _tmpVcName = _cursor.getString(_cursorIndexOfVcName);
        }
        _item.vcName = _tmpVcName;
        final String _tmpClassName;
        if (_cursor.isNull(_cursorIndexOfClassName)) {
          _tmpClassName = null;
        } else {
          _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        }
        _item.className = _tmpClassName;
        final String _tmpRoute;
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _tmpRoute = null;
        } else {
          _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        }
        _item.route = _tmpRoute;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.url = _tmpUrl;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final int _tmpIsUpload;
        // isUpload is read back as an int; the WHERE clause guarantees it is 0 for every row
        // returned here.
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement's release(), and both run even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every mapped field is a long, an int or a String, none of which needs a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
