package data.trajectory;

import app.river.RiverTrajectory;

/**
 * The reach-line cache of the river variant (table cydeTroRiverTrajectory): a reach's lines as
 * fetched from the server, looked up again by the reach's id.
 */
public interface TrajectoryDao {
    void insert(RiverTrajectory trajectory);

    RiverTrajectory findByReachId(String reachId);
}
