package app.inspect.dao;

import Q0.F_2;
import Q0.f_2;
import Q0.j_2;
import Q0.k_2;
import Q0.w_2;
import Q0.z_2;
import S0.a_2;
import S0.b_2;
import converter.ExtendConverter2;
import converter.IssueTypeConverter;
import converter.LocationConverter;
import entity.InspectIssue;
import app.location.filter.AMapLocationWrapper;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType;
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes rows of the `report` table as InspectIssue objects. Location, extend data and
 * report type are stored as text through the three converters below, and the other columns hold
 * strings or numbers directly.
 */
public final class ReportDaoImpl implements ReportRepository {
  public final w_2 database;

  public final k_2<InspectIssue> insertionAdapter;

  public final j_2<InspectIssue> deletionAdapter;

  public final j_2<InspectIssue> updateAdapter;

  public final F_2 markUploadedStatement;

  public final F_2 deleteByInspectStatement;

  /**
   * These converter fields are shared by the write adapters and every read. A value written with a
   * to-string method is therefore always read back through the matching string-to-object method of
   * the same instance type.
   */
  public final LocationConverter locationConverter = new LocationConverter();

  public final ExtendConverter2 extendConverter = new ExtendConverter2();

  public final IssueTypeConverter issueTypeConverter = new IssueTypeConverter();

