package app.log.dao;

import Q0.j_2;
import Q0.k_2;
import Q0.w_2;
import Q0.z_2;
import android.database.Cursor;
import app.log.model.ModuleAccessLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ModuleAccessLogDao over the `moduleaccesslog` table. The column lists in the SQL
 * strings, the bind indexes in the adapters and the cursor reads below must all name the same 16
 * columns. Placeholders are numbered by position, so reordering one side alone shifts every later
 * value.
 */
public final class ModuleAccessLogDaoImpl implements ModuleAccessLogDao {
  public final w_2 __db;

  public final k_2<ModuleAccessLog> __insertionAdapterOfModuleAccessLog;

  public final j_2<ModuleAccessLog> __deletionAdapterOfModuleAccessLog;

  public final j_2<ModuleAccessLog> __updateAdapterOfModuleAccessLog;

  public ModuleAccessLogDaoImpl(w_2 __db) {
    this.__db = __db;
    // The id is bound through nullif(?, 0), so an id of 0 is inserted as NULL rather than 0, and
    // only a non-zero id is written as given. INSERT OR ABORT means a constraint violation, such
    // as a duplicate id, fails this statement with an error instead of replacing the row.
    this.__insertionAdapterOfModuleAccessLog = new k_2<ModuleAccessLog>(__db) {
      @Override
      public String e() {
        return "INSERT OR ABORT INTO `moduleaccesslog` (`id`,`appId`,`appName`,`sysId`,`sysName`,`userName`,`userId`,`realName`,`userAgent`,`moduleName`,`vcName`,`className`,`route`,`url`,`createdTime`,`isUpload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(U0.k_2 stmt, ModuleAccessLog value) {
        // Placeholder 1 feeds nullif. Placeholders 2 to 16 follow the column list one to one, for
        // example appId is 2 and isUpload is 16.
        stmt.Y(1, value.id);
        // Every String field is checked for null before binding, so each index gets exactly one of
        // the two calls.
        if (value.appId == null) {
          stmt.l0(2);
        } else {
          stmt.N(2, value.appId);
        }
        if (value.appName == null) {
          stmt.l0(3);
        } else {
          stmt.N(3, value.appName);
        }
        if (value.sysId == null) {
          stmt.l0(4);
        } else {
          stmt.N(4, value.sysId);
        }
        if (value.sysName == null) {
          stmt.l0(5);
        } else {
          stmt.N(5, value.sysName);
        }
        if (value.userName == null) {
          stmt.l0(6);
        } else {
          stmt.N(6, value.userName);
        }
        if (value.userId == null) {
          stmt.l0(7);
        } else {
          stmt.N(7, value.userId);
        }
        if (value.realName == null) {
          stmt.l0(8);
        } else {
          stmt.N(8, value.realName);
        }
        if (value.userAgent == null) {
          stmt.l0(9);
        } else {
          stmt.N(9, value.userAgent);
        }
        if (value.moduleName == null) {
          stmt.l0(10);
        } else {
          stmt.N(10, value.moduleName);
        }
        if (value.vcName == null) {
          stmt.l0(11);
        } else {
          stmt.N(11, value.vcName);
        }
        if (value.className == null) {
          stmt.l0(12);
        } else {
          stmt.N(12, value.className);
        }
        if (value.route == null) {
          stmt.l0(13);
        } else {
          stmt.N(13, value.route);
        }
        if (value.url == null) {
          stmt.l0(14);
        } else {
          stmt.N(14, value.url);
        }
        // createdTime and isUpload are primitives, so they are bound with no null check.
        stmt.Y(15, value.createdTime);
        stmt.Y(16, value.isUpload);
      }
    };
    // Rows are matched on id alone, so the other fields of the passed object play no part in what
    // is deleted.
    this.__deletionAdapterOfModuleAccessLog = new j_2<ModuleAccessLog>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `moduleaccesslog` WHERE `id` = ?";
      }

