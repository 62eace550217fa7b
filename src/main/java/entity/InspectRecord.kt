package entity

import android.os.Parcelable
import app.location.filter.AMapLocationWrapper
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One patrol: a row of the `inspect` table of InspectDatabase (columns in the order of
 * app.inspect.dao.InspectDao). [id] is the local id, [inspectId] the server's once the patrol
 * has been started there, [project] the patrol's relation (village or river reach) as JSON.
 * endTime 0 marks a patrol still running, a later time one ended and not yet uploaded.
 */
@Parcelize
data class InspectRecord(
    val id: String,
    val orgId: String?,
    var inspectId: String?,
    val inspectType: String?,
    var beginLoc: AMapLocationWrapper?,
    var endLoc: AMapLocationWrapper?,
    val userInfo: String?,
    var project: String?,
    var extend: InspectExtendData,
    var duration: String = "00:00:00",
    var distance: Float = 0F,
    var beginTime: Long = 0L,
    var endTime: Long? = 0L,
    var isUpload: Boolean = false
) : Parcelable {
    val localInspectId: String get() = id

    var startTime: Long
        get() = beginTime
        set(value) { beginTime = value }

    var endLocation: AMapLocationWrapper?
        get() = endLoc
        set(value) { endLoc = value }

    var extendData: InspectExtendData
        get() = extend
        set(value) { extend = value }

    val relation: String? get() = project

    val remoteId: String? get() = inspectId

    val startLocation: AMapLocationWrapper? get() = beginLoc

    val beginLocation: AMapLocationWrapper? get() = beginLoc

    val uploadKey: String? get() = inspectId

    var trajectoryDistance: Float
        get() = distance
        set(value) { distance = value }

    val relationData: String? get() = project

    val inspectRelation: String? get() = project

    val time: Long get() = beginTime

    // river variant: the names its code reads
    var patrolId: String?
        get() = inspectId
        set(value) { inspectId = value }

    var serverId: String?
        get() = inspectId
        set(value) { inspectId = value }

    val relationInfo: String? get() = project

    val relationJson: String? get() = project

    val inspectSetting: InspectExtendData get() = extend

    var timestamp: Long
        get() = beginTime
        set(value) { beginTime = value }

    /** Set once the server has taken the end of the patrol (not stored). */
    @IgnoredOnParcel
    var finished: Boolean = false

    val task: InspectExtendData get() = extend

    // village variant: the draft detail's names
    val info: InspectExtendData get() = extend

    val calculatedDuration: String get() = duration

    val calculatedDistance: Float get() = distance

    val inspectTime: Long get() = beginTime

    val stats: InspectExtendData get() = extend

    fun duration(): String = duration

    fun distance(): Float = distance
}
