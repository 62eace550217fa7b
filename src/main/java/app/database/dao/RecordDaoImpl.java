/*
 * Reads and writes NoticeItem rows through Room's adapter and statement classes. The constructor
 * builds one insertion adapter, one deletion adapter and three shared update statements against
 * __db; every write method runs in its own transaction, and the three keyed updates give their
 * shared statement back in a finally block. Each read binds orgId and userId into a pooled query,
 * turns every row into a NoticeItem with __readNoticeItem, then closes the cursor and releases the
 * query even if mapping fails. A null key argument binds SQL NULL, which never equals anything, so
 * such a call matches no row.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.entity.NoticeItem;

/**
 * Maps NoticeItem to the notice table, written in the style of Room's generated DAOs. Every query
 * is scoped by the orgId and userId columns; recordId is the notice id.
 * The lists leave rows marked deleted (isDelete = 1) out and come newest first by lastUpdateTime:
 * findPending all, findByGroup and findUnread the unread, findRead the read, findUnconfirmed
 * those still to be confirmed, findSent those the user sent.
 */
public final class RecordDaoImpl implements RecordDao {
  /**
   * The database every adapter and statement below is bound to, and whose transactions the write
   * methods open and close.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole NoticeItem, mapping each field to the placeholder in the same position of the
   * INSERT column list.
   */
  public final EntityInsertionAdapter<NoticeItem> __insertionAdapterOfNoticeItem;

  /**
   * Removes a row by its id column alone; every other field of the passed item is ignored.
   */
  public final EntityDeletionOrUpdateAdapter<NoticeItem> __deletionAdapterOfNoticeItem;

