/*
 * Shows the issues of one temporary inspection in a list and opens a read-only issue page when one
 * is tapped. initVariables reads the inspection record and the issue list from the fragment
 * arguments, then setupRecyclerView either builds a TemporaryIssueAdapter over the list or shows
 * the no-data image. The adapter reports taps through onIssueSelected, which reuses the stored
 * record, so the arguments are read before any tap can arrive.
 */
package inspect.temporary

import entity.InspectRecord
import navigation.ActivityNavigator
import android.view.View
import app.repository.BaseFragment
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryIssueDetailBean
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroTemporaryIssueDetailBinding
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryDetailViewModel
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryIssueDetailViewModel
import inspect.adapter2.TemporaryIssueAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.os.bundleOf

class TemporaryIssueDetailFragment :
    BaseFragment<FragmentCydeTroTemporaryIssueDetailBinding, CydeTroTemporaryDetailViewModel, CydeTroTemporaryIssueDetailViewModel>(),
    TemporaryIssueAdapter.TemporaryIssueClickListener {

    private var inspect: InspectRecord? = null
    /**
     * Stays null when the "temporaryIssueDetailBean" argument is missing, and then
     * setupRecyclerView changes no view at all.
     */
    private var issues: List<CydeTroTemporaryIssueDetailBean>? = null
    private lateinit var adapter: TemporaryIssueAdapter

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    override fun initVariables() {
        super.initVariables()
        inspect = arguments?.getParcelable("inspectParcelable")
        issues = arguments?.getParcelableArrayList("temporaryIssueDetailBean")
        // Must come after both argument reads, since the list and its adapter are built from
        // issues.
        setupRecyclerView()
    }

    override fun getPermissions(): MutableList<String> =
        mutableListOf()

    override fun onIssueSelected(position: Int, issueWrapper: CydeTroTemporaryIssueDetailBean) {
        // Opens the issue page by class name, passing the stored record and the tapped bean's
        // issue with editing switched off.
        ActivityNavigator.startActivity(
            "com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity",
            bundleOf("inspectParcelable" to inspect, "editEnable" to false, "bindIssueParcelable" to issueWrapper.issue, "editEnable" to false)
        )
    }

    private fun setupRecyclerView() {
        issues?.let {
            if (it.isNotEmpty()) {
                viewBinding.ivNoData.visibility = View.GONE
                viewBinding.rvIssueDetailShow.apply {
                    layoutManager = LinearLayoutManager(this@TemporaryIssueDetailFragment.context)
                    // The adapter is kept in the field as well as set on the RecyclerView, and the
                    // fragment itself is its click listener.
                    this@TemporaryIssueDetailFragment.adapter = TemporaryIssueAdapter(it, this@TemporaryIssueDetailFragment)
                    adapter = this@TemporaryIssueDetailFragment.adapter
                }
            } else {
                viewBinding.ivNoData.visibility = View.VISIBLE
            }

        }

    }

}
