/*
 * Stores and reads inspection records in the `inspect` SQLite table through Room, implementing
 * InspectRepository with methods that take a Continuation and pass a Callable to
 * CoroutinesRoom.execute, plus two LiveData observers. The constructor builds every SQL statement
 * up front, and no SQL runs until a method is called. Writes acquire a shared statement, bind
 * their arguments, run it inside a begin/setTransactionSuccessful/end block and then release the
 * statement. Reads bind a pooled RoomSQLiteQuery, map each cursor row to an InspectRecord and
 * release the query. The two converter fields are shared by every path that turns locations and
 * extend data into column text and back; the fetch queries use endTime=0 and a nonzero endTime to
 * split records into two groups.
 */
package app.inspect.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.ExtendConverter;
import converter.LocationConverter;

import entity.InspectRecord;

import app.location.filter.AMapLocationWrapper;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one RoomDatabase and the statement objects compiled from it for its whole life, so every
 * call on an instance reuses the same adapters and shared statements instead of building new ones.
 */
public final class InspectDao implements InspectRepository {
    /**
     * The database that every statement is compiled against, that every
     * beginTransaction/endTransaction pair runs on, and whose invalidation tracker drives the two
     * LiveData observers.
     */
    public final RoomDatabase __db;
    /**
     * Writes all fourteen columns with INSERT OR ABORT, so a constraint violation throws and
     * aborts the statement rather than replacing an existing row; saveInspect uses it, and
     * updateInspect uses it as its fallback.
     */
    public final EntityInsertionAdapter<InspectRecord> __insertionAdapterOfInspectRecord;
    public final EntityDeletionOrUpdateAdapter<InspectRecord> __deletionAdapterOfInspectRecord;
    /**
     * Rewrites every column of the row whose id matches the record; its handle call returns the
     * number of rows changed, and updateInspect relies on that count being 0 to decide whether to
     * insert.
     */
    public final EntityDeletionOrUpdateAdapter<InspectRecord> __updateAdapterOfInspectRecord;
    /**
     * Each SharedSQLiteStatement hands out one compiled statement that must be given back with
     * release after use, so every acquire in the write methods below is paired with a release in a
     * finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfUpdateInspectId;
    public final SharedSQLiteStatement __preparedStmtOfUpdateEnd;
    public final SharedSQLiteStatement __preparedStmtOfMarkUploaded;
    public final SharedSQLiteStatement __preparedStmtOfUpdateDuration;
    public final SharedSQLiteStatement __preparedStmtOfUpdateDistance;
    public final SharedSQLiteStatement __preparedStmtOfUpdateExtend;
    public final SharedSQLiteStatement __preparedStmtOfUpdateEndTime;

    /**
     * Turns the begin and end locations into column text and back; the insert and update adapters,
     * endInspect and every row mapper share this one instance.
     */
    public final LocationConverter locationConverter = new LocationConverter();

    /**
     * Turns InspectExtendData into the text stored in the `extend` column and back; the row
     * mappers require the read-back value to be non-null.
     */
    public final ExtendConverter extendConverter = new ExtendConverter();

    /**
     * Only creates the adapter and statement objects; each one builds its SQL from createQuery
     * when the statement is first needed, so a wrong table or column name fails at first use and
     * not here.
     */
    public InspectDao(RoomDatabase database) {
        super();
        this.__db = database;

        this.__insertionAdapterOfInspectRecord = new EntityInsertionAdapter<InspectRecord>(database) {
            @Override
            public String createQuery() {
                // The fourteen column names fix the meaning of bind slots 1 to 14 below; adding or
                // reordering a column means renumbering every bind call in this adapter to match.
                return "INSERT OR ABORT INTO `inspect` (`id`,`orgId`,`inspectId`,`inspectType`,`beginLoc`,`endLoc`,`userInfo`,`project`,`extend`,`duration`,`distance`,`beginTime`,`endTime`,`isUpload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InspectRecord record) {
                // Each nullable String field follows the same pattern: a null value binds SQL
                // NULL, and anything else binds as text in its slot.
                if (record.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getId());
                }

                if (record.getOrgId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getOrgId());
                }

                if (record.getInspectId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.getInspectId());
                }

