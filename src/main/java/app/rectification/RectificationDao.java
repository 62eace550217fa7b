/*
 * Declares the access contract for TrajectoryPoint records keyed by an inspect id: insert and
 * update of single records, list and single-record lookups, deletion, an id listing, and a
 * LiveData stream of the list.
 */
package app.rectification;

import entity.TrajectoryPoint;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RectificationDao {
  void insert(TrajectoryPoint record);

  void update(TrajectoryPoint record);

  List<TrajectoryPoint> findAllByInspectId(String inspectId);

  List<TrajectoryPoint> findUnuploadedByInspectId(String inspectId);

  List<TrajectoryPoint> findQueuedByInspectId(String inspectId);

  TrajectoryPoint findLatestByInspectId(String inspectId);

  TrajectoryPoint findFirstByInspectId(String inspectId);

  void deleteByInspectId(String inspectId);

  List<String> findIdsByInspectId(String inspectId);

  LiveData<List<TrajectoryPoint>> observeByInspectId(String inspectId);
}
