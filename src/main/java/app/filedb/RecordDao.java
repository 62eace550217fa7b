/*
 * Declares fetching and deleting OldTrajectory records by local inspect id.
 */
package app.filedb;

import legacy.OldTrajectory;

import java.util.List;

public interface RecordDao {
  List<OldTrajectory> getTrajectories(String localInspectId);

  void deleteTrajectories(String localInspectId);
}
