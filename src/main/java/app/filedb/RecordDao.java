package app.filedb;

import legacy.OldTrajectory;

import java.util.List;

/**
 * Trajectory records are read and removed together by their local inspection id.
 */
public interface RecordDao {
  List<OldTrajectory> getRecords(String localInspectId);

  void deleteRecords(String localInspectId);
}
