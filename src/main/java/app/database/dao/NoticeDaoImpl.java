/*
 * Implements NoticeDao with plain SQL over the worknotice table, using Room's runtime helpers. The
 * constructor builds three reusable statements on the same RoomDatabase: an insert adapter, a
 * delete-by-id adapter and a shared UPDATE that marks notices read. Each write opens a transaction
 * on that database, marks it successful only after the statement runs, and ends it in finally.
 * Each read binds its arguments into a pooled RoomSQLiteQuery and copies every cursor row, column
 * by column, into a NoticeGroup. It then closes the cursor and releases the query in finally. The
 * insert's column list and its bind() positions must stay in step with each other and with the
 * table.
 */
package app.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.entity.NoticeGroup;

public final class NoticeDaoImpl implements NoticeDao {
  /**
   * Database that every statement and query below runs against; its
   * beginTransaction/endTransaction pair wraps each write.
   */
  public final RoomDatabase __db;

  /**
   * One compiled insert statement shared by insert() and insertAll(); bind() fills it once per
   * object.
   */
  public final EntityInsertionAdapter<NoticeGroup> __insertionAdapterOfNoticeGroup;

  /**
   * Matches rows by primary key id alone, so the object passed to delete() must carry the id it
   * was stored under.
   */
  public final EntityDeletionOrUpdateAdapter<NoticeGroup> __deletionAdapterOfNoticeGroup;

  /**
   * Holds the UPDATE that sets isRead to 1; markRead() borrows it with acquire() and must hand it
   * back with release() so the shared statement can be reused.
   */
  public final SharedSQLiteStatement __updateAdapterOfNoticeGroup;

