/*
 * Hosts a clock-in record list screen. Once view-model observation starts, it reads the inspection
 * from the launching intent, sets the title and embeds a ClockInRecordListFragment that receives
 * the same inspection with snapshots included.
 */
package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import entity.InspectRecord

import android.widget.TextView

import app.cydetro.issue2.ClockInRecordListFragment

import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroClockInRecordListBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroClockInRecordListViewModel

import bundle.BundleUtils

class CydeTroClockInRecordListActivity :
    BaseActivity<ActivityCydeTroClockInRecordListBinding, CydeTroClockInRecordListViewModel>() {

    private var inspect: InspectRecord? = null

    override fun handleNetworkState(state: NetworkState) {}

    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        val bundle = intent.extras
        // Stays null when the intent carries no extras or no such key, and that null is still
        // forwarded to the fragment.
        inspect = bundle?.getParcelable("inspectParcelable")
        viewBinding.root.findViewById<TextView>(R.id.tvTitle).text = "照片记录"
        showRecordListFragment()
    }

    /**
     * Builds a new fragment on each call and passes its inputs through arguments rather than
     * setters, so they survive fragment recreation.
     */
    private fun showRecordListFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val recordListFragment = ClockInRecordListFragment()
        recordListFragment.arguments = BundleUtils.bundleOf(
            "inspectParcelable" to inspect,
            "includeSnapshot" to true
        )
        if (!recordListFragment.isAdded) {
            transaction.add(
                viewBinding.flClockInFragment.id,
                recordListFragment,
                "ClockInRecordList"
            )
                .commit()
        } else {
            transaction.show(recordListFragment).commit()
        }
    }

}
