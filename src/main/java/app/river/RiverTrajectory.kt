/*
 * Holds one reach's trajectory for a user and organization as a list of point lists, each a
 * separate line of map coordinates.
 */
package app.river

import com.amap.api.maps.model.LatLng

data class RiverTrajectory(
    val id: String,
    val orgId: String,
    val userInfo: String,
    val reachId: String,
    val trajectoryData: List<List<LatLng>>
) {
    override fun toString(): String {
        return "CydeTroRiverTrajectory(id=$id, orgId=$orgId, userInfo=$userInfo, reachId=$reachId, trajectoryData=$trajectoryData)"
    }
}
