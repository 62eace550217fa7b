/*
 * Lists the snapshot issues attached to an inspect record and lets the user add new ones.
 * observeViewModel reads the editEnable flag and the record from the intent extras, then loads
 * records through the view model. Each list posted to snapshotRecordList is drawn by
 * showSnapshotList. The snapshot button opens CydeTroIssuePageActivity with the latest location
 * fix. When that page returns RESULT_OK, the same load runs again. Loading needs both the record
 * and the snapshot config type. If either is null, the list stays empty.
 */
package com.telrolia.inspect_for_cydetro.issuepage.view.activity

import entity.InspectIssue
import entity.InspectRecord
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.location.filter.AliveLocationFilter
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroSnapshotBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroSnapshotViewModel
import inspect.adapter2.SnapshotAdapter
import bundle.BundleUtils

/**
 * 随手拍页面
 */
class CydeTroSnapshotActivity : BaseActivity<ActivityCydeTroSnapshotBinding, CydeTroSnapshotViewModel>() {
    private var inspectParcel: InspectRecord? = null // 上一个页面传过来的参数
    private var snapshotAdapter: SnapshotAdapter? = null // 随手拍列表的适配器
    private var issueConfigType: IssueConfigType? = null // 发现问题的类型
    private var editEnabled = true // 是否允许编辑的

    /**
     * The launcher is registered as a property initializer, as the Activity Result API requires
     * registration before the activity starts. A result other than RESULT_OK leaves the list
     * unchanged.
     */
    val snapshotLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                reloadSnapshotRecords()
            }
        }

    override fun initToolbar() {
        super.initToolbar()
        // There are two checks in order, the record first and then a location fix. latestResult is
        // read once per click, so a missing fix shows an alert instead of opening the page.
        viewBinding.btnSnapshot.setOnClickListener {
            // 进入随手拍，先取最新定位
            val locationPoint = AliveLocationFilter.latestResult
            if (inspectParcel != null) {
                // 再判断是否获取定位成功
                if (locationPoint != null) {
                    val intent = Intent(this, CydeTroIssuePageActivity::class.java)
                    // The bundle carries the snapshot config, the location, the record and a true
                    // flag under these keys.
                    val extras = BundleUtils.bundleOf(
                        "reportPageConfig" to viewModel.getSnapshotConfig(),
                        "locationPoint" to locationPoint,
                        "inspectParcelable" to inspectParcel,
                        "cydeTroSnapshotIssue" to true
                    )
                    intent.putExtras(extras)
                    snapshotLauncher.launch(intent)
                } else {
                    showAlert("请等待获取定位信息！")
                }
            } else {
                showAlert("巡查状态异常！")
            }
        }
    }

    override fun initView() {
        super.initView()
        // This fires for every list that getSnapshotRecord posts, both the first load and each
        // reload.
        viewModel.snapshotRecordList.observe(this) {
            // 展示最新的列表
            showSnapshotList(it)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Defaults to true both when the key is absent and when there are no extras at all. A
        // false value hides the button, so no new snapshots can be added.
        editEnabled = intent.extras?.getBoolean(
            "editEnable",
            true
        ) ?: true
        if (!editEnabled) {
            viewBinding.btnSnapshot.visibility = View.GONE
        } else {
            viewBinding.btnSnapshot.visibility = View.VISIBLE
        }
        inspectParcel = intent.extras?.getParcelable<InspectRecord>("inspectParcelable")
        // If the config or its type is null, neither this load nor reloadSnapshotRecords fetches
        // anything.
        issueConfigType = viewModel.getSnapshotConfig()?.type
        viewBinding.root.findViewById<TextView>(R.id.tvToolbarTitle).text = "随手拍"

        inspectParcel?.let { inspectRecord ->
            issueConfigType?.let { issueConfigType ->
                viewModel.getSnapshotRecord(inspectRecord.id, issueConfigType)
            }
        }
    }

    override fun requestPermissions() {
    }

    override fun handleNetworkState(state: NetworkState) {
    }

    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    private fun showSnapshotList(snapshotList: List<InspectIssue>?) {
        // Null and empty lists both show the empty-state layout.
        if (!snapshotList.isNullOrEmpty()) {
            viewBinding.flNoSnapshotRecord.visibility = View.GONE
            viewBinding.rvSnapshotRecord.visibility = View.VISIBLE
            inspectParcel?.let {
                // The adapter and layout manager are rebuilt on every emission, and the record,
                // the list and editEnabled are passed in. With a null record, no adapter is set.
                snapshotAdapter = SnapshotAdapter(it, snapshotList, editEnabled)
                viewBinding.rvSnapshotRecord.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                viewBinding.rvSnapshotRecord.adapter = snapshotAdapter
            }
        } else {
            viewBinding.flNoSnapshotRecord.visibility = View.VISIBLE
            viewBinding.rvSnapshotRecord.visibility = View.GONE
        }
    }

    fun reloadSnapshotRecords() {
        // Runs the same guarded load as observeViewModel, and is triggered by the launcher
        // callback.
        inspectParcel?.let { inspectRecord ->
            issueConfigType?.let { issueConfigType ->
                viewModel.getSnapshotRecord(inspectRecord.id, issueConfigType)
            }
        }
    }
}
