package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import bundle.bundleOf
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueListActivity
import navigation.launchActivity

internal class IssueListOpener(private val activity: CydeTroInspectActivity) : () -> Unit {

    private fun openIssueList() {
        // currentInspect is read at click time, so the inspect passed is the one current then.
        launchActivity(
            CydeTroIssueListActivity::class.java, bundleOf(
                "inspectParcelable" to activity.currentInspect
            )
        )
    }

    override fun invoke() {
        openIssueList()
    }
}
