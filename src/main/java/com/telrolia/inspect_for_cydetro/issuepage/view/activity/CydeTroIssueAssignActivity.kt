package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import android.view.View
import app.inspect.ui.FragmentListAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueAssignActivity
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroIssueAssignBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssueAssignViewModel

/**
 * Choosing who a reported problem is assigned to: one tab per group of the actors handed in
 * (baseIssueActorJsonString), the group's actors on it; confirming hands the pick back
 * (baseIssueActorResult).
 */
class CydeTroIssueAssignActivity :
    BaseIssueAssignActivity<ActivityCydeTroIssueAssignBinding, CydeTroIssueAssignViewModel>() {

    override fun onDataLoaded() {
        val tabs = if (actorJsonString.isEmpty()) emptyList() else viewModel.parseActorData(actorJsonString)
        viewBinding.ivNoActorData.visibility = if (tabs.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.vp2AssignContent.adapter = FragmentListAdapter(this, viewModel.getFragmentListFromTabDataList(tabs))
        TabLayoutMediator(viewBinding.tlAssignHead, viewBinding.vp2AssignContent) { tab, position ->
            tab.text = tabs[position].actorName
        }.attach()
        viewBinding.btnConfirmAssign.setOnClickListener { finishWithResult() }
    }
}
