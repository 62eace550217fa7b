/*
 * Shows the snapshots recorded for one temporary inspection. initVariables reads the inspection
 * record and the snapshot list from the arguments, then setupRecyclerView builds a
 * SnapshotAdapter, which needs both. With an empty list or no record, it shows the no-data image
 * instead.
 */
package inspect.temporary

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.repository.BaseFragment
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroTemporarySnapshotDetailBinding
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryDetailViewModel
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporarySnapshotDetailViewModel
import inspect.adapter2.SnapshotAdapter
import entity.InspectIssue
import entity.InspectRecord

class TemporarySnapshotDetailFragment :
    BaseFragment<FragmentCydeTroTemporarySnapshotDetailBinding, CydeTroTemporaryDetailViewModel, CydeTroTemporarySnapshotDetailViewModel>() {

    private var inspect: InspectRecord? = null
    private var snapshots: List<InspectIssue>? = null
    private lateinit var adapter: SnapshotAdapter

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    override fun initVariables() {
        super.initVariables()
        inspect = arguments?.getParcelable("inspectParcelable")
        snapshots = arguments?.getParcelableArrayList("temporarySnapshotList")
        setupRecyclerView()
    }

    override fun getPermissions(): MutableList<String> =
        mutableListOf()

    private fun setupRecyclerView() {
        snapshots?.let {
            // The null check on inspect is needed because the adapter takes a non-null record. A
            // null snapshot list skips the whole block and leaves the views as they are.
            if (it.isNotEmpty() && inspect != null) {
                viewBinding.ivNoData.visibility = View.GONE
                viewBinding.rvSnapshotDetailShow.apply {
                    layoutManager = LinearLayoutManager(this@TemporarySnapshotDetailFragment.context)
                    // inspect is a mutable property, so the check above cannot smart-cast it and
                    // it is unwrapped with !!.
                    this@TemporarySnapshotDetailFragment.adapter = SnapshotAdapter(inspect!!, it, false)
                    adapter = this@TemporarySnapshotDetailFragment.adapter
                }
            } else {
                viewBinding.ivNoData.visibility = View.VISIBLE
            }

        }

    }

}
