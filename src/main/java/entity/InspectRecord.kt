package entity

import android.os.Parcelable
import app.location.filter.AMapLocationWrapper
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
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
) : Parcelable
