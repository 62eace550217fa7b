package app.filedb;

import Q0.F_2;
import Q0.k_2;
import Q0.w_2;
import Q0.z_2;

import app.entity.IssueFile;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileDaoImpl implements FileDao {
  public final w_2 __db;

  public final k_2<IssueFile> __insertionAdapterOfIssueFile;

  public final Q0.j_2<IssueFile> __deletionAdapterOfIssueFile;

  public final Q0.j_2<IssueFile> __updateAdapterOfIssueFile;

  public final F_2 __preparedStmtOfDeleteAll;

  public final F_2 __preparedStmtOfDeleteByRelateId;

  public final F_2 __preparedStmtOfUpdateUrl;

  public FileDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssueFile = new k_2<IssueFile>(__db) {
      @Override
      public String e() {
        return "INSERT OR ABORT INTO `file` (`id`,`relateId`,`path`,`url`,`type`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void i(U0.k_2 stmt, IssueFile value) {
        if (value.id == null) {
          stmt.l0(1);
        } else {
          stmt.N(1, value.id);
        }
        if (value.relateId == null) {
          stmt.l0(2);
        } else {
          stmt.N(2, value.relateId);
        }
        if (value.path == null) {
          stmt.l0(3);
        } else {
          stmt.N(3, value.path);
        }
        if (value.url == null) {
          stmt.l0(4);
        } else {
          stmt.N(4, value.url);
        }
        stmt.Y(5, value.type);
        stmt.Y(6, value.time);
      }
    };
    this.__deletionAdapterOfIssueFile = new Q0.j_2<IssueFile>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `file` WHERE `id` = ?";
      }

      @Override
      public void i(U0.k_2 stmt, IssueFile value) {
        if (value.id == null) {
          stmt.l0(1);
        } else {
          stmt.N(1, value.id);
        }
      }
    };
    this.__updateAdapterOfIssueFile = new Q0.j_2<IssueFile>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `file` SET `id` = ?,`relateId` = ?,`path` = ?,`url` = ?,`type` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void i(U0.k_2 stmt, IssueFile value) {
        if (value.id == null) {
          stmt.l0(1);
        } else {
          stmt.N(1, value.id);
        }
        if (value.relateId == null) {
          stmt.l0(2);
        } else {
          stmt.N(2, value.relateId);
        }
        if (value.path == null) {
          stmt.l0(3);
        } else {
          stmt.N(3, value.path);
        }
        if (value.url == null) {
          stmt.l0(4);
        } else {
          stmt.N(4, value.url);
        }
        stmt.Y(5, value.type);
        stmt.Y(6, value.time);
        if (value.id == null) {
          stmt.l0(7);
        } else {
          stmt.N(7, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new F_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from file";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRelateId = new F_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from file where  relateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUrl = new F_2(__db) {
      @Override
      public String e() {
        final String _query = "update  file set url = ? where path =?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<IssueFile> findByRelateId(String relateId) {
    final String _sql = "select * from file where relateId = ? order by time asc";
    final z_2 _statement = z_2.t(_sql, 1);
    int _argIndex = 1;
    if (relateId == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, relateId);
    }
    __db.d();
    final Cursor _cursor = S0.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = S0.a_2.e(_cursor, "id");
      final int _cursorIndexOfRelateId = S0.a_2.e(_cursor, "relateId");
      final int _cursorIndexOfPath = S0.a_2.e(_cursor, "path");
      final int _cursorIndexOfUrl = S0.a_2.e(_cursor, "url");
      final int _cursorIndexOfType = S0.a_2.e(_cursor, "type");
      final int _cursorIndexOfTime = S0.a_2.e(_cursor, "time");
      final List<IssueFile> _result = new ArrayList<IssueFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IssueFile _item;
        _item = new IssueFile();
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
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public void deleteByRelateId(String relateId) {
    __db.d();
    final U0.k_2 _stmt = __preparedStmtOfDeleteByRelateId.b();
    int _argIndex = 1;
    if (relateId == null) {
      _stmt.l0(_argIndex);
    } else {
      _stmt.N(_argIndex, relateId);
    }
    __db.e();
    try {
      _stmt.m();
      __db.D();
    } finally {
      __db.i();
      __preparedStmtOfDeleteByRelateId.h(_stmt);
    }
  }
}
