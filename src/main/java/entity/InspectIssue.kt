package entity

import android.os.Parcelable
import app.location.filter.AMapLocationWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import kotlinx.parcelize.Parcelize

/**
 * One problem report of a patrol: a row of the `report` table of InspectDatabase (columns in the
 * order of app.inspect.dao.ReportDaoImpl). [reportCustom] holds the form's values as JSON,
 * [uploadType], [assignCustom] and [selfCustom] how it is to be handled (assigned or by oneself).
 */
@Parcelize
data class InspectIssue(
    val id: String,
    var inspectId: String,
    var reportLoc: AMapLocationWrapper?,
    var reportTime: Long,
    var reportCustom: String?,
    var extend: ReportExtendData?,
    var reportType: IssueConfigType?,
    var uploadType: Int = 0,
    var assignCustom: String? = null,
    var selfCustom: String? = null,
    var isUploaded: Boolean = false
) : Parcelable {
    val issueId: String get() = id

    val reportId: String get() = id

    /** The key the report's attachments are related by. */
    fun getRelateKey(): String = id

    val reportExtend: ReportExtendData? get() = extend

    val localInspectId: String get() = inspectId

    val location: AMapLocationWrapper? get() = reportLoc

    val locationPoint: AMapLocationWrapper? get() = reportLoc

    val happenTime: Long get() = reportTime

    val configType: IssueConfigType? get() = reportType

    var uploaded: Boolean
        get() = isUploaded
        @JvmName("markUploaded") set(value) { isUploaded = value }

    var reportJson: String?
        get() = reportCustom
        set(value) { reportCustom = value }

    var selfDealJson: String?
        get() = selfCustom
        set(value) { selfCustom = value }

    var extendData: ReportExtendData?
        get() = extend
        set(value) { extend = value }

    // river variant: the names its code reads
    /** 1: assigned to someone, 2: handled by the reporter. */
    var handleType: Int
        get() = uploadType
        set(value) { uploadType = value }

    var assignedInfo: String?
        get() = assignCustom
        set(value) { assignCustom = value }

    var selfDealInfo: String?
        get() = selfCustom
        set(value) { selfCustom = value }

    var custom: String?
        get() = reportCustom
        set(value) { reportCustom = value }

    val createTime: Long get() = reportTime

    val reportLocation: AMapLocationWrapper? get() = reportLoc

    val locationInfo: AMapLocationWrapper? get() = reportLoc

    val issueConfigType: IssueConfigType? get() = reportType

    var reportExtendData: ReportExtendData?
        get() = extend
        set(value) { extend = value }
}
