/*
 * Records an inspection's end when it is saved temporarily. If both an end time and a location are
 * given, they are written to the record, a finish selfie is inserted and the end is saved.
 * Otherwise the end comes from the newest trajectory. Every path posts CURRENT as temporary-save
 * success.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import app.location.filter.AMapLocationWrapper
import app.cydetro.inspect.CydeTroInspectSource
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import log.Logger
import format.InspectRecordFormatter
import entity.InspectRecord

/**
 * 暂存时
 */
private suspend fun CydeTroInspectPageViewModel.saveTemporaryInspect(
    inspectRecord: InspectRecord,
    endTime: Long?,
    endLocation: AMapLocationWrapper?,
) {
    val database = InspectDatabase.getDatabase()
    // A record missing from the database still reports success.
    val record = database.inspectDao.getInspect(inspectRecord.id) ?: run {
        _temporaryInspectSuccess.postValue(UploadOrTemporaryType.CURRENT)
        return
    }
    // If either value is missing, the trajectory path runs and the value that was given is not
    // used.
    if (endTime == null || endLocation == null) {
        //结束时间或者定位为空，有可能先前没有定位结束定位
        //使用最后轨迹的时间创建结束巡查
        temporaryInspectUseNewestTrajectoryTime(record)
        _temporaryInspectSuccess.postValue(UploadOrTemporaryType.CURRENT)
        return
    }
    //结束时间
    record.endTime = endTime
    //结束位置
    record.endLocation = endLocation
    Logger.e("当前巡查已经暂存，${InspectRecordFormatter.format(record)}")
    insertFinishSelfie(record)
    val repository = this.repository as CydeTroInspectSource
    repository.saveInspectEnd(record.id, endLocation, endTime)
    _temporaryInspectSuccess.postValue(UploadOrTemporaryType.CURRENT)
}
