/*
 * Saves and reads RiverTrajectory rows in the cydeTroRiverTrajectory table through a Room
 * database. insert binds the four string fields as they are and turns the nested LatLng list into
 * JSON text with a shared TrajectoryConverter, inside its own transaction. findByReachId runs a
 * one-argument query, maps the first matching row back into a RiverTrajectory, and uses the same
 * converter to parse the JSON.
 */
package data.trajectory;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.converter.TrajectoryConverter;

import android.database.Cursor;

import app.river.RiverTrajectory;

import com.amap.api.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class TrajectoryDaoImpl implements TrajectoryDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RiverTrajectory> __insertionAdapterOfRiverTrajectory;

    public final TrajectoryConverter __trajectoryConverter = new TrajectoryConverter();

    public TrajectoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter reuses one compiled INSERT OR ABORT statement, so a constraint conflict
        // aborts that insert and throws out of insert.
        this.__insertionAdapterOfRiverTrajectory = new EntityInsertionAdapter<RiverTrajectory>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `cydeTroRiverTrajectory` (`id`,`orgId`,`userInfo`,`reachId`,`trajectoryData`) VALUES (?,?,?,?,?)";
            }

            // Placeholder indexes 1 to 5 follow the column list order in createQuery; each null
            // field is bound as SQL NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, RiverTrajectory entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                if (entity.getOrgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getOrgId());
                }
                if (entity.getUserInfo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getUserInfo());
                }
                if (entity.getReachId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getReachId());
                }
                // If the converter returns null, the trajectoryData column is stored as NULL.
                final String _tmp = __trajectoryConverter.toJson(entity.getTrajectoryData());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
            }
        };
    }

    @Override
    public void insert(RiverTrajectory trajectory) {
        // Room's guard that rejects this blocking call when the thread is inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRiverTrajectory.insert(trajectory);
            // This line is reached only when the insert did not throw, so endTransaction commits
            // the row; otherwise it rolls the row back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RiverTrajectory findByReachId(String reachId) {
        final String _sql = "select * from cydeTroRiverTrajectory where reachId=?";
        // The pooled query object holds one argument slot and must be released in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null reachId binds NULL, and reachId=NULL is never true in SQL, so that call always
        // returns null.
        if (reachId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reachId);
        }
        __db.assertNotSuspendingTransaction();
        // False means the cursor is not copied into memory first; null means the query takes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of select * does not matter; a
            // missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
            final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
            final int _cursorIndexOfReachId = CursorUtil.getColumnIndexOrThrow(_cursor, "reachId");
            final int _cursorIndexOfTrajectoryData = CursorUtil.getColumnIndexOrThrow(_cursor, "trajectoryData");
            final RiverTrajectory _result;
            // Only the first row is used. Other rows with the same reachId are ignored, and no
            // match gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpOrgId;
                if (_cursor.isNull(_cursorIndexOfOrgId)) {
                    _tmpOrgId = null;
                } else {
                    _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
                }
                final String _tmpUserInfo;
                if (_cursor.isNull(_cursorIndexOfUserInfo)) {
                    _tmpUserInfo = null;
                } else {
                    _tmpUserInfo = _cursor.getString(_cursorIndexOfUserInfo);
                }
                final String _tmpReachId;
                if (_cursor.isNull(_cursorIndexOfReachId)) {
                    _tmpReachId = null;
                } else {
                    _tmpReachId = _cursor.getString(_cursorIndexOfReachId);
                }
                final List<List<LatLng>> _tmpTrajectoryData;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTrajectoryData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTrajectoryData);
                }
                // The converter also receives a null string; a null list from it makes the method
                // throw rather than build an entity.
                _tmpTrajectoryData = __trajectoryConverter.fromJson(_tmp);
                if (_tmpTrajectoryData == null) {
                    throw new IllegalStateException("Expected non-null java.util.List<java.util.List<com.amap.api.maps.model.LatLng>>, but it was null.");
                }
                _result = new RiverTrajectory(_tmpId, _tmpOrgId, _tmpUserInfo, _tmpReachId, _tmpTrajectoryData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally returns both resources
            // even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The DAO needs no extra type converters, so this returns an immutable empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
