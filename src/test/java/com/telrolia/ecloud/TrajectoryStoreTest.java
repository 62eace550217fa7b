/*
 * Builds a version-1 trajectory database by hand with one row whose point is not JSON. It then
 * clears the cached TrajectoryDatabase instance, so opening the database again runs the
 * migrations. The test checks the migrated row, then inserts and updates a point built with the
 * converters and reads it back as a line and as a wrapper. It queries points by rectified and
 * uploaded state, then deletes the inspection's rows from both DAOs. Every DAO call goes through
 * Async.run.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.telrolia.module_location.location.database.TrajectoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.location.filter.AMapLocationWrapper;
import app.location.filter.LocationConvertersKt;
import app.rectification.RectificationDao;
import entity.RectificationTrajectoryEntity;
import entity.TrajectoryPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A trajectory database of the first version is brought to version 3 by the
 * migrations and keeps its points; points are stored as the converters' JSON and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oldTrajectoryDatabaseMigratedAndPointsStored() throws Exception {
        // Uses the database's own name and path, so getInstance opens this very file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ECloudTrajectoryDatabase"), null);
        // The version-1 schema; the row is stored as uploaded (1) with createTime 1000.
        old.execSQL("CREATE TABLE trajectory (id TEXT NOT NULL PRIMARY KEY, orgId TEXT, localInspectId TEXT, point TEXT, isUploaded INTEGER NOT NULL, createTime INTEGER NOT NULL)");
        old.execSQL("INSERT INTO trajectory VALUES ('p-old', 'org', 'i-1', 'not json', 1, 1000)");
        old.setVersion(1);
        old.close();
        // Dropping the cached instance makes getInstance open the file afresh, which brings it
        // from version 1 up.
        TrajectoryDatabase.instance = null;
        RectificationDao dao = TrajectoryDatabase.getInstance().getTrajectoryDao();

        TrajectoryPoint kept = Async.run(() -> dao.findFirstByInspectId("i-1"));
        // After migration the old row carries this segment number and is not rectified.
        assertEquals("8682641a-bf9a-0440-a04d-220df26a82b2", kept.getSegmentNumber());
        assertFalse(kept.getRectified());

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setAddress("西湖区");
        // 2000_000L is 2,000,000 ms; the row's createTime is set separately to 2000.
        fix.setTime(2000_000L);
        TrajectoryPoint point = new TrajectoryPoint();
        point.setId("p-new");
        point.setInspectId("i-1");
        // isValid() is checked after the JSON round trip, so the true passed here must survive it.
        point.setPoint(LocationConvertersKt.toJson(new AMapLocationWrapper(fix, true, "s-1", null)));
        point.setSegmentNumber("s-1");
        point.setCreateTime(2000);
        Async.run(() -> { dao.insert(point); return null; });

        // Both rows come back, the old one first, since all.get(1) is read as the new point.
        List<TrajectoryPoint> all = Async.run(() -> dao.findAllByInspectId("i-1"));
        // the old row's point does not parse and is left out of the line
        List<LatLng> line = LocationConvertersKt.toLatLngList(all);
        // Of the two rows only p-new gives a LatLng, at latitude 30.25.
        assertEquals(1, line.size());
        assertEquals(30.25, line.get(0).latitude, 1e-9);
        AMapLocationWrapper back = LocationConvertersKt.parseWrapper(all.get(1).getPoint());
        assertEquals("西湖区", back.getLocation().getAddress());
        assertEquals("s-1", back.getSegmentNumber());
        assertTrue(back.isValid());

        // With p-new rectified, the queued query returns only p-old, the row migrated as
        // unrectified, and the unuploaded query returns only p-new, since p-old was stored as
        // uploaded.
        point.setRectified(true);
        Async.run(() -> { dao.update(point); return null; });
        assertEquals(List.of("p-old"), Async.run(() -> idsOf(dao.findQueuedByInspectId("i-1"))));
        assertEquals(List.of("p-new"), Async.run(() -> idsOf(dao.findUnuploadedByInspectId("i-1"))));
        // p-new is the latest, with createTime 2000 against 1000.
        assertEquals("p-new", Async.run(() -> dao.findLatestByInspectId("i-1")).getId());

        RectificationTrajectoryEntity rectified = new RectificationTrajectoryEntity();
        rectified.setId("r-1");
        rectified.setInspectId("i-1");
        rectified.setPoint(LocationConvertersKt.toJson(new LatLng(30.25, 120.16)));
        Async.run(() -> { TrajectoryDatabase.getInstance().getRectificationDao().insert(rectified); return null; });
        // Both tables are emptied for i-1, after which no ids remain and latest is null.
        Async.run(() -> { dao.deleteByInspectId("i-1"); TrajectoryDatabase.getInstance().getRectificationDao().deleteByInspectId("i-1"); return null; });
        assertTrue(Async.run(() -> dao.findIdsByInspectId("i-1")).isEmpty());
        assertNull(Async.run(() -> dao.findLatestByInspectId("i-1")));
    }

    private static List<String> idsOf(List<TrajectoryPoint> points) {
        // The list toList returns compares equal to List.of with the same ids in the same order.
        return points.stream().map(TrajectoryPoint::getId).toList();
    }
}
