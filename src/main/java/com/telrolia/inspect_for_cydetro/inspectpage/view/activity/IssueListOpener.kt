/*
 * A callable that opens the issue list screen and passes the activity's current inspect under the
 * key inspectParcelable. currentInspect is read when the opener is invoked, not when it is built.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import androidx.core.os.bundleOf
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueListActivity
import navigation.ActivityNavigator

internal class IssueListOpener(private val activity: CydeTroInspectActivity) : () -> Unit {

    private fun openIssueList() {
        ActivityNavigator.startActivity(
            CydeTroIssueListActivity::class.java, bundleOf(
                "inspectParcelable" to activity.currentInspect
            )
        )
    }

    override fun invoke() {
        openIssueList()
    }
}
