/*
 * Reads the OldTrajectory rows for one task id from the old app database and converts each row
 * into a TrajectoryPoint.
 */
package app.filedb;

import com.telrolia.inspect_for_xgy.compat.database.XgyOldAppDatabase;

import entity.TrajectoryPoint;
import legacy.OldTrajectory;

import java.util.Collections;
import java.util.List;

public class TrajectoryHelper {

  /**
   * Synchronized on the class, so concurrent loads run one at a time; an exception while opening
   * the database or querying is printed and becomes an empty list.
   */
  public static synchronized List<OldTrajectory> loadTrajectories(String taskId) {
    try {
      XgyOldAppDatabase appDatabase = XgyOldAppDatabase.getDatabase();
      RecordDao trajectoryDao = appDatabase.getTrajectoryDao();
      return trajectoryDao.getTrajectories(taskId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The old database could not be read: fall back to no records.
    return Collections.emptyList();
  }

  /**
   * Copies fields with the same name, except that e goes into d; the source's d is not copied.
   */
  public static TrajectoryPoint toTrajectoryPoint(OldTrajectory it) {
    TrajectoryPoint trajectoryPoint = new TrajectoryPoint();
    trajectoryPoint.a = it.a;
    trajectoryPoint.b = it.b;
    trajectoryPoint.c = it.c;
    trajectoryPoint.d = it.e;
    trajectoryPoint.g = it.g;
    trajectoryPoint.f = it.f;
    return trajectoryPoint;
  }
}
