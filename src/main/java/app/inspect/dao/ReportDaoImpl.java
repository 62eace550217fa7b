/*
 * Stores, reads and removes inspection report rows in the `report` table of a Room database on
 * behalf of ReportRepository. Each suspend write method runs through CoroutinesRoom inside an
 * explicit transaction, using either a prebuilt entity adapter or a shared statement. Each read
 * method binds its arguments into a pooled RoomSQLiteQuery and maps every cursor row into an
 * InspectIssue through the same eleven-column routine. The three converter fields are shared by
 * writes and reads: location, extend data and report type go into the database as strings and come
 * back through the matching parse method. observeReports instead returns LiveData that reruns its
 * query whenever the report table changes.
 */
package app.inspect.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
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
 * Each suspend method takes a Continuation and returns Object: either the finished result or the
 * coroutine-suspended marker, following the Kotlin suspend calling convention, so callers from
 * Java must handle both cases.
 */
public final class ReportDaoImpl implements ReportRepository {
  /**
   * The one database handle behind every adapter, shared statement, query and transaction in this
   * class; begin and end transaction calls on it must always be paired.
   */
  public final RoomDatabase database;

  /**
   * Compiled once and reused for every insert. Because the statement uses OR ABORT, a constraint
   * violation makes the insert throw rather than replace the row, and the surrounding transaction
   * then rolls back.
   */
  public final EntityInsertionAdapter<InspectIssue> insertionAdapter;

  /**
   * Matches rows by `id` alone, so every other field of the passed report is ignored when
   * deleting.
   */
  public final EntityDeletionOrUpdateAdapter<InspectIssue> deletionAdapter;

  /**
   * Rewrites all eleven columns of the row whose `id` equals the report's id; handle() returns the
   * number of rows changed, which updateReport relies on.
   */
  public final EntityDeletionOrUpdateAdapter<InspectIssue> updateAdapter;

  /**
   * Sets isUploaded to 1 on every row of one inspection in a single statement, without loading the
   * rows.
   */
  public final SharedSQLiteStatement markUploadedStatement;

  /**
   * Removes every row for one inspection id; deleteReports acquires and releases it around each
   * use.
   */
  public final SharedSQLiteStatement deleteByInspectStatement;

  /**
   * Writes call locationToString and reads call stringToLocation on this same instance, so any
   * change to the stored string format must stay readable by the parse side, or rows already on
   * disk will no longer load.
   */
  public final LocationConverter locationConverter = new LocationConverter();

  /**
   * Turns ReportExtendData into the `extend` column string and back; a null string from either
   * direction is stored or read as SQL NULL.
   */
  public final ExtendConverter2 extendConverter = new ExtendConverter2();

  /**
   * Used both to store reportType and to build the filter value in getReportsByType, so the two
   * strings match only while this converter stays stable.
   */
  public final IssueTypeConverter issueTypeConverter = new IssueTypeConverter();

