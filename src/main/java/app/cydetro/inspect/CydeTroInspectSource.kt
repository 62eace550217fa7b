/*
 * Gathers patrol-screen data for one InspectRecord from several stores: clock-in points and
 * requirement states through their loaders, speed limits from the key-value store, river reach
 * paths from the river database, and issue reports from the inherited local data source. Each
 * method is a suspend call that works from the record alone and keeps nothing between calls.
 * Several of them return an empty list instead of failing when a needed input is missing.
 */
package app.cydetro.inspect

import app.inspect.api.CydeTroApi
import app.inspect.cydetro.ClockInPointRepository
import app.inspect2.InspectConfigProvider
import app.repository.RemoteDataSource
import app.river.RiverTrajectory
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_river.database.CydeTroRiverInspectDatabase
import entity.InspectIssue
import entity.InspectRecord
import storage.KeyValueStore
import app.inspect.cydetro.RequirementStateLoader
import com.telrolia.inspect_for_cydetro.bean.RequirementStateWrapper

class CydeTroInspectSource : InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {
    suspend fun getClockInPoints(inspect: InspectRecord): List<CydeTroClockInPoint>{
        return ClockInPointRepository.fetchClockInPoints(inspect)
    }

    /**
     * Picks the limit by the record's vehicle code. Walk, moto and car each read a stored integer
     * and fall back to 3, 12 or 20 when it is unset, and any other code gets 27.8. For example, a
     * car patrol with drivingSpeedLimit stored as 25 yields 25F.
     */
    suspend fun getSpeedLimit(inspect: InspectRecord):Float{
        val vehicleCode = inspect.extend.inspectVehicleCode
        return when{
            vehicleCode == InspectVehicle.INSPECT_BY_WALK.code -> {
                KeyValueStore.get<Int>("walkingSpeedLimit")?.toFloat() ?:3F
            }
            vehicleCode == InspectVehicle.INSPECT_BY_MOTO.code -> {
                KeyValueStore.get<Int>("cyclingSpeedLimit")?.toFloat() ?:12F
            }
            vehicleCode == InspectVehicle.INSPECT_BY_CAR.code -> {
                KeyValueStore.get<Int>("drivingSpeedLimit")?.toFloat() ?:20F
            }
            else -> {
                27.8F
            }
        }
    }

    /**
     * A missing relation JSON or an empty reach id gives an empty list. A reach id with no
     * matching trajectory row, or a row without trajectory data, gives null, so callers see two
     * different "no path" results.
     */
    suspend fun getRiverReachPaths(inspect:InspectRecord): List<List<LatLng>>?{
        val riverInspection = inspect.relationJson?.let { CydeTroInspectRelation.parseToRiverInspectRelation(it) }
        val reachId = riverInspection?.reachId
        return if(reachId.isNullOrEmpty()){
            emptyList()
        }else{
            val riverInspect:RiverTrajectory? = CydeTroRiverInspectDatabase.getDatabase().getTrajectoryDao().findByReachId(reachId)

            riverInspect?.trajectoryData
        }
    }

    /** The patrol's goals (duration, distance ...) and whether each is met; none without a patrol. */
    suspend fun queryRequirementState(inspect: InspectRecord?): List<RequirementStateWrapper> {
        return inspect?.let { RequirementStateLoader.load(it) } ?: emptyList()
    }

    suspend fun queryIssueItems(inspect: InspectRecord):List<InspectIssue>{
        // Without a report config, or with a null type, this returns empty before touching the
        // database. Otherwise the type filters this record's reports.
        val issueType = InspectConfigProvider.getReportConfig()?.type ?: return emptyList()

        // localDataSource is inherited and may be null, and then the result is an empty list
        // rather than an error.
        val inspectDatabase = localDataSource?.database
        val issueRes = inspectDatabase?.reportDao?.getReportsByType(inspect.id,issueType)
        return issueRes ?: emptyList()
    }

    /**
     * Runs the same lookup as queryIssueItems, step for step, and returns the same result for the
     * same record.
     */
    suspend fun queryIssueItemsFallback(inspect:InspectRecord):List<InspectIssue>{
        val issueType = InspectConfigProvider.getReportConfig()?.type ?: return emptyList()

        val inspectDatabase = localDataSource?.database
        val issueRes = inspectDatabase?.reportDao?.getReportsByType(inspect.id,issueType)
        return issueRes ?: emptyList()
    }
}
