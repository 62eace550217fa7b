package app.log.dao;

import Q0.F_2;
import Q0.j_2;
import Q0.k_2;
import Q0.w_2;
import Q0.z_2;
import android.database.Cursor;
import app.log.model.NetLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements NetLogDao over the `netlog` table. The 18 columns in the insert string, the bind
 * indexes and both cursor readers must stay in the same order. A column added to one of them
 * without the others shifts every later value.
 */
public final class NetLogDaoImpl implements NetLogDao {
  public final w_2 __db;

  public final k_2<NetLog> __insertionAdapterOfNetLog;

  public final j_2<NetLog> __deletionAdapterOfNetLog;

  public final F_2 __preparedStmtOfDeleteAll;

  public NetLogDaoImpl(w_2 __db) {
    this.__db = __db;
    // nullif(?, 0) inserts an id of 0 as NULL rather than 0. INSERT OR ABORT fails the statement
    // with an error on a constraint violation, such as a duplicate id, instead of replacing the
    // row.
    this.__insertionAdapterOfNetLog = new k_2<NetLog>(__db) {
      @Override
      public String e() {
        return "INSERT OR ABORT INTO `netlog` (`id`,`appId`,`appName`,`sysId`,`sysName`,`userName`,`userId`,`realName`,`userAgent`,`netType`,`method`,`resource`,`request`,`response`,`respCode`,`createdTime`,`endTime`,`isUpload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(U0.k_2 stmt, NetLog value) {
        // Placeholder 1 feeds nullif. Placeholders 2 to 18 follow the column list in order, with
        // respCode at 15 and isUpload at 18.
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
        if (value.netType == null) {
          stmt.l0(10);
        } else {
          stmt.N(10, value.netType);
        }
        if (value.method == null) {
          stmt.l0(11);
        } else {
          stmt.N(11, value.method);
        }
        if (value.resource == null) {
          stmt.l0(12);
        } else {
          stmt.N(12, value.resource);
        }
        if (value.request == null) {
          stmt.l0(13);
        } else {
          stmt.N(13, value.request);
        }
        if (value.response == null) {
          stmt.l0(14);
        } else {
          stmt.N(14, value.response);
        }
        // respCode is a String, so it is bound and read back as text, not as a number.
        if (value.respCode == null) {
          stmt.l0(15);
        } else {
          stmt.N(15, value.respCode);
        }
        // createdTime, endTime and isUpload are primitives and are bound with no null check.
        stmt.Y(16, value.createdTime);
        stmt.Y(17, value.endTime);
        stmt.Y(18, value.isUpload);
      }
    };
    // Matching is by id only, so the remaining fields of each passed NetLog are ignored.
    this.__deletionAdapterOfNetLog = new j_2<NetLog>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `netlog` WHERE `id` = ?";
      }