  public ReportDaoImpl(final w_2 database) {
    this.database = database;
    this.insertionAdapter = new k_2<InspectIssue>(database) {
      @Override
      public String e() {
        // OR ABORT means a row that breaks a table constraint raises an error and is not written.
        // An existing row is never replaced by this insert.
        return "INSERT OR ABORT INTO `report` (`id`,`inspectId`,`reportLoc`,`reportTime`,`reportCustom`,`extend`,`reportType`,`uploadType`,`assignCustom`,`selfCustom`,`isUploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameters are bound by position, 1 to 11, in the order of the column list in the SQL
      // above. Adding or reordering a column means changing the SQL and these bindings together.
      @Override
      public void i(final U0.k_2 statement, final InspectIssue value) {
        if (value.getId() == null) {
          statement.l0(1);
        } else {
          statement.N(1, value.getId());
        }
        if (value.getInspectId() == null) {
          statement.l0(2);
        } else {
          statement.N(2, value.getInspectId());
        }
        final String _tmp;
        // The converter result, not the field itself, decides the null case. A non-null location
        // that converts to null is stored the same way as a missing one.
        _tmp = locationConverter.locationToString(value.getReportLoc());
        if (_tmp == null) {
          statement.l0(3);
        } else {
          statement.N(3, _tmp);
        }
        // reportTime and uploadType are primitives and are always bound as numbers, so there is no
        // null branch for them.
        statement.Y(4, value.getReportTime());
        if (value.getReportCustom() == null) {
          statement.l0(5);
        } else {
          statement.N(5, value.getReportCustom());
        }
        final String _tmp_1;
        _tmp_1 = extendConverter.extendToString(value.getExtend());
        if (_tmp_1 == null) {
          statement.l0(6);
        } else {
          statement.N(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = issueTypeConverter.typeToString(value.getReportType());
        if (_tmp_2 == null) {
          statement.l0(7);
        } else {
          statement.N(7, _tmp_2);
        }
        statement.Y(8, value.getUploadType());
        if (value.getAssignCustom() == null) {
          statement.l0(9);
        } else {
          statement.N(9, value.getAssignCustom());
        }
        if (value.getSelfCustom() == null) {
          statement.l0(10);
        } else {
          statement.N(10, value.getSelfCustom());
        }
        final int _tmp_3;
        // Booleans are stored as 1 or 0.
        _tmp_3 = value.isUploaded() ? 1 : 0;
        statement.Y(11, _tmp_3);
      }
    };
    this.deletionAdapter = new j_2<InspectIssue>(database) {
      @Override
      public String e() {
        return "DELETE FROM `report` WHERE `id` = ?";
      }

      // Only the id is bound; every other field of the passed object is ignored. An object whose
      // id matches no row deletes nothing.
      @Override
      public void i(final U0.k_2 statement, final InspectIssue value) {
        if (value.getId() == null) {
          statement.l0(1);
        } else {
          statement.N(1, value.getId());
        }
      }
    };
    this.updateAdapter = new j_2<InspectIssue>(database) {
      @Override
      public String e() {
        // The id column is both set and matched. Because slots 1 and 12 always get the same value,
        // the id is rewritten to itself. OR ABORT backs out this statement and raises an error on
        // a constraint conflict.
        return "UPDATE OR ABORT `report` SET `id` = ?,`inspectId` = ?,`reportLoc` = ?,`reportTime` = ?,`reportCustom` = ?,`extend` = ?,`reportType` = ?,`uploadType` = ?,`assignCustom` = ?,`selfCustom` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final U0.k_2 statement, final InspectIssue value) {
        if (value.getId() == null) {
          statement.l0(1);
        } else {
          statement.N(1, value.getId());
        }
        if (value.getInspectId() == null) {
          statement.l0(2);
        } else {
          statement.N(2, value.getInspectId());
        }
        final String _tmp;
        _tmp = locationConverter.locationToString(value.getReportLoc());
        if (_tmp == null) {
          statement.l0(3);
        } else {
          statement.N(3, _tmp);
        }
        statement.Y(4, value.getReportTime());
        if (value.getReportCustom() == null) {
          statement.l0(5);
        } else {
          statement.N(5, value.getReportCustom());
        }
        final String _tmp_1;
        _tmp_1 = extendConverter.extendToString(value.getExtend());
        if (_tmp_1 == null) {
          statement.l0(6);
        } else {
          statement.N(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = issueTypeConverter.typeToString(value.getReportType());
        if (_tmp_2 == null) {
          statement.l0(7);
        } else {
          statement.N(7, _tmp_2);
        }
        statement.Y(8, value.getUploadType());
        if (value.getAssignCustom() == null) {
          statement.l0(9);
        } else {
          statement.N(9, value.getAssignCustom());
        }
        if (value.getSelfCustom() == null) {
          statement.l0(10);
        } else {
          statement.N(10, value.getSelfCustom());
        }
        final int _tmp_3;
        _tmp_3 = value.isUploaded() ? 1 : 0;
        statement.Y(11, _tmp_3);
        // Slot 12 is the WHERE key and receives the same id as slot 1. The row is therefore found
        // by the object's current id, so changing the id on an object before updating it targets
        // the row with the new id, not the row it was loaded from.
        if (value.getId() == null) {
          statement.l0(12);
        } else {
          statement.N(12, value.getId());
        }
      }
    };
    this.markUploadedStatement = new F_2(database) {
      @Override
      public String e() {
        final String _query = "update report set isUploaded=1 where inspectId=?";
        return _query;
      }
    };
    this.deleteByInspectStatement = new F_2(database) {
      @Override
      public String e() {
        final String _query = "delete from report where inspectId=?";
        return _query;
      }
    };
  }

  @Override
  public Object saveReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    return f_2.b(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // e() before the try is always matched by i() in the finally block, even when the adapter
        // throws. D() is reached only after the write returned without throwing.
        database.e();
        try {
          insertionAdapter.k(report);
          database.D();
          return Unit.INSTANCE;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  /**
   * A report whose id matches no row updates nothing, which is not an error.
   */
  @Override
  public Object updateReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    return f_2.b(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.e();
        try {
          updateAdapter.j(report);
          database.D();
          return Unit.INSTANCE;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    return f_2.b(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.e();
        try {
          deletionAdapter.j(report);
          database.D();
          return Unit.INSTANCE;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReport(final String id, final Continuation<? super InspectIssue> $completion) {
    final String _sql = "select * from report where id=?";
    final z_2 _statement = z_2.t(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<InspectIssue>() {
      @Override
      public InspectIssue call() throws Exception {
        final Cursor _cursor = b_2.c(database, _statement, false, null);
        try {
          // Columns are looked up by name once per cursor, before any row is read, and the indices
          // are reused for every row.
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfInspectId = a_2.e(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = a_2.e(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = a_2.e(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = a_2.e(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = a_2.e(_cursor, "extend");
          final int _cursorIndexOfReportType = a_2.e(_cursor, "reportType");
          final int _cursorIndexOfUploadType = a_2.e(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = a_2.e(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = a_2.e(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = a_2.e(_cursor, "isUploaded");
          final InspectIssue _result;
          // Only the first row is used, and any further rows with the same id are ignored. No row
          // gives a null result.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpInspectId;
            if (_cursor.isNull(_cursorIndexOfInspectId)) {
              _tmpInspectId = null;
            } else {
              _tmpInspectId = _cursor.getString(_cursorIndexOfInspectId);
            }
            final AMapLocationWrapper _tmpReportLoc;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReportLoc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReportLoc);
            }
            _tmpReportLoc = locationConverter.stringToLocation(_tmp);
            final long _tmpReportTime;
            // reportTime is read without a null check, so the column is expected to hold a number
            // in every row.
            _tmpReportTime = _cursor.getLong(_cursorIndexOfReportTime);
            final String _tmpReportCustom;
            if (_cursor.isNull(_cursorIndexOfReportCustom)) {
              _tmpReportCustom = null;
            } else {
              _tmpReportCustom = _cursor.getString(_cursorIndexOfReportCustom);
            }
            final ReportExtendData _tmpExtend;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExtend)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfExtend);
            }
            _tmpExtend = extendConverter.stringToExtend(_tmp_1);
            final IssueConfigType _tmpReportType;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReportType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfReportType);
            }
            _tmpReportType = issueTypeConverter.stringToType(_tmp_2);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final String _tmpAssignCustom;
            if (_cursor.isNull(_cursorIndexOfAssignCustom)) {
              _tmpAssignCustom = null;
            } else {
              _tmpAssignCustom = _cursor.getString(_cursorIndexOfAssignCustom);
            }
            final String _tmpSelfCustom;
            if (_cursor.isNull(_cursorIndexOfSelfCustom)) {
              _tmpSelfCustom = null;
            } else {
              _tmpSelfCustom = _cursor.getString(_cursorIndexOfSelfCustom);
            }
            final boolean _tmpIsUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploaded);
            // Any nonzero value reads as true, not only 1.
            _tmpIsUploaded = _tmp_3 != 0;
            _result = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both calls run in the finally block, so the cursor and the statement are released even
          // when a converter throws while building a row.
          _cursor.close();
          _statement.T();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReports(final String inspectId,
      final Continuation<? super List<InspectIssue>> $completion) {
    // The SQL has no ORDER BY, so rows come back in no specified order.
    final String _sql = "select * from report where inspectId=?";
    final z_2 _statement = z_2.t(_sql, 1);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, inspectId);
    }
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        final Cursor _cursor = b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfInspectId = a_2.e(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = a_2.e(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = a_2.e(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = a_2.e(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = a_2.e(_cursor, "extend");
          final int _cursorIndexOfReportType = a_2.e(_cursor, "reportType");
          final int _cursorIndexOfUploadType = a_2.e(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = a_2.e(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = a_2.e(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = a_2.e(_cursor, "isUploaded");
          // The list is presized to the row count. No matching rows give an empty list, never
          // null.
          final List<InspectIssue> _result = new ArrayList<InspectIssue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InspectIssue _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpInspectId;
            if (_cursor.isNull(_cursorIndexOfInspectId)) {
              _tmpInspectId = null;
            } else {
              _tmpInspectId = _cursor.getString(_cursorIndexOfInspectId);
            }
            final AMapLocationWrapper _tmpReportLoc;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReportLoc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReportLoc);
            }
            _tmpReportLoc = locationConverter.stringToLocation(_tmp);
            final long _tmpReportTime;
            _tmpReportTime = _cursor.getLong(_cursorIndexOfReportTime);
            final String _tmpReportCustom;
            if (_cursor.isNull(_cursorIndexOfReportCustom)) {
              _tmpReportCustom = null;
            } else {
              _tmpReportCustom = _cursor.getString(_cursorIndexOfReportCustom);
            }
            final ReportExtendData _tmpExtend;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExtend)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfExtend);
            }
            _tmpExtend = extendConverter.stringToExtend(_tmp_1);
            final IssueConfigType _tmpReportType;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReportType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfReportType);
            }
            _tmpReportType = issueTypeConverter.stringToType(_tmp_2);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final String _tmpAssignCustom;
            if (_cursor.isNull(_cursorIndexOfAssignCustom)) {
              _tmpAssignCustom = null;
            } else {
              _tmpAssignCustom = _cursor.getString(_cursorIndexOfAssignCustom);
            }
            final String _tmpSelfCustom;
            if (_cursor.isNull(_cursorIndexOfSelfCustom)) {
              _tmpSelfCustom = null;
            } else {
              _tmpSelfCustom = _cursor.getString(_cursorIndexOfSelfCustom);
            }
            final boolean _tmpIsUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp_3 != 0;
            _item = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.T();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReportsByType(final String inspectId, final IssueConfigType type,
      final Continuation<? super List<InspectIssue>> $completion) {
    // type goes through the same converter as on insert, so the compared text matches what was
    // stored. `==` is SQLite's equality operator, the same as `=`. Rows come back with the largest
    // reportTime first.
    final String _sql = "select * from report where inspectId=? and reportType==? order by reportTime desc";
    final z_2 _statement = z_2.t(_sql, 2);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, inspectId);
    }
    _argIndex = 2;
    final String _tmp;
    _tmp = issueTypeConverter.typeToString(type);
    if (_tmp == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        final Cursor _cursor = b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfInspectId = a_2.e(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = a_2.e(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = a_2.e(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = a_2.e(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = a_2.e(_cursor, "extend");
          final int _cursorIndexOfReportType = a_2.e(_cursor, "reportType");
          final int _cursorIndexOfUploadType = a_2.e(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = a_2.e(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = a_2.e(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = a_2.e(_cursor, "isUploaded");
          final List<InspectIssue> _result = new ArrayList<InspectIssue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InspectIssue _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpInspectId;
            if (_cursor.isNull(_cursorIndexOfInspectId)) {
              _tmpInspectId = null;
            } else {
              _tmpInspectId = _cursor.getString(_cursorIndexOfInspectId);
            }
            final AMapLocationWrapper _tmpReportLoc;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportLoc)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReportLoc);
            }
            _tmpReportLoc = locationConverter.stringToLocation(_tmp_1);
            final long _tmpReportTime;
            _tmpReportTime = _cursor.getLong(_cursorIndexOfReportTime);
            final String _tmpReportCustom;
            if (_cursor.isNull(_cursorIndexOfReportCustom)) {
              _tmpReportCustom = null;
            } else {
              _tmpReportCustom = _cursor.getString(_cursorIndexOfReportCustom);
            }
            final ReportExtendData _tmpExtend;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfExtend)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfExtend);
            }
            _tmpExtend = extendConverter.stringToExtend(_tmp_2);
            final IssueConfigType _tmpReportType;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfReportType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfReportType);
            }
            _tmpReportType = issueTypeConverter.stringToType(_tmp_3);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final String _tmpAssignCustom;
            if (_cursor.isNull(_cursorIndexOfAssignCustom)) {
              _tmpAssignCustom = null;
            } else {
              _tmpAssignCustom = _cursor.getString(_cursorIndexOfAssignCustom);
            }
            final String _tmpSelfCustom;
            if (_cursor.isNull(_cursorIndexOfSelfCustom)) {
              _tmpSelfCustom = null;
            } else {
              _tmpSelfCustom = _cursor.getString(_cursorIndexOfSelfCustom);
            }
            final boolean _tmpIsUploaded;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp_4 != 0;
            _item = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.T();
        }
      }
    }, $completion);
  }

  /**
   * Removes every report of one inspectId in a single statement. No matching rows is not an error.
   */
  @Override
  public Object deleteReports(final String inspectId,
      final Continuation<? super Unit> $completion) {
    return f_2.b(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement object is shared through the field across calls, so the argument is bound
        // again on every call before it runs.
        final U0.k_2 _stmt = deleteByInspectStatement.b();
        int _argIndex = 1;
        if (inspectId == null) {
          _stmt.l0(_argIndex);
        } else {
          _stmt.N(_argIndex, inspectId);
        }
        database.e();
        try {
          _stmt.m();
          database.D();
          return Unit.INSTANCE;
        } finally {
          // i() runs before the statement is handed back through h(), on both the success and the
          // failure path.
          database.i();
          deleteByInspectStatement.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<InspectIssue>> observeReports(final String inspectId) {
    final String _sql = "select * from report where inspectId=?";
    final z_2 _statement = z_2.t(_sql, 1);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, inspectId);
    }
    return database.m().e(new String[]{"report"}, false, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        final Cursor _cursor = b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfInspectId = a_2.e(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = a_2.e(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = a_2.e(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = a_2.e(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = a_2.e(_cursor, "extend");
          final int _cursorIndexOfReportType = a_2.e(_cursor, "reportType");
          final int _cursorIndexOfUploadType = a_2.e(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = a_2.e(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = a_2.e(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = a_2.e(_cursor, "isUploaded");
          final List<InspectIssue> _result = new ArrayList<InspectIssue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InspectIssue _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpInspectId;
            if (_cursor.isNull(_cursorIndexOfInspectId)) {
              _tmpInspectId = null;
            } else {
              _tmpInspectId = _cursor.getString(_cursorIndexOfInspectId);
            }
            final AMapLocationWrapper _tmpReportLoc;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReportLoc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReportLoc);
            }
            _tmpReportLoc = locationConverter.stringToLocation(_tmp);
            final long _tmpReportTime;
            _tmpReportTime = _cursor.getLong(_cursorIndexOfReportTime);
            final String _tmpReportCustom;
            if (_cursor.isNull(_cursorIndexOfReportCustom)) {
              _tmpReportCustom = null;
            } else {
              _tmpReportCustom = _cursor.getString(_cursorIndexOfReportCustom);
            }
            final ReportExtendData _tmpExtend;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExtend)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfExtend);
            }
            _tmpExtend = extendConverter.stringToExtend(_tmp_1);
            final IssueConfigType _tmpReportType;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReportType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfReportType);
            }
            _tmpReportType = issueTypeConverter.stringToType(_tmp_2);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final String _tmpAssignCustom;
            if (_cursor.isNull(_cursorIndexOfAssignCustom)) {
              _tmpAssignCustom = null;
            } else {
              _tmpAssignCustom = _cursor.getString(_cursorIndexOfAssignCustom);
            }
            final String _tmpSelfCustom;
            if (_cursor.isNull(_cursorIndexOfSelfCustom)) {
              _tmpSelfCustom = null;
            } else {
              _tmpSelfCustom = _cursor.getString(_cursorIndexOfSelfCustom);
            }
            final boolean _tmpIsUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp_3 != 0;
            _item = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; _statement keeps inspectId bound for the
          // next run.
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only when the callable is collected.
      @Override
      public void finalize() {
        _statement.T();
      }
    });
  }

  /**
   * The three converters are constructed directly as fields above, and none is listed here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
