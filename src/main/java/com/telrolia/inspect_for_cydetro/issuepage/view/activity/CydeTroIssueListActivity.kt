/*
 * Shows the issues of one inspection in a list and opens a single issue for viewing. The
 * inspection comes from the launching intent, and on every resume the view model reloads issues
 * for it. The observed wrapper list then either fills the RecyclerView or shows the empty layout.
 * Tapping an issue opens the issue page only once a latest location point exists.
 */
package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import entity.InspectIssue
import entity.InspectRecord

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.IssueListShowWrapper
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroIssueListBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssueListViewModel

import inspect.adapter2.IssueListAdapter
import app.location.filter.AliveLocationFilter

import log.Logger
import bundle.BundleUtils
import compat.IntentExtras

/**
 * 南平巡查的问题列表页
 */
class CydeTroIssueListActivity :
    BaseActivity<ActivityCydeTroIssueListBinding, CydeTroIssueListViewModel>(),
    IssueListAdapter.IssueItemClickListener {

    /**
     * Read in observeViewModel and used by onResume and onIssueClick; a null value is passed on
     * unchanged.
     */
    private var inspect: InspectRecord? = null

    override fun handleNetworkState(state: NetworkState) {

    }

    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    override fun initView() {
        super.initView()
        val issueShowWrapperList = viewModel.issueShowWrapperList
        issueShowWrapperList.observe(this) { issueListShowWrapperList ->
            Logger.e("获取到的问题数量:${issueListShowWrapperList.size},,,$issueListShowWrapperList")
            // An empty list hides the RecyclerView and shows flNoIssueRecord, and renderIssueList
            // does the reverse.
            if (issueListShowWrapperList.isEmpty()) {
                showEmptyState()
            } else {
                renderIssueList(issueListShowWrapperList)
            }
        }
    }

    private fun renderIssueList(
        issueShowWrapperList: List<IssueListShowWrapper>
    ) {
        viewBinding.flNoIssueRecord.visibility = View.GONE
        viewBinding.rvIssueList.visibility = View.VISIBLE
        // A new adapter and layout manager are set on each emission, so the whole list is rebuilt
        // from the latest wrapper list.
        val issueListAdapter = IssueListAdapter(issueShowWrapperList, this)
        viewBinding.rvIssueList.layoutManager = LinearLayoutManager(this)
        viewBinding.rvIssueList.adapter = issueListAdapter
    }

    private fun showEmptyState() {
        viewBinding.rvIssueList.visibility = View.GONE
        viewBinding.flNoIssueRecord.visibility = View.VISIBLE
    }

    override fun observeViewModel() {
        super.observeViewModel()
        inspect = IntentExtras.getParcelableExtra(intent, "inspectParcelable", InspectRecord::class.java)
        viewBinding.root.findViewById<TextView>(R.id.tvTitle).text = "问题列表"
    }

    override fun onIssueClick(issue: InspectIssue) {
        val locationPoint = AliveLocationFilter.latestResult
        if (locationPoint != null) {
            val intent = Intent(this, CydeTroIssuePageActivity::class.java)
            // Delete is offered only for a handleType of 2 that is not uploaded: handleType 2 with
            // isUploaded false gives true, and isUploaded true gives false.
            val deleteVisible: Boolean =
                issue.handleType == 2 && !issue.isUploaded
            val riverId = viewModel.getRiverId(inspect)
            val newBundleWrapper = IssueBundleShowValue(
                riverId,
                inspect?.extendData?.taskName ?: ""
            )
            // The issue page is opened with editing off, reusing the view model's report config
            // and the location point just read.
            intent.putExtras(
                BundleUtils.bundleOf(
                    "reportPageConfig" to viewModel.reportConfig,
                    "locationPoint" to locationPoint,
                    "inspectParcelable" to inspect,
                    "bindIssueParcelable" to issue,
                    "btnDeleteVisible" to (deleteVisible),
                    "editEnable" to false,
                    "issueBundle" to newBundleWrapper,
                )
            )
            startActivity(intent)
        } else {
            showMessageDialog("请先等待获取到定位点！")
        }
    }

    fun onAdapterCallback() {
    }

    /**
     * Reloads on each resume, so the list reflects changes made while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getIssueList(inspect)
    }

}