      @Override
      public void i(U0.k_2 stmt, ModuleAccessLog value) {
        stmt.Y(1, value.id);
      }
    };
    // Every column is rewritten, including id, and the row is found by the id at placeholder 17.
    // If no row has that id, nothing changes. OR ABORT fails the statement on a constraint
    // violation.
    this.__updateAdapterOfModuleAccessLog = new j_2<ModuleAccessLog>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `moduleaccesslog` SET `id` = ?,`appId` = ?,`appName` = ?,`sysId` = ?,`sysName` = ?,`userName` = ?,`userId` = ?,`realName` = ?,`userAgent` = ?,`moduleName` = ?,`vcName` = ?,`className` = ?,`route` = ?,`url` = ?,`createdTime` = ?,`isUpload` = ? WHERE `id` = ?";
      }

      @Override
      public void i(U0.k_2 stmt, ModuleAccessLog value) {
        stmt.Y(1, value.id);
        if (value.appId == null) {
          stmt.l0(2);
        } else {
          stmt.N(2, value.appId);
        }
        if (value.appName == null) {
          stmt.l0(3);
        } else {
          stmt.N(3, value.appName);
        }
        if (value.sysId == null) {
          stmt.l0(4);
        } else {
          stmt.N(4, value.sysId);
        }
        if (value.sysName == null) {
          stmt.l0(5);
        } else {
          stmt.N(5, value.sysName);
        }
        if (value.userName == null) {
          stmt.l0(6);
        } else {
          stmt.N(6, value.userName);
        }
        if (value.userId == null) {
          stmt.l0(7);
        } else {
          stmt.N(7, value.userId);
        }
        if (value.realName == null) {
          stmt.l0(8);
        } else {
          stmt.N(8, value.realName);
        }
        if (value.userAgent == null) {
          stmt.l0(9);
        } else {
          stmt.N(9, value.userAgent);
        }
        if (value.moduleName == null) {
          stmt.l0(10);
        } else {
          stmt.N(10, value.moduleName);
        }
        if (value.vcName == null) {
          stmt.l0(11);
        } else {
          stmt.N(11, value.vcName);
        }
        if (value.className == null) {
          stmt.l0(12);
        } else {
          stmt.N(12, value.className);
        }
        if (value.route == null) {
          stmt.l0(13);
        } else {
          stmt.N(13, value.route);
        }
        if (value.url == null) {
          stmt.l0(14);
        } else {
          stmt.N(14, value.url);
        }
        stmt.Y(15, value.createdTime);
        stmt.Y(16, value.isUpload);
        // This must come from the same field as placeholder 1. Otherwise the SET clause would move
        // the matched row to a different id.
        stmt.Y(17, value.id);
      }
    };
  }

  /**
   * D() is skipped when the adapter call throws. i() sits in finally, so it runs after both a
   * successful insert and a thrown one.
   */
  @Override
  public void insert(final ModuleAccessLog app_log_model) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfModuleAccessLog.k(app_log_model);
      __db.D();
    } finally {
      __db.i();
    }
  }

  @Override
  public void update(final ModuleAccessLog app_log_model) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfModuleAccessLog.j(app_log_model);
      __db.D();
    } finally {
      __db.i();
    }
  }

  @Override
  public List<ModuleAccessLog> getNotUploaded() {
    final String _sql = "select * from moduleaccesslog where isUpload=0 order by createdTime desc";
    final z_2 _statement = z_2.t(_sql, 0);
    __db.d();
    final Cursor _cursor = S0.b_2.c(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop, so the physical column order of
      // the table does not affect this mapping.
      final int _cursorIndexOfId = S0.a_2.e(_cursor, "id");
      final int _cursorIndexOfAppId = S0.a_2.e(_cursor, "appId");
      final int _cursorIndexOfAppName = S0.a_2.e(_cursor, "appName");
      final int _cursorIndexOfSysId = S0.a_2.e(_cursor, "sysId");
      final int _cursorIndexOfSysName = S0.a_2.e(_cursor, "sysName");
      final int _cursorIndexOfUserName = S0.a_2.e(_cursor, "userName");
      final int _cursorIndexOfUserId = S0.a_2.e(_cursor, "userId");
      final int _cursorIndexOfRealName = S0.a_2.e(_cursor, "realName");
      final int _cursorIndexOfUserAgent = S0.a_2.e(_cursor, "userAgent");
      final int _cursorIndexOfModuleName = S0.a_2.e(_cursor, "moduleName");
      final int _cursorIndexOfVcName = S0.a_2.e(_cursor, "vcName");
      final int _cursorIndexOfClassName = S0.a_2.e(_cursor, "className");
      final int _cursorIndexOfRoute = S0.a_2.e(_cursor, "route");
      final int _cursorIndexOfUrl = S0.a_2.e(_cursor, "url");
      final int _cursorIndexOfCreatedTime = S0.a_2.e(_cursor, "createdTime");
      final int _cursorIndexOfIsUpload = S0.a_2.e(_cursor, "isUpload");
      // The list is sized from getCount() so it does not grow while rows are copied in.
      final List<ModuleAccessLog> _result = new ArrayList<ModuleAccessLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModuleAccessLog _item;
        _item = new ModuleAccessLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        // A SQL NULL in a text column stays a null field. The numeric columns id, createdTime and
        // isUpload are read with no isNull check.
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
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement's T(), and both run even if reading a row
      // throws.
      _cursor.close();
      _statement.T();
    }
  }

  /**
   * No converters are listed, since every mapped field is a String, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