                if (record.getInspectType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, record.getInspectType());
                }

                // The converter's result is bound, not the location itself; when the converter
                // yields null the column gets SQL NULL.
                String beginLoc = InspectDao.this.locationConverter.locationToString(record.getBeginLoc());
                if (beginLoc == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, beginLoc);
                }

                String endLoc = InspectDao.this.locationConverter.locationToString(record.getEndLoc());
                if (endLoc == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, endLoc);
                }

                if (record.getUserInfo() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, record.getUserInfo());
                }

                if (record.getProject() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, record.getProject());
                }

                // The extend value is stored as converted text; the readers later convert it back
                // and throw if that conversion gives null, so what is written here must round-trip
                // to a non-null value.
                String extend = InspectDao.this.extendConverter.extendToString(record.getExtend());
                if (extend == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, extend);
                }

                if (record.getDuration() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, record.getDuration());
                }

                // The float distance is widened to double for binding and read back with getFloat,
                // so it keeps float precision; for example 12.5f is stored as 12.5 and read back
                // as 12.5f.
                statement.bindDouble(11, (double) record.getDistance());
                // beginTime is a primitive and is always bound as a number, while endTime is a
                // boxed Long whose null becomes SQL NULL; a NULL endTime matches neither endTime=0
                // nor endTime!=0 in the fetch queries.
                statement.bindLong(12, record.getBeginTime());
                if (record.getEndTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, record.getEndTime());
                }

                // The flag is stored as 1 or 0, and the readers treat any nonzero value as true.
                int upload = record.isUpload() ? 1 : 0;
                statement.bindLong(14, (long) upload);
            }
        };
        // Deletes by id alone, binding the record's id into the single WHERE slot.
        this.__deletionAdapterOfInspectRecord = new EntityDeletionOrUpdateAdapter<InspectRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `inspect` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InspectRecord record) {
                if (record.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getId());
                }

            }
        };
        this.__updateAdapterOfInspectRecord = new EntityDeletionOrUpdateAdapter<InspectRecord>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT sets all fourteen columns and matches on id; slot 1 and slot 15
                // both get the record's id, so the id column is rewritten with the same value and
                // the row keeps its key.
                return "UPDATE OR ABORT `inspect` SET `id` = ?,`orgId` = ?,`inspectId` = ?,`inspectType` = ?,`beginLoc` = ?,`endLoc` = ?,`userInfo` = ?,`project` = ?,`extend` = ?,`duration` = ?,`distance` = ?,`beginTime` = ?,`endTime` = ?,`isUpload` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InspectRecord record) {
                // Slots 1 to 14 are bound exactly as in the insertion adapter so both adapters
                // write identical column values for the same record.
                if (record.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, record.getId());
                }

                if (record.getOrgId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, record.getOrgId());
                }

                if (record.getInspectId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, record.getInspectId());
                }

                if (record.getInspectType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, record.getInspectType());
                }

                String beginLoc = InspectDao.this.locationConverter.locationToString(record.getBeginLoc());
                if (beginLoc == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, beginLoc);
                }

                String endLoc = InspectDao.this.locationConverter.locationToString(record.getEndLoc());
                if (endLoc == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, endLoc);
                }

                if (record.getUserInfo() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, record.getUserInfo());
                }

                if (record.getProject() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, record.getProject());
                }

                String extend = InspectDao.this.extendConverter.extendToString(record.getExtend());
                if (extend == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, extend);
                }

                if (record.getDuration() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, record.getDuration());
                }

                statement.bindDouble(11, (double) record.getDistance());
                statement.bindLong(12, record.getBeginTime());
                if (record.getEndTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, record.getEndTime());
                }

                int upload = record.isUpload() ? 1 : 0;
                statement.bindLong(14, (long) upload);
                // Slot 15 is the WHERE id; a record whose id matches no row changes nothing, and
                // handle reports 0 rows.
                if (record.getId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, record.getId());
                }

            }
        };
        // Raw delete by id, used by deleteInspect; it removes at most the rows whose id equals the
        // bound value.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from inspect where id=?";
            }
        };
        this.__preparedStmtOfUpdateInspectId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Slot 1 is the new inspectId and slot 2 the row id; attachInspect binds them in
                // that order.
                return "update inspect set inspectId=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateEnd = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Slots are endLoc, then endTime, then id, matching the bind order in endInspect.
                return "update inspect set endLoc=? , endTime=? where id=?";
            }
        };
        this.__preparedStmtOfMarkUploaded = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes only the id; the upload flag is always set to the constant 1.
                return "update inspect set isUpload=1 where id=?";
            }
        };
        this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Duration and extend are written by one statement, so both change together or not
                // at all.
                return "update inspect set duration=? , extend=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateDistance = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Distance and extend are written together; completeInspect is the caller.
                return "update inspect set distance=? , extend=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateExtend = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Replaces only the extend text of one row, leaving distance, duration and times
                // as they were.
                return "update inspect set extend=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateEndTime = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update inspect set endTime=? where id=?";
            }
        };
    }

    @Override
    public Object fetchInspects(String orgId, String userInfo, String inspectType, Continuation<? super List<InspectRecord>> continuation) {
        // Selects finished, not-yet-uploaded records for one org, user and type, newest first;
        // rows with beginTime 300, 100 and 200 come back as 300, 200, 100, and a row with endTime
        // 0 or isUpload 1 is left out.
        String sql = "select * from inspect where orgId=? and userInfo=? and inspectType=? and endTime!=0 and isUpload=0 order by beginTime desc";
        int argCount = 3;
        // The pooled query is acquired with three slots and bound here on the caller's thread,
        // before the work is dispatched; the Callable releases it in its finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        if (orgId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, orgId);
        }

        if (userInfo == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, userInfo);
        }

        if (inspectType == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, inspectType);
        }

        // The signal is handed to CoroutinesRoom.execute so the read is tied to the coroutine's
        // cancellation; the cursor query inside is opened with null instead.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        boolean inTransaction = false;
        // With inTransaction false the read runs without a transaction.
        return CoroutinesRoom.execute(this.__db, inTransaction, cancellationSignal, new Callable<List<InspectRecord>>() {
            @Override
            public List<InspectRecord> call() throws Exception {
                Cursor cursor = DBUtil.query(InspectDao.this.__db, query, false, (CancellationSignal) null);
                List<InspectRecord> result;

                try {
                    // Column positions are looked up by name once, before the loop;
                    // getColumnIndexOrThrow throws if the table lacks any of these columns, which
                    // ends the read before any row is mapped.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int inspectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectId");
                    int inspectTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectType");
                    int beginLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginLoc");
                    int endLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endLoc");
                    int userInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userInfo");
                    int projectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project");
                    int extendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extend");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int beginTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginTime");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
                    int isUploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpload");
                    // The list is sized from the row count, so a query with no matches returns an
                    // empty list, never null.
                    result = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        // Text columns map SQL NULL to a Java null rather than letting the cursor
                        // decide.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String rowOrgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        String inspectId = cursor.isNull(inspectIdIndex) ? null : cursor.getString(inspectIdIndex);
                        String rowInspectType = cursor.isNull(inspectTypeIndex) ? null : cursor.getString(inspectTypeIndex);
                        String beginLocValue = cursor.isNull(beginLocIndex) ? null : cursor.getString(beginLocIndex);
                        AMapLocationWrapper beginLoc = InspectDao.this.locationConverter.stringToLocation(beginLocValue);
                        String endLocValue = cursor.isNull(endLocIndex) ? null : cursor.getString(endLocIndex);
                        AMapLocationWrapper endLoc = InspectDao.this.locationConverter.stringToLocation(endLocValue);
                        String rowUserInfo = cursor.isNull(userInfoIndex) ? null : cursor.getString(userInfoIndex);
                        String project = cursor.isNull(projectIndex) ? null : cursor.getString(projectIndex);
                        String extendValue = cursor.isNull(extendIndex) ? null : cursor.getString(extendIndex);
                        InspectExtendData extend = InspectDao.this.extendConverter.stringToExtend(extendValue);
                        // A row whose extend text converts to null stops the whole fetch with
                        // IllegalStateException; rows already mapped are discarded, and the
                        // finally block still closes the cursor and releases the query.
                        if (extend == null) {
                            throw new IllegalStateException("Expected non-null com.telrolia.ecloudinspectbase.bean.common.InspectExtendData, but it was null.");
                        }

                        String duration = cursor.isNull(durationIndex) ? null : cursor.getString(durationIndex);
                        // distance and beginTime are read as primitives without a null check,
                        // unlike endTime, which keeps SQL NULL as a null Long.
                        float distance = cursor.getFloat(distanceIndex);
                        long beginTime = cursor.getLong(beginTimeIndex);
                        Long endTime;
                        if (cursor.isNull(endTimeIndex)) {
                            endTime = null;
                        } else {
                            endTime = cursor.getLong(endTimeIndex);
                        }

                        // Any nonzero stored value reads as uploaded, matching the 1/0 written by
                        // the adapters and markUploaded.
                        boolean isUpload = cursor.getInt(isUploadIndex) != 0;
                        result.add(new InspectRecord(id, rowOrgId, inspectId, rowInspectType, beginLoc, endLoc, rowUserInfo, project, extend, duration, distance, beginTime, endTime, isUpload));
                    }
                } finally {
                    // Runs on success and on any exception: the cursor is closed first, then the
                    // query goes back to the pool, so the query object must not be used after
                    // this.
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object attachInspect(final String id, final String inspectId, Continuation<? super Unit> continuation) {
        // With inTransaction true, Room runs the Callable through its transaction path; the
        // explicit begin/end below wraps the single statement.
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction starts: slot 1
                // gets the new inspectId and slot 2 the row id, and a null for either binds SQL
                // NULL.
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfUpdateInspectId.acquire();
                if (inspectId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, inspectId);
                }

                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, id);
                }

                // setTransactionSuccessful is reached only if executeUpdateDelete returns, so a
                // thrown error makes endTransaction roll back; the statement is released after the
                // transaction ends in both cases.
                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    // The changed-row count is ignored, so an id with no row finishes normally
                    // with nothing changed.
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfUpdateInspectId.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteInspect(final String id, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfDeleteById.acquire();
                statement.bindString(1, id);
                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfDeleteById.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object completeInspect(final String id, final float distance, final InspectExtendData extend, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfUpdateDistance.acquire();
                // Bind order is distance, extend, id, matching "set distance=? , extend=? where
                // id=?"; a null extend conversion stores SQL NULL, which the readers reject later
                // with IllegalStateException.
                statement.bindDouble(1, (double) distance);
                String extendValue = InspectDao.this.extendConverter.extendToString(extend);
                if (extendValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, extendValue);
                }

                if (id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, id);
                }

                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfUpdateDistance.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object saveInspect(final InspectRecord record, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    // The insertion adapter acquires and releases its own compiled statement, so
                    // no release is needed here.
                    InspectDao.this.__insertionAdapterOfInspectRecord.insert(record);
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Rewrites the record's row, or inserts the record when it has no row yet.
     */
    @Override
    public Object updateInspect(final InspectRecord record, Continuation<? super Unit> continuation) {
        // Both steps run in one transaction, so the update and any fallback insert commit or roll
        // back together.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                InspectDao.this.__db.beginTransaction();
                try {
                    // handle returns rows changed: for a record whose id already has a row it
                    // returns 1 and nothing is inserted; for an id with no row it returns 0 and
                    // the insert adds the row.
                    if (InspectDao.this.__updateAdapterOfInspectRecord.handle(record) == 0) {
                        InspectDao.this.__insertionAdapterOfInspectRecord.insert(record);
                    }
                    InspectDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object markUploaded(final String id, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfMarkUploaded.acquire();
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }

                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfMarkUploaded.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getInspect(String id, Continuation<? super InspectRecord> continuation) {
        // limit 1 caps the read at one row even if several rows share the id.
        String sql = "select * from inspect where id=? limit 1";
        int argCount = 1;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        boolean inTransaction = false;
        return CoroutinesRoom.execute(this.__db, inTransaction, cancellationSignal, new Callable<InspectRecord>() {
            @Override
            public InspectRecord call() throws Exception {
                Cursor cursor = DBUtil.query(InspectDao.this.__db, query, false, (CancellationSignal) null);
                InspectRecord result;

                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int inspectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectId");
                    int inspectTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectType");
                    int beginLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginLoc");
                    int endLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endLoc");
                    int userInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userInfo");
                    int projectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project");
                    int extendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extend");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int beginTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginTime");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
                    int isUploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpload");
                    // When moveToFirst finds no row the result is null, so callers must handle a
                    // missing record.
                    if (cursor.moveToFirst()) {
                        String rowId = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String orgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        String inspectId = cursor.isNull(inspectIdIndex) ? null : cursor.getString(inspectIdIndex);
                        String inspectType = cursor.isNull(inspectTypeIndex) ? null : cursor.getString(inspectTypeIndex);
                        String beginLocValue = cursor.isNull(beginLocIndex) ? null : cursor.getString(beginLocIndex);
                        AMapLocationWrapper beginLoc = InspectDao.this.locationConverter.stringToLocation(beginLocValue);
                        String endLocValue = cursor.isNull(endLocIndex) ? null : cursor.getString(endLocIndex);
                        AMapLocationWrapper endLoc = InspectDao.this.locationConverter.stringToLocation(endLocValue);
                        String userInfo = cursor.isNull(userInfoIndex) ? null : cursor.getString(userInfoIndex);
                        String project = cursor.isNull(projectIndex) ? null : cursor.getString(projectIndex);
                        String extendValue = cursor.isNull(extendIndex) ? null : cursor.getString(extendIndex);
                        InspectExtendData extend = InspectDao.this.extendConverter.stringToExtend(extendValue);
                        // As in the list queries, a non-null extend is required here; a row whose
                        // extend converts to null throws instead of returning a record.
                        if (extend == null) {
                            throw new IllegalStateException("Expected non-null com.telrolia.ecloudinspectbase.bean.common.InspectExtendData, but it was null.");
                        }

                        String duration = cursor.isNull(durationIndex) ? null : cursor.getString(durationIndex);
                        float distance = cursor.getFloat(distanceIndex);
                        long beginTime = cursor.getLong(beginTimeIndex);
                        // A NULL endTime stays null rather than becoming 0, which keeps it
                        // distinct from the endTime=0 state used by fetchInspectsByType.
                        Long endTime = cursor.isNull(endTimeIndex) ? null : Long.valueOf(cursor.getLong(endTimeIndex));
                        boolean isUpload;
                        if (cursor.getInt(isUploadIndex) != 0) {
                            isUpload = true;
                        } else {
                            isUpload = false;
                        }

                        result = new InspectRecord(rowId, orgId, inspectId, inspectType, beginLoc, endLoc, userInfo, project, extend, duration, distance, beginTime, endTime, isUpload);
                    } else {
                        result = null;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object updateExtend(final String id, final InspectExtendData extend, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfUpdateExtend.acquire();
                // A null from the converter binds SQL NULL, which getInspect and both fetch
                // methods later reject with IllegalStateException.
                String extendValue = InspectDao.this.extendConverter.extendToString(extend);
                if (extendValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, extendValue);
                }

                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, id);
                }

                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfUpdateExtend.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object fetchInspectsByType(String inspectType, String orgId, String userInfo, Continuation<? super List<InspectRecord>> continuation) {
        // Returns records of one type, user and org whose endTime is exactly 0, oldest beginTime
        // first, with no isUpload filter; beginTimes 300, 100, 200 come back as 100, 200, 300.
        String sql = "select * from inspect where inspectType=? and endTime=0 and userInfo=? and orgId=? order by beginTime asc";
        int argCount = 3;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        if (inspectType == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, inspectType);
        }

        if (userInfo == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, userInfo);
        }

        if (orgId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, orgId);
        }

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        boolean inTransaction = false;
        return CoroutinesRoom.execute(this.__db, inTransaction, cancellationSignal, new Callable<List<InspectRecord>>() {
            @Override
            public List<InspectRecord> call() throws Exception {
                Cursor cursor = DBUtil.query(InspectDao.this.__db, query, false, (CancellationSignal) null);
                List<InspectRecord> result;

                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int inspectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectId");
                    int inspectTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectType");
                    int beginLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginLoc");
                    int endLocIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endLoc");
                    int userInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userInfo");
                    int projectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "project");
                    int extendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extend");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int beginTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "beginTime");
                    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
                    int isUploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpload");
                    // An empty match yields an empty list; the mapping below is the same as in
                    // fetchInspects, including the non-null extend rule.
                    result = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String rowOrgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        String inspectId = cursor.isNull(inspectIdIndex) ? null : cursor.getString(inspectIdIndex);
                        String rowInspectType = cursor.isNull(inspectTypeIndex) ? null : cursor.getString(inspectTypeIndex);
                        String beginLocValue = cursor.isNull(beginLocIndex) ? null : cursor.getString(beginLocIndex);
                        AMapLocationWrapper beginLoc = InspectDao.this.locationConverter.stringToLocation(beginLocValue);
                        String endLocValue = cursor.isNull(endLocIndex) ? null : cursor.getString(endLocIndex);
                        AMapLocationWrapper endLoc = InspectDao.this.locationConverter.stringToLocation(endLocValue);
                        String rowUserInfo = cursor.isNull(userInfoIndex) ? null : cursor.getString(userInfoIndex);
                        String project = cursor.isNull(projectIndex) ? null : cursor.getString(projectIndex);
                        String extendValue = cursor.isNull(extendIndex) ? null : cursor.getString(extendIndex);
                        InspectExtendData extend = InspectDao.this.extendConverter.stringToExtend(extendValue);
                        if (extend == null) {
                            throw new IllegalStateException("Expected non-null com.telrolia.ecloudinspectbase.bean.common.InspectExtendData, but it was null.");
                        }

                        String duration = cursor.isNull(durationIndex) ? null : cursor.getString(durationIndex);
                        float distance = cursor.getFloat(distanceIndex);
                        long beginTime = cursor.getLong(beginTimeIndex);
                        Long endTime;
                        if (cursor.isNull(endTimeIndex)) {
                            endTime = null;
                        } else {
                            endTime = cursor.getLong(endTimeIndex);
                        }

                        boolean isUpload = cursor.getInt(isUploadIndex) != 0;
                        result.add(new InspectRecord(id, rowOrgId, inspectId, rowInspectType, beginLoc, endLoc, rowUserInfo, project, extend, duration, distance, beginTime, endTime, isUpload));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object endInspect(final String id, final AMapLocationWrapper endLoc, final Long endTime, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfUpdateEnd.acquire();
                String endLocValue = InspectDao.this.locationConverter.locationToString(endLoc);
                if (endLocValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, endLocValue);
                }

                // A null endTime binds SQL NULL, after which the row matches neither fetch query
                // because NULL fails both endTime=0 and endTime!=0.
                if (endTime == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, endTime);
                }

                if (id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, id);
                }

                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfUpdateEnd.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public LiveData<String> observeDuration(String id) {
        final String sql = "select duration from inspect where id=?";
        int argCount = 1;
        // The query is bound once and reused for every re-run, so it is released in finalize
        // rather than after each read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }

        // The false argument means the recompute runs outside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspect"}, false, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Stays null when the id has no row or its duration column is NULL, so observers
                // get null for both cases.
                String duration = null;
                Cursor cursor = DBUtil.query(InspectDao.this.__db, query, false, (CancellationSignal) null);

                try {
                    boolean hasRow = cursor.moveToFirst();
                    String value;
                    if (hasRow && !cursor.isNull(0)) {
                        value = cursor.getString(0);
                    } else {
                        value = duration;
                    }

                    duration = value;
                    return duration;
                } finally {
                    cursor.close();
                }
            }

            // Returns the query to the pool only when this Callable is finalized, since the
            // LiveData may run it again at any time before then.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object updateDuration(final String id, final String duration, final InspectExtendData extend, Continuation<? super Unit> continuation) {
        boolean inTransaction = true;
        return CoroutinesRoom.execute(this.__db, inTransaction, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = InspectDao.this.__preparedStmtOfUpdateDuration.acquire();
                // Bind order is duration, extend, id, matching "set duration=? , extend=? where
                // id=?"; a null duration or a null extend conversion stores SQL NULL.
                if (duration == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, duration);
                }

                String extendValue = InspectDao.this.extendConverter.extendToString(extend);
                if (extendValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, extendValue);
                }

                if (id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, id);
                }

                InspectDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    InspectDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InspectDao.this.__db.endTransaction();
                    InspectDao.this.__preparedStmtOfUpdateDuration.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public LiveData<Float> observeDistance(String id) {
        final String sql = "select distance from inspect where id=?";
        int argCount = 1;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }

        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspect"}, false, new Callable<Float>() {
            @Override
            public Float call() throws Exception {
                // Starts at 0.0F and keeps that when the id has no row, so observers cannot tell a
                // missing record from a zero distance.
                Float distance = 0.0F;
                Cursor cursor = DBUtil.query(InspectDao.this.__db, query, false, (CancellationSignal) null);

                try {
                    boolean hasRow = cursor.moveToFirst();
                    if (hasRow) {
                        distance = cursor.getFloat(0);
                    }

                    return distance;
                } finally {
                    cursor.close();
                }
            }

            // Releases the pooled query only when the Callable is finalized, for the same reason
            // as in observeDuration.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    /**
     * Reports no converter classes; the two converters used here are instances held in this
     * class's own fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