  /**
   * All adapters and shared statements are built eagerly here against the given database; none
   * opens a connection until first used.
   */
  public ReportDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<InspectIssue>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices: 1 is id, 2 inspectId, and so on through 11
        // isUploaded, and bind() below must follow it exactly.
        return "INSERT OR ABORT INTO `report` (`id`,`inspectId`,`reportLoc`,`reportTime`,`reportCustom`,`extend`,`reportType`,`uploadType`,`assignCustom`,`selfCustom`,`isUploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final InspectIssue value) {
        // Nullable strings are bound as SQL NULL rather than an empty string, so a null id stays
        // null in the table.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getInspectId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInspectId());
        }
        final String _tmp;
        // The location is flattened to a string; when the converter yields null the column is
        // stored as NULL.
        _tmp = locationConverter.locationToString(value.getReportLoc());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // reportTime is a primitive long, so it is bound directly and can never be NULL.
        statement.bindLong(4, value.getReportTime());
        if (value.getReportCustom() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getReportCustom());
        }
        final String _tmp_1;
        _tmp_1 = extendConverter.extendToString(value.getExtend());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = issueTypeConverter.typeToString(value.getReportType());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
        // uploadType is an int widened to long for binding; its value is stored unchanged.
        statement.bindLong(8, value.getUploadType());
        if (value.getAssignCustom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getAssignCustom());
        }
        if (value.getSelfCustom() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getSelfCustom());
        }
        final int _tmp_3;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; reads treat any
        // nonzero value as true.
        _tmp_3 = value.isUploaded() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<InspectIssue>(database) {
      @Override
      public String createQuery() {
        // With a null id the bound value is NULL, and `id = NULL` is never true in SQL, so such a
        // delete removes no rows.
        return "DELETE FROM `report` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final InspectIssue value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<InspectIssue>(database) {
      @Override
      public String createQuery() {
        // Twelve placeholders: the first eleven set columns in the insert order and the twelfth
        // selects the row. Since both `id = ?` slots get the same value, the row keeps its id, and
        // this adapter cannot rename a row.
        return "UPDATE OR ABORT `report` SET `id` = ?,`inspectId` = ?,`reportLoc` = ?,`reportTime` = ?,`reportCustom` = ?,`extend` = ?,`reportType` = ?,`uploadType` = ?,`assignCustom` = ?,`selfCustom` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final InspectIssue value) {
        // Indices 1 to 11 are bound exactly as in the insertion adapter, keeping both writes in
        // the same column order.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getInspectId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInspectId());
        }
        final String _tmp;
        _tmp = locationConverter.locationToString(value.getReportLoc());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, value.getReportTime());
        if (value.getReportCustom() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getReportCustom());
        }
        final String _tmp_1;
        _tmp_1 = extendConverter.extendToString(value.getExtend());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = issueTypeConverter.typeToString(value.getReportType());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
        statement.bindLong(8, value.getUploadType());
        if (value.getAssignCustom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getAssignCustom());
        }
        if (value.getSelfCustom() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getSelfCustom());
        }
        final int _tmp_3;
        _tmp_3 = value.isUploaded() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        // The WHERE value repeats the id from index 1. For a report with id "r1", both index 1 and
        // index 12 get "r1", so only the existing "r1" row is rewritten.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
      }
    };
    this.markUploadedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches on inspectId, not id, so one execution can flag many rows; a NULL argument
        // matches none.
        final String _query = "update report set isUploaded=1 where inspectId=?";
        return _query;
      }
    };
    this.deleteByInspectStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same inspectId filter as the update above; with zero matching rows it succeeds and
        // deletes nothing.
        final String _query = "delete from report where inspectId=?";
        return _query;
      }
    };
  }

  @Override
  public Object saveReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable in its transaction context, off the calling
    // thread, and resume the coroutine with the result.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction means that if insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back before the exception reaches the
        // caller.
        database.beginTransaction();
        try {
          insertionAdapter.insert(report);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Update first, then insert only when nothing changed. For example, a report whose id is
          // not yet stored updates 0 rows and is inserted; one already stored updates 1 row and no
          // insert runs. A null id also updates 0 rows and falls through to the insert.
          if (updateAdapter.handle(report) == 0) insertionAdapter.insert(report);
          // Reached only if both the update and any insert succeeded; otherwise endTransaction
          // discards the update as well.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteReport(final InspectIssue report,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The changed-row count is ignored, so deleting a report that is not stored is not an
          // error.
          deletionAdapter.handle(report);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReport(final String id, final Continuation<? super InspectIssue> $completion) {
    final String _sql = "select * from report where id=?";
    // The query object is taken from a shared pool sized for one argument and must be released
    // exactly once; the finally block in call() does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `id=NULL` matches nothing, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The signal is tied to the coroutine, so cancelling the caller can abort a running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction; it does not block writers for longer
    // than the single query.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InspectIssue>() {
      @Override
      public InspectIssue call() throws Exception {
        // The cursor is read directly rather than copied, so it must be closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indices are looked up by name and throw if a column is missing, so renaming a column
          // without updating these lookups fails on the first read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
          final InspectIssue _result;
          // Only the first matching row is mapped; if several rows share the id the rest are
          // ignored, and with no row the result is null.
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
            // The converter is called even when the column is NULL, receiving null, so it decides
            // what an absent location becomes.
            _tmpReportLoc = locationConverter.stringToLocation(_tmp);
            final long _tmpReportTime;
            // reportTime has no null check; a NULL in this column reads as 0 from Android's SQLite
            // cursor.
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
            // uploadType is read the same way as reportTime, so a NULL here also comes back as 0.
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
            // Any nonzero stored value is true; for example 1 or 2 both read as true and only 0
            // reads as false.
            _tmpIsUploaded = _tmp_3 != 0;
            // The constructor arguments must stay in this order, which matches the column order of
            // the insert statement.
            _result = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the query returns it to the pool; the query must
          // not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReports(final String inspectId,
      final Continuation<? super List<InspectIssue>> $completion) {
    // There is no ORDER BY, so the row order is whatever SQLite returns and may differ between
    // calls.
    final String _sql = "select * from report where inspectId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inspectId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
          // The row count only sizes the list; an inspection with no reports yields an empty list,
          // never null.
          final List<InspectIssue> _result = new ArrayList<InspectIssue>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and ends the loop
          // after the last row.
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
            // Each row becomes a new InspectIssue appended in cursor order.
            _item = new InspectIssue(_tmpId,_tmpInspectId,_tmpReportLoc,_tmpReportTime,_tmpReportCustom,_tmpExtend,_tmpReportType,_tmpUploadType,_tmpAssignCustom,_tmpSelfCustom,_tmpIsUploaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReportsByType(final String inspectId, final IssueConfigType type,
      final Continuation<? super List<InspectIssue>> $completion) {
    // `==` is SQLite's equality operator, the same as `=`. Rows come newest first by reportTime,
    // for example times 300, 200, 100 in that order.
    final String _sql = "select * from report where inspectId=? and reportType==? order by reportTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inspectId);
    }
    _argIndex = 2;
    final String _tmp;
    // The type is turned into the same string form that the writes store, so the comparison
    // matches rows saved with that type; if the converter returns null, `reportType==NULL` matches
    // nothing and the list is empty.
    _tmp = issueTypeConverter.typeToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        // Mapping below is the same as in getReports; only the filter and ordering differ.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteReports(final String inspectId,
      final Continuation<? super Unit> $completion) {
    // The shared statement is acquired, bound and released inside the callable, so each run uses
    // its own binding.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByInspectStatement.acquire();
        int _argIndex = 1;
        if (inspectId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, inspectId);
        }
        // Binding happens before the transaction starts; only the execution itself is inside it.
        database.beginTransaction();
        try {
          // The deleted-row count is discarded; an inspection with no reports deletes nothing and
          // still succeeds.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement goes back for reuse only after the transaction ends, so a failed delete
          // still releases it.
          deleteByInspectStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<InspectIssue>> observeReports(final String inspectId) {
    final String _sql = "select * from report where inspectId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inspectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inspectId);
    }
    // Room reruns the callable whenever the report table is written, including by this class's own
    // methods, and publishes the new list to active observers; false means the query does not run
    // inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"report"}, false, new Callable<List<InspectIssue>>() {
      @Override
      public List<InspectIssue> call() throws Exception {
        // Each refresh opens a fresh cursor on the same bound query, so the argument is bound
        // once, before the LiveData is built.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectId");
          final int _cursorIndexOfReportLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "reportLoc");
          final int _cursorIndexOfReportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reportTime");
          final int _cursorIndexOfReportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "reportCustom");
          final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfAssignCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "assignCustom");
          final int _cursorIndexOfSelfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "selfCustom");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploaded");
          // The list is rebuilt from scratch on every refresh, so observers always receive a new
          // list.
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
          // Only the cursor is closed here; the query must outlive this call because the next
          // refresh reuses it.
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only when the callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list, meaning no converter needs to be supplied to this class from outside;
   * it creates its three converters itself as fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
