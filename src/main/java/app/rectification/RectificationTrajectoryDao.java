/*
 * Declares insertion of one RectificationTrajectoryEntity and deletion of entities by inspect id.
 */
package app.rectification;

import entity.RectificationTrajectoryEntity;

public interface RectificationTrajectoryDao {
  void insert(RectificationTrajectoryEntity record);

  void deleteByInspectId(String inspectId);
}
