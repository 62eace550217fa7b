package app.filedb;

import Q0.F_2;
import Q0.j_2;
import Q0.k_2;
import Q0.w_2;
import Q0.z_2;
import S0.a_2;
import S0.b_2;
import inspect.adapter2.OldIssue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the `Issue` table. Binds use fixed positions that must match the column lists in
 * the SQL strings, while getIssuesByInspectId finds its read positions by column name.
 */
public final class IssueDaoImpl implements IssueDao {
  public final w_2 __db;

  public final k_2<OldIssue> __insertionAdapterOfOldIssue;

  public final j_2<OldIssue> __deletionAdapterOfOldIssue;

  public final j_2<OldIssue> __updateAdapterOfOldIssue;

  public final F_2 __preparedStmtOfDeleteByInspectId;

  public final F_2 __preparedStmtOfMarkUploadedByInspectId;

  public final F_2 __preparedStmtOfMarkUploadedById;

  public IssueDaoImpl(final w_2 database) {
    this.__db = database;
    this.__insertionAdapterOfOldIssue = new k_2<OldIssue>(database) {
      @Override
      public String e() {
        // INSERT OR ABORT fails on a duplicate primary key instead of replacing the row. The 18
        // placeholders follow the column list in order, so adding a column means changing the SQL
        // and every bind index after it.
        return "INSERT OR ABORT INTO `Issue` (`id`,`orgId`,`localInspectId`,`userName`,`userId`,`userTel`,`time`,`addr`,`lgtd`,`lttd`,`tags`,`desc`,`processType`,`assignedTo`,`isUploaded`,`state`,`relateSiteId`,`relateSiteName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(final U0.k_2 statement, final OldIssue entity) {
        if (entity.id == null) {
          statement.l0(1);
        } else {
          statement.N(1, entity.id);
        }
        if (entity.orgId == null) {
          statement.l0(2);
        } else {
          statement.N(2, entity.orgId);
        }
        if (entity.localInspectId == null) {
          statement.l0(3);
        } else {
          statement.N(3, entity.localInspectId);
        }
        if (entity.userName == null) {
          statement.l0(4);
        } else {
          statement.N(4, entity.userName);
        }
        if (entity.userId == null) {
          statement.l0(5);
        } else {
          statement.N(5, entity.userId);
        }
        if (entity.userTel == null) {
          statement.l0(6);
        } else {
          statement.N(6, entity.userTel);
        }
        // time is bound as a long with no null branch, unlike the text columns around it.
        statement.Y(7, entity.time);
        if (entity.addr == null) {
          statement.l0(8);
        } else {
          statement.N(8, entity.addr);
        }
        // lgtd and lttd take the same path as the text columns and are read back with getString.
        if (entity.lgtd == null) {
          statement.l0(9);
        } else {
          statement.N(9, entity.lgtd);
        }
        if (entity.lttd == null) {
          statement.l0(10);
        } else {
          statement.N(10, entity.lttd);
        }
        if (entity.tags == null) {
          statement.l0(11);
        } else {
          statement.N(11, entity.tags);
        }
        if (entity.desc == null) {
          statement.l0(12);
        } else {
          statement.N(12, entity.desc);
        }
        if (entity.processType == null) {
          statement.l0(13);
        } else {
          statement.N(13, entity.processType);
        }
        if (entity.assignedTo == null) {
          statement.l0(14);
        } else {
          statement.N(14, entity.assignedTo);
        }
        final int _tmp;
        // isUploaded is stored as 1 or 0, and the read side treats any nonzero value as true.
        _tmp = entity.isUploaded ? 1 : 0;
        statement.Y(15, _tmp);
        if (entity.state == null) {
          statement.l0(16);
        } else {
          statement.N(16, entity.state);
        }
        if (entity.relateSiteId == null) {
          statement.l0(17);
        } else {
          statement.N(17, entity.relateSiteId);
        }
        if (entity.relateSiteName == null) {
          statement.l0(18);
        } else {
          statement.N(18, entity.relateSiteName);
        }
      }
    };
    this.__deletionAdapterOfOldIssue = new j_2<OldIssue>(database) {
      @Override
      public String e() {
        // Matches on id only, and the entity's other fields are not used.
        return "DELETE FROM `Issue` WHERE `id` = ?";
      }

      @Override
      public void i(final U0.k_2 statement, final OldIssue entity) {
        if (entity.id == null) {
          statement.l0(1);
        } else {
          statement.N(1, entity.id);
        }
      }
    };
    this.__updateAdapterOfOldIssue = new j_2<OldIssue>(database) {
      @Override
      public String e() {
        // Positions 1 to 18 fill the SET list and 19 fills the WHERE, so id is bound twice.
        return "UPDATE OR ABORT `Issue` SET `id` = ?,`orgId` = ?,`localInspectId` = ?,`userName` = ?,`userId` = ?,`userTel` = ?,`time` = ?,`addr` = ?,`lgtd` = ?,`lttd` = ?,`tags` = ?,`desc` = ?,`processType` = ?,`assignedTo` = ?,`isUploaded` = ?,`state` = ?,`relateSiteId` = ?,`relateSiteName` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final U0.k_2 statement, final OldIssue entity) {
        if (entity.id == null) {
          statement.l0(1);
        } else {
          statement.N(1, entity.id);
        }
        if (entity.orgId == null) {
          statement.l0(2);
        } else {
          statement.N(2, entity.orgId);
        }
        if (entity.localInspectId == null) {
          statement.l0(3);
        } else {
          statement.N(3, entity.localInspectId);
        }
        if (entity.userName == null) {
          statement.l0(4);
        } else {
          statement.N(4, entity.userName);
        }
        if (entity.userId == null) {
          statement.l0(5);
        } else {
          statement.N(5, entity.userId);
        }
        if (entity.userTel == null) {
          statement.l0(6);
        } else {
          statement.N(6, entity.userTel);
        }
        statement.Y(7, entity.time);
        if (entity.addr == null) {
          statement.l0(8);
        } else {
          statement.N(8, entity.addr);
        }
        if (entity.lgtd == null) {
          statement.l0(9);
        } else {
          statement.N(9, entity.lgtd);
        }
        if (entity.lttd == null) {
          statement.l0(10);
        } else {
          statement.N(10, entity.lttd);
        }
        if (entity.tags == null) {
          statement.l0(11);
        } else {
          statement.N(11, entity.tags);
        }
        if (entity.desc == null) {
          statement.l0(12);
        } else {
          statement.N(12, entity.desc);
        }
        if (entity.processType == null) {
          statement.l0(13);
        } else {
          statement.N(13, entity.processType);
        }
        if (entity.assignedTo == null) {
          statement.l0(14);
        } else {
          statement.N(14, entity.assignedTo);
        }
        final int _tmp;
        _tmp = entity.isUploaded ? 1 : 0;
        statement.Y(15, _tmp);
        if (entity.state == null) {
          statement.l0(16);
        } else {
          statement.N(16, entity.state);
        }
        if (entity.relateSiteId == null) {
          statement.l0(17);
        } else {
          statement.N(17, entity.relateSiteId);
        }
        if (entity.relateSiteName == null) {
          statement.l0(18);
        } else {
          statement.N(18, entity.relateSiteName);
        }
        // Position 19 takes the same id as position 1, so the matched row keeps its key.
        if (entity.id == null) {
          statement.l0(19);
        } else {
          statement.N(19, entity.id);
        }
      }
    };
    this.__preparedStmtOfDeleteByInspectId = new F_2(database) {
      @Override
      public String e() {
        // Lower-case issue names the same table as `Issue`, since SQLite table names are not
        // case-sensitive. This removes every issue of the inspection, not just one.
        final String _query = "delete from issue where localInspectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUploadedByInspectId = new F_2(database) {
      @Override
      public String e() {
        // Flags every issue of one inspection at once. The next statement flags a single issue by
        // its id.
        final String _query = "update issue set isUploaded = 1 where localInspectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUploadedById = new F_2(database) {
      @Override
      public String e() {
        final String _query = "update issue set isUploaded = 1 where id = ?";
        return _query;
      }
    };
  }

  /**
   * All fields map to text, a long or a 0/1 int, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Removes all issues whose localInspectId equals the argument. No matching rows is not an error.
   */
  @Override
  public void deleteByInspectId(final String localInspectId) {
    __db.d();
    final U0.k_2 _stmt = __preparedStmtOfDeleteByInspectId.b();
    if (localInspectId == null) {
      _stmt.l0(1);
    } else {
      _stmt.N(1, localInspectId);
    }
    __db.e();
    try {
      _stmt.m();
      // Reached only when executing the statement did not throw.
      __db.D();
    } finally {
      // These calls run whether or not execution threw.
      __db.i();
      __preparedStmtOfDeleteByInspectId.h(_stmt);
    }
  }

  @Override
  public List<OldIssue> getIssuesByInspectId(final String localInspectId) {
    // select * returns columns in table order, so the positions below are looked up by name
    // instead of being fixed, and a change in the table's column order does not shift the reads.
    final String _sql = "select * from issue where localInspectId = ?";
    final z_2 _statement = z_2.t(_sql, 1);
    int _argIndex = 1;
    if (localInspectId == null) {
      _statement.l0(_argIndex);
    } else {
      _statement.N(_argIndex, localInspectId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfOrgId = a_2.e(_cursor, "orgId");
      final int _cursorIndexOfLocalInspectId = a_2.e(_cursor, "localInspectId");
      final int _cursorIndexOfUserName = a_2.e(_cursor, "userName");
      final int _cursorIndexOfUserId = a_2.e(_cursor, "userId");
      final int _cursorIndexOfUserTel = a_2.e(_cursor, "userTel");
      final int _cursorIndexOfTime = a_2.e(_cursor, "time");
      final int _cursorIndexOfAddr = a_2.e(_cursor, "addr");
      final int _cursorIndexOfLgtd = a_2.e(_cursor, "lgtd");
      final int _cursorIndexOfLttd = a_2.e(_cursor, "lttd");
      final int _cursorIndexOfTags = a_2.e(_cursor, "tags");
      final int _cursorIndexOfDesc = a_2.e(_cursor, "desc");
      final int _cursorIndexOfProcessType = a_2.e(_cursor, "processType");
      final int _cursorIndexOfAssignedTo = a_2.e(_cursor, "assignedTo");
      final int _cursorIndexOfIsUploaded = a_2.e(_cursor, "isUploaded");
      final int _cursorIndexOfState = a_2.e(_cursor, "state");
      final int _cursorIndexOfRelateSiteId = a_2.e(_cursor, "relateSiteId");
      final int _cursorIndexOfRelateSiteName = a_2.e(_cursor, "relateSiteName");
      // An inspection with no issues yields an empty list, never null.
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
        // Nonzero means uploaded: a stored 1 reads as true and 0 reads as false.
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
      // Cleanup runs even when reading a row throws, and then no list is returned.
      _cursor.close();
      _statement.T();
    }
  }
}
