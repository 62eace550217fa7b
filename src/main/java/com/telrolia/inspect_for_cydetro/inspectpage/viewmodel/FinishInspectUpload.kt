/*
 * Ends an inspection and uploads it. The record is reloaded from the database. If it has no end
 * yet, the end time and location are filled in from the arguments or the latest trajectory point,
 * saved, and the project's status is invalidated. The upload result is then posted with the given
 * type, and loadDataSuccess runs on every path.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import entity.InspectRecord
import app.location.filter.AMapLocationWrapper
import app.location.filter.parseWrapper
import app.cydetro.inspect.CydeTroInspectSource
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import log.Logger
import format.InspectRecordFormatter
import util.DateFormats

/**
 * @param type 针对是否为暂存
 */
private suspend fun CydeTroInspectPageViewModel.finishInspectUpload(
    inspectRecord: InspectRecord,
    type: UploadOrTemporaryType,
    endTime: Long?,
    endLocation: AMapLocationWrapper?,
    force: Boolean
) {
    val repository = this.repository as CydeTroInspectSource
    val database = InspectDatabase.getDatabase()
    // A record missing from the database is reported as uploaded successfully, without any upload.
    val record = database.inspectDao.getInspect(inspectRecord.id) ?: run {
        _uploadInspectSuccess.postValue(type)
        loadDataSuccess()
        return
    }
    // A zero end time counts as no end time, so only a nonzero one skips straight to re-uploading.
    if (record.endTime != null && record.endTime != 0L) {
        //如果有结束时间，则表明需要重传
        Logger.e("结束巡查失败后，再次结束巡查！")
    } else {
        //永远上传结束巡查，如果没有定位数据，使用最后一个轨迹记录的定位发送
        if (type == UploadOrTemporaryType.CURRENT) {
            if (endTime != null) {
                record.endTime = endTime
            } else {
                Logger.e("使用最后一个定位点创建当做结束巡查时间")
                val point = repository.getLatestTrajectoryPoint(record.id)
                // Falls back to the current time when the record has no trajectory point.
                record.endTime = point?.createTime ?: DateFormats.now()
            }
            if (endLocation != null) {
                record.endLocation = endLocation
            } else {
                Logger.e("使用最后一个定位点创建当做结束点")
                val point = repository.getLatestTrajectoryPoint(record.id)
                record.endLocation = point?.point?.parseWrapper()
            }
            //插入结束自拍
            insertFinishSelfie(record)
        } else {
            // Temporary mode ignores the passed end time and location and always takes both from
            // the latest trajectory point.
            val point = repository.getLatestTrajectoryPoint(record.id)
            //暂存上传模式下默认使用轨迹拿到的结束时间
            record.endTime = point?.createTime ?: DateFormats.now()
            //暂存上传模式下默认使用轨迹拿到的结束位置
            record.endLocation = point?.point?.parseWrapper()
        }
        //保存记录表和更新巡查状态
        repository.saveInspectEnd(
            record.id,
            record.endLocation,
            record.endTime
        )
        record.project?.let {
            inspectStatusRefreshProvider?.onInvalidated(it)
        }
    }
    Logger.e("上报巡查前更新巡查数据库数据，${InspectRecordFormatter.format(record)}")
    //上传结束
    inspectUploadUtil.attachUploadSpeedListener(this)
    val resultCode = inspectUploadUtil.upload(record, force)
    inspectUploadUtil.attachUploadSpeedListener(null)
    // Result 0 is success, 2 means attachments are lost, and any other value is a submission
    // failure.
    if (resultCode != 0) {
        //可能因为存在失效附件，而导致提交不成功
        if (resultCode == 2) {
            //存在失效附件
            _attachmentLost.postValue(type)
        } else {
            //存在提交失败
            _stopInspectFailed.postValue(type)
        }
    } else {
        _uploadInspectSuccess.postValue(type)
    }
    loadDataSuccess()
}
