/*
 * Shows an inspection record's clock-in entries in a list and opens their media in a preview
 * screen. initVariables reads the InspectRecord and a snapshot flag from the arguments and asks
 * the view model to load the points. initViews observes the resulting list and switches between
 * the RecyclerView and an empty-state image. The fragment is also the adapter's click listener: it
 * turns a tapped entry's images into path and extension lists for MediaPreviewActivity.
 */
package app.cydetro.issue2

import android.view.View
import app.repository.BaseFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolia.ecloudbase.preview.MediaPreviewActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.bean.ClockInRecordData
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroClockInRecordListBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroClockInRecordListFragmentViewModel
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroClockInRecordListViewModel
import inspect.adapter2.ClockInRecordAdapter
import entity.InspectRecord
import navigation.ActivityNavigator
import bundle.BundleUtils

class ClockInRecordListFragment :
    BaseFragment<FragmentCydeTroClockInRecordListBinding, CydeTroClockInRecordListViewModel, CydeTroClockInRecordListFragmentViewModel>(),
    ClockInRecordAdapter.ClockInRecordClickListener {
    private var clockInAdapter: ClockInRecordAdapter? = null
    override fun initViews() {
        super.initViews()
        viewModel.clockInDataRecordList.observe(this) { clockInDataList ->
            if (clockInDataList.isNotEmpty()) {
                viewBinding.rvClockInList.visibility = View.VISIBLE
                viewBinding.ivNoClockInData.visibility = View.GONE
                // Each emission builds a new adapter over a mutable copy of the list instead of
                // updating the old one, so earlier adapter state is discarded.
                clockInAdapter = ClockInRecordAdapter(clockInDataList.toMutableList(), this)
                viewBinding.rvClockInList.layoutManager = LinearLayoutManager(baseActivity)
                viewBinding.rvClockInList.adapter = clockInAdapter
            } else {
                viewBinding.rvClockInList.visibility = View.GONE
                viewBinding.ivNoClockInData.visibility = View.VISIBLE
            }
        }
    }

    override fun initVariables() {
        super.initVariables()
        val inspectRecord: InspectRecord? = arguments?.getParcelable("inspectParcelable")
        val includeSnapshot: Boolean = arguments?.getBoolean("includeSnapshot") ?: false
        // Without an InspectRecord argument no load is requested and the list stays empty. The
        // snapshot flag defaults to false when it is absent.
        inspectRecord?.let { viewModel.getClockInPointList(it, includeSnapshot) }
    }

    override fun getPermissions(): MutableList<String> {
        return mutableListOf()
    }

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    override fun onItemClick(position: Int, recordData: ClockInRecordData) {
        val pathList = arrayListOf<String>()
        val typeList = arrayListOf<String>()
        for (wrapper in recordData.clockInImgList) {
            pathList.add(wrapper.path)
            // Type 0 maps to .jpg and any other value to .mp4, one entry per image, so typeList
            // stays index-aligned with pathList.
            if (wrapper.type == 0) typeList.add(".jpg")
            else typeList.add(".mp4")
        }
        // "index" carries the tapped row's position in the record list.
        ActivityNavigator.startActivity(
            MediaPreviewActivity::class.java,
            BundleUtils.createBundle("path" to pathList, "type" to typeList, "index" to position)
        )
    }
}
