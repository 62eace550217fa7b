/*
 * Implements AttachmentRepository over the attachment table with Room's low-level pieces: two
 * insertion adapters that differ only in their conflict rule, a shared delete statement, and
 * RoomSQLiteQuery selects. Each public method is a suspend function in its Java form. It hands its
 * work to CoroutinesRoom.execute, which runs it off the caller's thread and resumes the
 * continuation with the result. Writes run inside a transaction. All three selects go through
 * query, which maps the columns to an Attachment. bindAttachment fixes the parameter order shared
 * by both INSERT statements, so it must match the column list in their SQL.
 */
package app.inspect.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes rows of the `attachment` table of InspectDatabase, in the style of the other
 * DAOs of this package. saveAttachment replaces the row with the same id (an upload's result),
 * insertAttachment adds a new one.
 */
public final class AttachmentDaoImpl implements AttachmentRepository {
    private final RoomDatabase database;

    /**
     * INSERT OR ABORT: on a constraint conflict the statement fails with an exception and nothing
     * is written.
     */
    private final EntityInsertionAdapter<Attachment> insertionAdapter;

    /**
     * INSERT OR REPLACE: on a constraint conflict the existing row is deleted and this one is
     * written in its place.
     */
    private final EntityInsertionAdapter<Attachment> replaceAdapter;

    /**
     * Compiled once and reused; acquire and release in deleteByRelate hand it out to one caller at
     * a time.
     */
    private final SharedSQLiteStatement deleteByRelateStatement;

    public AttachmentDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Attachment>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `attachment` (`id`,`relateId`,`path`,`sandboxPath`,`key`,`attachmentId`,`mediaType`,`uploaded`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Attachment value) {
                bindAttachment(statement, value);
            }
        };
        this.replaceAdapter = new EntityInsertionAdapter<Attachment>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `attachment` (`id`,`relateId`,`path`,`sandboxPath`,`key`,`attachmentId`,`mediaType`,`uploaded`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Attachment value) {
                bindAttachment(statement, value);
            }
        };
        this.deleteByRelateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from attachment where relateId=?";
            }
        };
    }

    /**
     * A null string cannot be bound with bindString, so entity nulls become SQL NULL through
     * bindNull.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Indexes 1 to 9 follow the column order of both INSERT statements. uploaded is stored as 1 or
     * 0, and mediaType and createTime as integers.
     */
    private static void bindAttachment(SupportSQLiteStatement statement, Attachment value) {
        bindText(statement, 1, value.getId());
        bindText(statement, 2, value.getRelateId());
        bindText(statement, 3, value.getPath());
        bindText(statement, 4, value.getSandboxPath());
        bindText(statement, 5, value.getKey());
        bindText(statement, 6, value.getAttachmentId());
        statement.bindLong(7, value.getMediaType());
        statement.bindLong(8, value.getUploaded() ? 1 : 0);
        statement.bindLong(9, value.getCreateTime());
    }

    @Override
    public Object saveAttachment(final Attachment attachment, final Continuation<? super Unit> $completion) {
        // The true flag runs the block as a transactional write. If the insert throws,
        // endTransaction without setTransactionSuccessful rolls the write back.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    replaceAdapter.insert(attachment);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertAttachment(final Attachment attachment, final Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    // insertAndReturnId gives SQLite's rowid of the new row, which is separate
                    // from the attachment's own text id column.
                    long rowId = insertionAdapter.insertAndReturnId(attachment);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByRelate(final String relateId, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is bound before the transaction opens. It is released in
                // finally, so the next caller can reuse it even if the delete throws.
                final SupportSQLiteStatement statement = deleteByRelateStatement.acquire();
                bindText(statement, 1, relateId);
                database.beginTransaction();
                try {
                    // Deletes every row with that relateId, and no matching row is not an error. A
                    // null relateId binds NULL, and relateId=NULL matches no row.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByRelateStatement.release(statement);
                }
            }
        }, $completion);
    }

    @Override
    public Object getAttachment(final String id, final Continuation<? super Attachment> $completion) {
        // One parameter; query() releases the query back to Room's pool once the rows are read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from attachment where id=?", 1);
        bindText(query, 1, id);
        // The continuation is wrapped in an array only to fit query's signature. single=true
        // yields the first matching row, or null when there is none.
        return query(query, new Continuation[]{$completion}, true);
    }

    @Override
    public Object findByRelate(final String relateId, final Continuation<? super List<Attachment>> $completion) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from attachment where relateId=?", 1);
        bindText(query, 1, relateId);
        // Every matching row, or an empty list when none match.
        return query(query, new Continuation[]{$completion}, false);
    }

    @Override
    public Object findByRelateAndKey(final String relateId, final String key, final Continuation<? super List<Attachment>> $completion) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from attachment where relateId=? and `key`=?", 2);
        bindText(query, 1, relateId);
        bindText(query, 2, key);
        return query(query, new Continuation[]{$completion}, false);
    }

    /**
     * Same null handling as the statement version, for select parameters.
     */
    private static void bindText(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /** Runs a select of whole rows: the first row (or null) when single, else every row. */
    private Object query(final RoomSQLiteQuery query, final Continuation[] completion, final boolean single) {
        // Lets cancelling the coroutine cancel the running query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false: plain reads run without a transaction.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<Object>() {
            @Override
            public Object call() {
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Looked up by name once, before the loop; getColumnIndexOrThrow throws if the
                    // result lacks any of these columns.
                    final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int relateId = CursorUtil.getColumnIndexOrThrow(cursor, "relateId");
                    final int path = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    final int sandboxPath = CursorUtil.getColumnIndexOrThrow(cursor, "sandboxPath");
                    final int key = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                    final int attachmentId = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentId");
                    final int mediaType = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
                    final int uploaded = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
                    final int createTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
                    final List<Attachment> result = new ArrayList<Attachment>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // uploaded reads back as true for any non-zero value, matching the 1 or 0
                        // written by bindAttachment.
                        result.add(new Attachment(cursor.getString(id), cursor.getString(relateId), cursor.getString(path),
                                cursor.getString(sandboxPath), cursor.getString(key), cursor.getString(attachmentId),
                                cursor.getInt(mediaType), cursor.getInt(uploaded) != 0, cursor.getLong(createTime)));
                    }
                    if (single) {
                        // Even for a single result every matching row is mapped first, and only
                        // the first is returned.
                        return result.isEmpty() ? null : result.get(0);
                    }
                    return result;
                } finally {
                    cursor.close();
                    // The cursor is closed and the query released even when mapping throws.
                    query.release();
                }
            }
        }, completion[0]);
    }

    /**
     * No type converters are needed, because every column maps to a string, an integer or a
     * boolean stored as an integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
