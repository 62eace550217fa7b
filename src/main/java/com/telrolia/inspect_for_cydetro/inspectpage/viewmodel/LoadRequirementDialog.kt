/*
 * Prompts for inspection requirements. It checks whether any issue of the record still has an
 * unprocessed upload state, then posts the requirement list with that flag and a trigger action.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import app.cydetro.inspect.CydeTroInspectSource
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.bean.IssueNotProcess
import entity.InspectRecord

/**
 *加载巡查项提示
 */
internal suspend fun CydeTroInspectPageViewModel.loadRequirementDialog(
    inspectRecord: InspectRecord?,
    isOptional: Boolean = false
) {
    if (inspectRecord == null) {
        return
    }
    val requirementList = _inspectRequirementState.value
    //检查待上报问题是否完成，显示提示
    val repository = this.repository as CydeTroInspectSource
    val issues = repository.queryIssueItemsFallback(inspectRecord)
    // Only one issue in the IssueNotProcess state is needed to set the flag.
    val unProcess = issues.any {
        this.getUploadState(it) is IssueNotProcess
    }
    // With no requirements nothing is posted, although the issue query has already run.
    if (requirementList.isNullOrEmpty()) {
        return
    }
    // If isOptional is true, the prompt is marked as triggered by a button click; if false, by
    // finishing the inspection.
    _requirementDialogShow.postValue(
        InspectOfficerDialogData(
            requirementList.toMutableList(),
            unProcess,
            if (isOptional) InspectOfficerDialogData.TRIGGER_ACTION_BUTTON_CLICK else InspectOfficerDialogData.TRIGGER_ACTION_FINISH_INSPECT
        )
    )
}