  /**
   * All three statements are tied to the given database and built here. None of them runs SQL
   * until a method below uses it.
   */
  public NoticeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoticeGroup = new EntityInsertionAdapter<NoticeGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement id;
        // any other id is stored as given. Example: a NoticeGroup with id 0 gets a fresh row id,
        // while one with id 7 is written as row 7, and if row 7 already exists OR ABORT fails the
        // statement with a constraint error.
        return "INSERT OR ABORT INTO `worknotice` (`id`,`sysId`,`userId`,`workNoticeId`,`workNoticeTypeId`,`workNoticeTypeName`,`workNoticeTypeIcon`,`avatorUrl`,`senderName`,`noticeUrl`,`title`,`content`,`extraContent`,`createdTime`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeGroup value) {
        // Placeholders are bound by position 1 to 15 in the same order as the column list in
        // createQuery(); reordering either side would write values into the wrong columns.
        stmt.bindLong(1, value.id);
        // Each String field goes through a null check so that missing values are bound with
        // bindNull rather than bindString.
        if (value.sysId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sysId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.workNoticeId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.workNoticeId);
        }
        if (value.workNoticeTypeId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.workNoticeTypeId);
        }
        if (value.workNoticeTypeName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.workNoticeTypeName);
        }
        if (value.workNoticeTypeIcon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.workNoticeTypeIcon);
        }
        if (value.avatorUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.avatorUrl);
        }
        if (value.senderName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.senderName);
        }
        if (value.noticeUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.noticeUrl);
        }
        if (value.title == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.content);
        }
        if (value.extraContent == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.extraContent);
        }
        // createdTime is a primitive long and is bound directly; its column is NOT NULL.
        stmt.bindLong(14, value.createdTime);
        final int _tmp;
        // isRead is stored as an integer, true as 1 and false as 0, matching the nonzero test used
        // when rows are read back.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(15, _tmp);
      }
    };
    this.__deletionAdapterOfNoticeGroup = new EntityDeletionOrUpdateAdapter<NoticeGroup>(__db) {
      @Override
      public String createQuery() {
        // Only id is compared, so the other fields of the passed object are ignored; an id with no
        // stored row deletes nothing.
        return "DELETE FROM `worknotice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeGroup value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfNoticeGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every notice of one sysId and userId pair as read in a single statement, not one
        // notice at a time.
        final String _query = "update worknotice set isRead = 1 where sysId =? and userId = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column maps to a String, long or boolean field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final NoticeGroup notice) {
    // Room check that stops this blocking method from running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The row is kept only if setTransactionSuccessful() is reached; an exception skips it, and
    // endTransaction() then rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoticeGroup.insert(notice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NoticeGroup> findAllByUser(String sysId, String userId) {
    // Newest first: rows are sorted by createdTime descending, which
    // NoticeRepository.findFirstByUser relies on to return the latest notice.
    final String _sql = "select * from worknotice where sysId = ? and userId = ? order by createdTime desc";
    // Borrows a pooled query sized for 2 arguments; the finally block below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as NULL, and "= NULL" is never true in SQL, so a null sysId or
    // userId matches no rows.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; the false and null arguments turn off cursor copying
    // and cancellation.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a schema out of step with this mapping fails here instead of
      // reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSysId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWorkNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeId");
      final int _cursorIndexOfWorkNoticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeId");
      final int _cursorIndexOfWorkNoticeTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeName");
      final int _cursorIndexOfWorkNoticeTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeIcon");
      final int _cursorIndexOfAvatorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatorUrl");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfNoticeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExtraContent = CursorUtil.getColumnIndexOrThrow(_cursor, "extraContent");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // Presized to the row count; no matching rows gives an empty list, never null.
      final List<NoticeGroup> _result = new ArrayList<NoticeGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoticeGroup _item;
        _item = new NoticeGroup();
        // id and createdTime are read without null checks because both columns are declared NOT
        // NULL.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSysId)) {
          _item.sysId = null;
        } else {
          _item.sysId = _cursor.getString(_cursorIndexOfSysId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeId)) {
          _item.workNoticeId = null;
        } else {
          _item.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeId)) {
          _item.workNoticeTypeId = null;
        } else {
          _item.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeName)) {
          _item.workNoticeTypeName = null;
        } else {
          _item.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeIcon)) {
          _item.workNoticeTypeIcon = null;
        } else {
          _item.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
        }
        if (_cursor.isNull(_cursorIndexOfAvatorUrl)) {
          _item.avatorUrl = null;
        } else {
          _item.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _item.senderName = null;
        } else {
          _item.senderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        if (_cursor.isNull(_cursorIndexOfNoticeUrl)) {
          _item.noticeUrl = null;
        } else {
          _item.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfExtraContent)) {
          _item.extraContent = null;
        } else {
          _item.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
        }
        _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any nonzero value counts as read, so both the 1 written by markRead() and the 1 bound by
        // insert give true.
        _item.isRead = _tmp != 0;
        // aliases() runs only after every field has been filled, so it sees the fully loaded row.
        _item.aliases();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NoticeGroup findByKey(String sysId, String userId, String workNoticeId) {
    // No ORDER BY or LIMIT: if several rows share this key, moveToFirst below maps whichever row
    // SQLite returns first.
    final String _sql = "select * from worknotice where sysId = ? and userId = ? and workNoticeId = ?";
    // Pooled query for 3 arguments, released in finally like the one in findAllByUser.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row, so the method then returns null.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (workNoticeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workNoticeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSysId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWorkNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeId");
      final int _cursorIndexOfWorkNoticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeId");
      final int _cursorIndexOfWorkNoticeTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeName");
      final int _cursorIndexOfWorkNoticeTypeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "workNoticeTypeIcon");
      final int _cursorIndexOfAvatorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatorUrl");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfNoticeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExtraContent = CursorUtil.getColumnIndexOrThrow(_cursor, "extraContent");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final NoticeGroup _result;
      // Only the first row is mapped. An empty cursor yields null, which
      // NoticeRepository.saveOrUpdate treats as a notice not yet stored.
      if(_cursor.moveToFirst()) {
        _result = new NoticeGroup();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSysId)) {
          _result.sysId = null;
        } else {
          _result.sysId = _cursor.getString(_cursorIndexOfSysId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeId)) {
          _result.workNoticeId = null;
        } else {
          _result.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeId)) {
          _result.workNoticeTypeId = null;
        } else {
          _result.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeName)) {
          _result.workNoticeTypeName = null;
        } else {
          _result.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
        }
        if (_cursor.isNull(_cursorIndexOfWorkNoticeTypeIcon)) {
          _result.workNoticeTypeIcon = null;
        } else {
          _result.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
        }
        if (_cursor.isNull(_cursorIndexOfAvatorUrl)) {
          _result.avatorUrl = null;
        } else {
          _result.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _result.senderName = null;
        } else {
          _result.senderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        if (_cursor.isNull(_cursorIndexOfNoticeUrl)) {
          _result.noticeUrl = null;
        } else {
          _result.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfExtraContent)) {
          _result.extraContent = null;
        } else {
          _result.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
        }
        _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _result.isRead = _tmp != 0;
        _result.aliases();
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markRead(String sysId, String userId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared UPDATE statement; the finally block hands it back after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = __updateAdapterOfNoticeGroup.acquire();
    int _argIndex = 1;
    // A null sysId or userId binds NULL, so the update changes no rows.
    if (sysId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded; zero matches is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the statement is returned even when the
      // update throws.
      __updateAdapterOfNoticeGroup.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<NoticeGroup> notices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If one insert aborts, endTransaction() in finally
      // still runs and setTransactionSuccessful() is not reached.
      __insertionAdapterOfNoticeGroup.insert(notices);
      // Also reached for an empty list, which commits a transaction that wrote nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NoticeGroup notices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id matches the passed object; the object should come from a query
      // such as findByKey so that it carries that id.
      __deletionAdapterOfNoticeGroup.handle(notices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
