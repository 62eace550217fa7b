/*
 * Reads the stored inspection for this record's id through the inspection DAO, lets the view model
 * continue it when one is found, then signals completion.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import entity.InspectRecord

import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase

/**
 * 库中已有该巡查的暂存记录时，以最新轨迹时间继续使用；随后通知暂存完成。
 */
class TemporaryInspectLoader(
    private val inspectRecord: InspectRecord,
    private val viewModel: CydeTroInspectPageViewModel,
) {

    suspend fun load() {
        val temporaryInspect = InspectDatabase.getInstance().inspectDao.getInspect(inspectRecord.id)
        if (temporaryInspect != null) {
            viewModel.temporaryInspectUseNewestTrajectoryTime(temporaryInspect)
        }
        // Posted whether or not a stored inspection was found.
        viewModel._temporaryInspectSuccess.postValue(UploadOrTemporaryType.PREVIOUS)
    }

}