      @Override
      public void i(U0.k_2 stmt, NetLog value) {
        stmt.Y(1, value.id);
      }
    };
    // The statement has no WHERE clause, so it removes every row, uploaded or not.
    this.__preparedStmtOfDeleteAll = new F_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from netlog";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NetLog netLog) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfNetLog.k(netLog);
      __db.D();
    } finally {
      __db.i();
    }
  }

  /**
   * The whole list goes to the deletion adapter inside one try. If it throws, D() is skipped, and
   * i() still runs from finally.
   */
  @Override
  public void delete(final List<NetLog> netLog) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfNetLog.k(netLog);
      __db.D();
    } finally {
      __db.i();
    }
  }

  /**
   * The statement from b() is taken before e(). h(_stmt) runs last in finally, after i(), so it is
   * handed back even when the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.d();
    final U0.k_2 _stmt = __preparedStmtOfDeleteAll.b();
    __db.e();
    try {
      _stmt.m();
      __db.D();
    } finally {
      __db.i();
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  /**
   * There is no WHERE and no ORDER BY, so this returns uploaded and not-uploaded rows in whatever
   * order SQLite yields them.
   */
  @Override
  public List<NetLog> getAll() {
    final String _sql = "select * from netlog";
    final z_2 _statement = z_2.t(_sql, 0);
    __db.d();
    final Cursor _cursor = S0.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = S0.a_2.e(_cursor, "id");
      final int _cursorIndexOfAppId = S0.a_2.e(_cursor, "appId");
      final int _cursorIndexOfAppName = S0.a_2.e(_cursor, "appName");
      final int _cursorIndexOfSysId = S0.a_2.e(_cursor, "sysId");
      final int _cursorIndexOfSysName = S0.a_2.e(_cursor, "sysName");
      final int _cursorIndexOfUserName = S0.a_2.e(_cursor, "userName");
      final int _cursorIndexOfUserId = S0.a_2.e(_cursor, "userId");
      final int _cursorIndexOfRealName = S0.a_2.e(_cursor, "realName");
      final int _cursorIndexOfUserAgent = S0.a_2.e(_cursor, "userAgent");
      final int _cursorIndexOfNetType = S0.a_2.e(_cursor, "netType");
      final int _cursorIndexOfMethod = S0.a_2.e(_cursor, "method");
      final int _cursorIndexOfResource = S0.a_2.e(_cursor, "resource");
      final int _cursorIndexOfRequest = S0.a_2.e(_cursor, "request");
      final int _cursorIndexOfResponse = S0.a_2.e(_cursor, "response");
      final int _cursorIndexOfRespCode = S0.a_2.e(_cursor, "respCode");
      final int _cursorIndexOfCreatedTime = S0.a_2.e(_cursor, "createdTime");
      final int _cursorIndexOfEndTime = S0.a_2.e(_cursor, "endTime");
      final int _cursorIndexOfIsUpload = S0.a_2.e(_cursor, "isUpload");
      // The list is sized from getCount() so it does not grow while filling.
      final List<NetLog> _result = new ArrayList<NetLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NetLog _item;
        _item = new NetLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAppId;
        // A SQL NULL in a text column stays a null field. The id and the time and flag columns
        // have no isNull check.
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
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final long _tmpEndTime;
        // endTime is read the same way as createdTime, with no null check.
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement's T(), and both run even if mapping a row
      // throws.
      _cursor.close();
      _statement.T();
    }
  }

  /**
   * Returns rows with isUpload exactly 0, newest createdTime first, or an empty list. The row
   * mapping repeats getAll, so a column change has to be made in both.
   */
  @Override
  public List<NetLog> getNotUploaded() {
    final String _sql = "select * from netlog where isUpload=0 order by createdTime desc";
    final z_2 _statement = z_2.t(_sql, 0);
    __db.d();
    final Cursor _cursor = S0.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = S0.a_2.e(_cursor, "id");
      final int _cursorIndexOfAppId = S0.a_2.e(_cursor, "appId");
      final int _cursorIndexOfAppName = S0.a_2.e(_cursor, "appName");
      final int _cursorIndexOfSysId = S0.a_2.e(_cursor, "sysId");
      final int _cursorIndexOfSysName = S0.a_2.e(_cursor, "sysName");
      final int _cursorIndexOfUserName = S0.a_2.e(_cursor, "userName");
      final int _cursorIndexOfUserId = S0.a_2.e(_cursor, "userId");
      final int _cursorIndexOfRealName = S0.a_2.e(_cursor, "realName");
      final int _cursorIndexOfUserAgent = S0.a_2.e(_cursor, "userAgent");
      final int _cursorIndexOfNetType = S0.a_2.e(_cursor, "netType");
      final int _cursorIndexOfMethod = S0.a_2.e(_cursor, "method");
      final int _cursorIndexOfResource = S0.a_2.e(_cursor, "resource");
      final int _cursorIndexOfRequest = S0.a_2.e(_cursor, "request");
      final int _cursorIndexOfResponse = S0.a_2.e(_cursor, "response");
      final int _cursorIndexOfRespCode = S0.a_2.e(_cursor, "respCode");
      final int _cursorIndexOfCreatedTime = S0.a_2.e(_cursor, "createdTime");
      final int _cursorIndexOfEndTime = S0.a_2.e(_cursor, "endTime");
      final int _cursorIndexOfIsUpload = S0.a_2.e(_cursor, "isUpload");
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
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.isUpload = _tmpIsUpload;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  /**
   * No converters are needed, since every field is a String, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
