/*
 * Writes and deletes login log rows through two prepared-statement adapters that the constructor
 * builds once over the given RoomDatabase. insertLog binds every column of a LoginLog and stores
 * the new row id back on the object. deleteLogs removes the row whose id matches each log in the
 * list. Both run inside one transaction of that database and must not be called from within a
 * suspending transaction.
 */
package app.log.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.LoginLog;

import java.util.Collections;
import java.util.List;

/**
 * Implements LoginLogDao over the `loginlog` table, in the style of Room's generated DAOs. The
 * column list, the bind indexes and the CREATE in AppDatabase_Impl must name the same columns.
 */
public final class LoginLogDaoImpl extends LoginLogDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LoginLog> __insertionAdapterOfLoginLog;

  public final EntityDeletionOrUpdateAdapter<LoginLog> __deletionAdapterOfLoginLog;

  public LoginLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginLog = new EntityInsertionAdapter<LoginLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh LoginLog still holding 0 gets a new
        // row id picked by SQLite, while a nonzero id is inserted as given; under OR ABORT a
        // duplicate id makes the insert fail.
        return "INSERT OR ABORT INTO `loginlog` (`id`,`appId`,`appName`,`sysId`,`sysName`,`userName`,`userId`,`realName`,`deviceType`,`state`,`loginType`,`loginTime`,`uploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginLog value) {
        stmt.bindLong(1, value.id);
        // Each nullable String field goes through bindNull when it is null rather than through
        // bindString.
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
        if (value.deviceType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.deviceType);
        }
        stmt.bindLong(10, value.state);
        stmt.bindLong(11, value.loginType);
        stmt.bindLong(12, value.loginTime);
        stmt.bindLong(13, value.uploaded);
      }
    };
    this.__deletionAdapterOfLoginLog = new EntityDeletionOrUpdateAdapter<LoginLog>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, and nullif keeps 0 from ever being stored as an id, so a
        // LoginLog whose id is still 0 deletes nothing.
        return "DELETE FROM `loginlog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginLog value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  /**
   * The generated id is written back, so the row can be deleted by it after the upload.
   */
  @Override
  public void insertLog(final LoginLog loginLog) {
    // The check runs before the transaction opens, so a call from a suspending transaction fails
    // without touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With id 0 the placeholder binds NULL and SQLite picks the id, for example 17, which then
      // replaces the 0 on loginLog; if the insert throws, the assignment never happens and the old
      // id stays.
      loginLog.id = __insertionAdapterOfLoginLog.insertAndReturnId(loginLog);
      __db.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, endTransaction rolls back, so an exception from the
      // insert leaves no row behind.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogs(final List<LoginLog> loginLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element inside the single transaction, so either all the rows go
      // or, on an exception, none do; the affected-row count it returns is dropped, and an empty
      // list commits with no change.
      __deletionAdapterOfLoginLog.handleMultiple(loginLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed, because every bound value is either a string or a number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
