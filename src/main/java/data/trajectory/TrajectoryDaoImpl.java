package data.trajectory;

import Q0.k_2;
import Q0.w_2;
import Q0.z_2;
import S0.a_2;
import S0.b_2;
import app.converter.TrajectoryConverter;

import android.database.Cursor;

import app.river.RiverTrajectory;

import com.amap.api.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class TrajectoryDaoImpl implements TrajectoryDao {
    public final w_2 __db;

    public final k_2<RiverTrajectory> __insertionAdapterOfRiverTrajectory;

    public final TrajectoryConverter __trajectoryConverter = new TrajectoryConverter();

    public TrajectoryDaoImpl(w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfRiverTrajectory = new k_2<RiverTrajectory>(__db) {
            @Override
            public String e() {
                // Parameter numbers 1 to 5 must follow this column order. A conflicting row makes
                // the statement abort rather than replace or skip.
                return "INSERT OR ABORT INTO `cydeTroRiverTrajectory` (`id`,`orgId`,`userInfo`,`reachId`,`trajectoryData`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void i(U0.k_2 stmt, RiverTrajectory entity) {
                // Every nullable field chooses between two calls; the non-null branch passes the
                // value itself.
                if (entity.getId() == null) {
                    stmt.l0(1);
                } else {
                    stmt.N(1, entity.getId());
                }
                if (entity.getOrgId() == null) {
                    stmt.l0(2);
                } else {
                    stmt.N(2, entity.getOrgId());
                }
                if (entity.getUserInfo() == null) {
                    stmt.l0(3);
                } else {
                    stmt.N(3, entity.getUserInfo());
                }
                if (entity.getReachId() == null) {
                    stmt.l0(4);
                } else {
                    stmt.N(4, entity.getReachId());
                }
                // The trajectory is stored as one JSON string made by the converter.
                final String _tmp = __trajectoryConverter.toJson(entity.getTrajectoryData());
                if (_tmp == null) {
                    stmt.l0(5);
                } else {
                    stmt.N(5, _tmp);
                }
            }
        };
    }

    @Override
    public void insert(RiverTrajectory trajectory) {
        __db.d();
        __db.e();
        try {
            // If this throws, the call on the next line is skipped, while the finally call still
            // runs.
            __insertionAdapterOfRiverTrajectory.k(trajectory);
            __db.D();
        } finally {
            __db.i();
        }
    }

    @Override
    public RiverTrajectory findByReachId(String reachId) {
        // Only the first matching row is read; no match returns null.
        final String _sql = "select * from cydeTroRiverTrajectory where reachId=?";
        final z_2 _statement = z_2.t(_sql, 1);
        int _argIndex = 1;
        if (reachId == null) {
            _statement.l0(_argIndex);
        } else {
            _statement.N(_argIndex, reachId);
        }
        __db.d();
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfOrgId = a_2.e(_cursor, "orgId");
            final int _cursorIndexOfUserInfo = a_2.e(_cursor, "userInfo");
            final int _cursorIndexOfReachId = a_2.e(_cursor, "reachId");
            final int _cursorIndexOfTrajectoryData = a_2.e(_cursor, "trajectoryData");
            final RiverTrajectory _result;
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
                // A null or unreadable JSON column ends in IllegalStateException rather than a
                // RiverTrajectory with empty data.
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
            // Runs on every path, including the exception above, so the cursor is always closed.
            _cursor.close();
            _statement.T();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No extra converter types are needed; the list is immutable.
        return Collections.emptyList();
    }
}