  /**
   * Hard delete by the org, user and notice key; unlike markDeleted the row is gone, so findOne no
   * longer finds it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  /**
   * Soft delete: the row stays and findOne still returns it, but every list query skips it because
   * they all require isDelete = 0.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  /**
   * Overwrites both counters of the keyed row with the values passed, rather than adding to them.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateReadCounts;

  public RecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoticeItem = new EntityInsertionAdapter<NoticeItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL so SQLite can pick the id when id is the
        // integer primary key; any other rowId is inserted as given, and OR ABORT makes a clash
        // throw instead of replacing the stored row.
        return "INSERT OR ABORT INTO `notice` (`id`,`orgId`,`userId`,`recordId`,`subject`,`content`,`senderId`,`senderName`,`sendTime`,`imagesJson`,`needConfirm`,`isRead`,`confirmed`,`readCount`,`allCount`,`lastUpdateTime`,`isDelete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeItem value) {
        // Placeholder n takes the nth column of the INSERT, so adding or reordering a column means
        // renumbering every bind after it.
        stmt.bindLong(1, value.rowId);
        if (value.orgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.orgId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.recordId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.recordId);
        }
        if (value.subject == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subject);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        if (value.senderId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.senderId);
        }
        if (value.senderName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.senderName);
        }
        stmt.bindLong(9, value.sendTime);
        if (value.imagesJson == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.imagesJson);
        }
        // Booleans are stored as 1 or 0, the exact values the list queries compare against.
        stmt.bindLong(11, value.needConfirm ? 1 : 0);
        stmt.bindLong(12, value.isRead ? 1 : 0);
        stmt.bindLong(13, value.confirmed ? 1 : 0);
        stmt.bindLong(14, value.readCount);
        stmt.bindLong(15, value.allCount);
        stmt.bindLong(16, value.lastUpdateTime);
        // The deleted field is written to the isDelete column; __readNoticeItem maps it back.
        stmt.bindLong(17, value.deleted ? 1 : 0);
      }
    };
    this.__deletionAdapterOfNoticeItem = new EntityDeletionOrUpdateAdapter<NoticeItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeItem value) {
        // Only rowId is bound, so an item must carry the id it was read with from __readNoticeItem
        // to delete its row.
        stmt.bindLong(1, value.rowId);
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from notice where orgId = ? and userId = ? and recordId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update notice set isDelete = 1 where orgId = ? and userId = ? and recordId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The two counts come first in the placeholder order and the key last, which the binding
        // in updateReadCounts follows.
        final String _query = "update notice set readCount = ?, allCount = ? where orgId = ? and userId = ? and recordId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NoticeItem record) {
    // Room throws here when this runs inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoticeItem.insert(record);
      // Marking success before endTransaction is what commits; if insert throws first, the finally
      // block ends the transaction without it and the row is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<NoticeItem> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a clash on any record rolls back all records of
      // the call, including those before it.
      __insertionAdapterOfNoticeItem.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final NoticeItem record) {
    __db.assertNotSuspendingTransaction();
    // The count is the rows the adapter removed, 0 when no row has the item's id.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfNoticeItem.handle(record);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is committed before
      // the caller gets the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(String orgId, String userId, String recordId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the statement cached for this DAO when no other call holds it; release in
    // the finally block frees it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    // A null key binds SQL NULL, and orgId = NULL is never true, so a null argument deletes
    // nothing.
    if (orgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orgId);
    }
    _argIndex++;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex++;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    // Binding happens before the transaction opens, since it only fills the statement's arguments.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also when the delete throws, so the cached statement
      // is not left held.
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public void markDeleted(String orgId, String userId, String recordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
    int _argIndex = 1;
    if (orgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orgId);
    }
    _argIndex++;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex++;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    __db.beginTransaction();
    try {
      // Marks every row with that key, zero or more; the count is discarded, so a caller cannot
      // tell whether a notice was found.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDeleted.release(_stmt);
    }
  }

  @Override
  public int updateReadCounts(String orgId, String userId, String recordId, int readCount, int allCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadCounts.acquire();
    int _argIndex = 1;
    // Counts take arguments 1 and 2 and the key 3 to 5: updateReadCounts(o, u, r, 3, 10) binds 3,
    // 10, o, u, r.
    _stmt.bindLong(_argIndex, readCount);
    _argIndex++;
    _stmt.bindLong(_argIndex, allCount);
    _argIndex++;
    if (orgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orgId);
    }
    _argIndex++;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex++;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    __db.beginTransaction();
    try {
      // The number of rows changed; 0 means no notice has this org, user and notice key, and no
      // row is created.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadCounts.release(_stmt);
    }
  }

  @Override
  public NoticeItem findOne(String orgId, String userId, String recordId) {
    // No isDelete filter, so a notice marked deleted is still returned here while the lists hide
    // it.
    final String _sql = "select * from notice where orgId = ? and userId = ? and recordId = ?";
    // 3 is the number of placeholders; each must be bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (recordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final NoticeItem _result;
      // Only the first row is read; with no order by, which row comes first is up to SQLite when
      // several share the key.
      if (_cursor.moveToFirst()) {
        _result = __readNoticeItem(_cursor);
      } else {
        // null, not an empty item, when no row has the key.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's shared pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findPending(String orgId, String userId) {
    // Ties in lastUpdateTime come back in no fixed order, since it is the only sort key.
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front, so it never has to grow while rows are added.
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop when
      // rows run out.
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findUnread(String orgId, String userId) {
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 and isRead = 0 order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findRead(String orgId, String userId) {
    // isRead = 1 here and isRead = 0 in the unread queries together cover every row the writer
    // stores, since it writes only 1 or 0.
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 and isRead = 1 order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findSent(String orgId, String userId) {
    // senderId = userId compares two columns of the same row, and userId is already fixed by the
    // second argument: for user u1, a row sent by u1 is kept and one sent by u2 is not.
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 and senderId = userId order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findUnconfirmed(String orgId, String userId) {
    // A row must both need confirming and still be unconfirmed; rows with needConfirm = 0 never
    // show up here, whatever confirmed holds.
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 and needConfirm = 1 and confirmed = 0 order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeItem> findByGroup(String orgId, String userId) {
    final String _sql = "select * from notice where orgId = ? and userId = ? and isDelete = 0 and isRead = 0 order by lastUpdateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orgId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoticeItem> _result = new ArrayList<NoticeItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoticeItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up every column by name for each row, so the mapping works with select * whatever the
   * column order, and throws if a column is missing from the result.
   */
  private static NoticeItem __readNoticeItem(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
    final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
    final int _cursorIndexOfImagesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesJson");
    final int _cursorIndexOfNeedConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "needConfirm");
    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
    final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed");
    final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
    final int _cursorIndexOfAllCount = CursorUtil.getColumnIndexOrThrow(_cursor, "allCount");
    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
    final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
    final NoticeItem _item = new NoticeItem();
    // rowId is kept so the item can later be passed to delete, which matches on it alone.
    _item.rowId = _cursor.getLong(_cursorIndexOfId);
    // Text columns go through isNull so NULL stays null; the numeric columns go straight into
    // primitive fields.
    if (_cursor.isNull(_cursorIndexOfOrgId)) {
      _item.orgId = null;
    } else {
      _item.orgId = _cursor.getString(_cursorIndexOfOrgId);
    }
    if (_cursor.isNull(_cursorIndexOfUserId)) {
      _item.userId = null;
    } else {
      _item.userId = _cursor.getString(_cursorIndexOfUserId);
    }
    if (_cursor.isNull(_cursorIndexOfRecordId)) {
      _item.recordId = null;
    } else {
      _item.recordId = _cursor.getString(_cursorIndexOfRecordId);
    }
    if (_cursor.isNull(_cursorIndexOfSubject)) {
      _item.subject = null;
    } else {
      _item.subject = _cursor.getString(_cursorIndexOfSubject);
    }
    if (_cursor.isNull(_cursorIndexOfContent)) {
      _item.content = null;
    } else {
      _item.content = _cursor.getString(_cursorIndexOfContent);
    }
    if (_cursor.isNull(_cursorIndexOfSenderId)) {
      _item.senderId = null;
    } else {
      _item.senderId = _cursor.getString(_cursorIndexOfSenderId);
    }
    if (_cursor.isNull(_cursorIndexOfSenderName)) {
      _item.senderName = null;
    } else {
      _item.senderName = _cursor.getString(_cursorIndexOfSenderName);
    }
    _item.sendTime = _cursor.getLong(_cursorIndexOfSendTime);
    if (_cursor.isNull(_cursorIndexOfImagesJson)) {
      _item.imagesJson = null;
    } else {
      _item.imagesJson = _cursor.getString(_cursorIndexOfImagesJson);
    }
    // Any non-zero value reads as true, looser than the writer, which stores only 1 or 0.
    _item.needConfirm = _cursor.getInt(_cursorIndexOfNeedConfirm) != 0;
    _item.isRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
    _item.confirmed = _cursor.getInt(_cursorIndexOfConfirmed) != 0;
    _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
    _item.allCount = _cursor.getInt(_cursorIndexOfAllCount);
    _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
    // The isDelete column fills the deleted field, mirroring the writer.
    _item.deleted = _cursor.getInt(_cursorIndexOfIsDelete) != 0;
    // Callers get whatever _item.aliases() returns, so every query result passes through it.
    return _item.aliases();
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps to a primitive or a String, needing no type converter.
    return Collections.emptyList();
  }
}
