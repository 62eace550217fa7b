package trajectory

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import app.location.filter.AMapLocationWrapper
import app.location.filter.parseWrapper
import app.location.filter.toJsonObject
import app.location.filter.toJson
import com.amap.api.location.AMapLocation
import org.json.JSONObject
import app.rectification.RectificationDao
import com.telrolia.module_location.location.database.TrajectoryDatabase
import entity.TrajectoryPoint

/**
 * A patrol's track as the inspection code reads and writes it: the points of the trajectory
 * database (module_location), by the patrol's local id. Callers are off the main thread.
 */
object TrajectoryRepository {

    val instance: TrajectoryRepository get() = this

    private val dao: RectificationDao get() = TrajectoryDatabase.getInstance().trajectoryDao

    /** Every point of the patrol, oldest first. */
    fun findByInspectId(inspectId: String?): List<TrajectoryPoint> =
        dao.findAllByInspectId(inspectId)

    fun getByInspectId(localInspectId: String?): List<TrajectoryPoint> = findByInspectId(localInspectId)

    fun getTrajectories(localInspectId: String?): List<TrajectoryPoint> = findByInspectId(localInspectId)

    fun getTrajectoryPoints(inspectId: String?): List<TrajectoryPoint> = findByInspectId(inspectId)

    /** The patrol's latest point, or null before the first one. */
    fun findLatest(inspectId: String?): TrajectoryPoint? =
        dao.findLatestByInspectId(inspectId)

    /** The points not yet sent for rectification. */
    fun getNotRectifiedPoints(inspectId: String?): List<TrajectoryPoint> =
        dao.findQueuedByInspectId(inspectId)

    /** The point of this id, or null (the one-off migration skips the points it has moved). */
    fun getTrajectory(id: String?): TrajectoryPoint? {
        val query = SimpleSQLiteQuery("select localInspectId from trajectory where id=?", arrayOf<Any?>(id))
        val inspectId = TrajectoryDatabase.getInstance().query(query).use { if (it.moveToFirst()) it.getString(0) else return null }
        return findByInspectId(inspectId).firstOrNull { it.id == id }
    }

    fun insertPoint(point: TrajectoryPoint) = dao.insert(point)

    fun insertTrajectory(point: TrajectoryPoint) = insertPoint(point)

    fun update(point: TrajectoryPoint) = dao.update(point)

    fun getTrajectoryLiveData(inspectId: String?): LiveData<List<TrajectoryPoint>> = dao.observeByInspectId(inspectId)

    /** The local ids of the organisation's patrols that have points not yet uploaded. */
    fun getUnuploadedIds(orgId: String?): MutableList<String> {
        val query = SimpleSQLiteQuery(
            "select distinct localInspectId from trajectory where orgId=? and isUploaded=0 and localInspectId is not null",
            arrayOf<Any?>(orgId)
        )
        TrajectoryDatabase.getInstance().query(query).use { cursor ->
            val ids = mutableListOf<String>()
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0))
            }
            return ids
        }
    }
}

/** When the point was taken. */
val TrajectoryPoint.time: Long get() = createTime

val TrajectoryPoint.timestamp: Long get() = createTime

/** The point's location as the JSON that LocationConverters writes. */
val TrajectoryPoint.location: String? get() = point

val TrajectoryPoint.locationJson: String? get() = point

var TrajectoryPoint.uploaded: Boolean
    get() = f
    set(value) {
        f = value
    }

/** A location JSON (LocationConverters) read back; null when it is none. */
fun parseWrapper(json: String): AMapLocationWrapper? = json.parseWrapper()

fun locationToJsonObject(location: AMapLocation): JSONObject = location.toJsonObject()

@JvmName("toLocationJsonObject")
fun AMapLocation.locationToJsonObject(): JSONObject = toJsonObject()

fun AMapLocationWrapper.wrapperToJson(): String = toJson()
