/*
 * The action run from the officer dialog. It opens the issue list with the activity's current
 * inspect only when the dialog data reports unprocessed issues; otherwise it does nothing.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import androidx.core.os.bundleOf
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueListActivity
import navigation.ActivityNavigator

internal class OfficerDialogAction(
    private val dialogData: InspectOfficerDialogData,
    private val activity: CydeTroInspectActivity
) : () -> Unit {

    private fun openIssueListIfNeeded() {
        if (dialogData.existIssueUnProcess) {
            // currentInspect is read here, at invocation, so it reflects the inspect at the moment
            // the dialog action fires.
            ActivityNavigator.startActivity(
                CydeTroIssueListActivity::class.java, bundleOf(
                    "inspectParcelable" to activity.currentInspect
                )
            )
        }
    }

    override fun invoke() {
        openIssueListIfNeeded()
    }
}
