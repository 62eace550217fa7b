/*
 * Lists temporary inspection points for the current config code and opens a detail screen when one
 * is tapped. initViews observes the view model's list. A null or empty list shows the placeholder
 * image; otherwise a new adapter is bound. In both cases the home page activity's tab badge gets
 * the count. initVariables and onResume both request the list, so it is fetched at setup and
 * fetched again each time the fragment resumes.
 */
package xgy.temporary

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.repository.BaseFragment
import bundle.BundleUtils
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryInspectBean
import com.telrolia.inspect_for_xgy.databinding.FragmentXgyTemporaryListLayoutBinding
import com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity
import com.telrolia.inspect_for_xgy.homepage.viewmodel.XgyHomePageViewModel
import com.telrolia.inspect_for_xgy.temporarypage.view.activity.XgyTemporaryInspectDetailActivity
import com.telrolia.inspect_for_xgy.temporarypage.viewmodel.XgyTemporaryListViewModel
import inspect.adapter.TemporaryInspectAdapter
import navigation.ActivityNavigator

class TemporaryListFragment :
    BaseFragment<FragmentXgyTemporaryListLayoutBinding, XgyHomePageViewModel, XgyTemporaryListViewModel>(),
    TemporaryInspectAdapter.TemporaryInspectClickListener {

    /**
     * An empty list: this screen declares no permissions.
     */
    override fun getPermissions(): MutableList<String> {
        return mutableListOf()
    }

    private fun showListLayout() {
        viewBinding.ivNoTemporary.visibility = View.GONE
        viewBinding.rvTemporaryList.visibility = View.VISIBLE
    }

    private fun showEmptyLayout() {
        viewBinding.ivNoTemporary.visibility = View.VISIBLE
        viewBinding.rvTemporaryList.visibility = View.GONE
    }

    /**
     * Builds a new adapter on each emission instead of updating the old one, so the list always
     * shows the latest data.
     */
    private fun setupRecyclerView(temporaryInspectList: List<XgyTemporaryInspectBean>) {
        val temporaryInspectAdapter = TemporaryInspectAdapter(temporaryInspectList, this)
        viewBinding.rvTemporaryList.layoutManager = LinearLayoutManager(baseActivity)
        viewBinding.rvTemporaryList.adapter = temporaryInspectAdapter
    }

    override fun initViews() {
        super.initViews()
        // With the fragment as lifecycle owner, updates arrive only while it is at least started.
        viewModel.temporaryInspectList.observe(
            this,
            Observer<List<XgyTemporaryInspectBean>?> { temporaryInspectList ->
                if (temporaryInspectList.isNullOrEmpty()) {
                    showEmptyLayout()
                    // The badge is set only when the host is the home page activity; under any
                    // other host only the layout changes.
                    if (baseActivity is XgyHomePageActivity) {
                        (baseActivity as XgyHomePageActivity).setTabBadgeCount(0)
                    }
                } else {
                    showListLayout()
                    setupRecyclerView(temporaryInspectList)
                    if (baseActivity is XgyHomePageActivity) {
                        (baseActivity as XgyHomePageActivity).setTabBadgeCount(
                            temporaryInspectList.size
                        )
                    }
                }
            }
        )
    }

    override fun initVariables() {
        super.initVariables()
        // configCode is null when no activity is attached, and the view model receives that null
        // as it is.
        viewModel.getTemporaryInspectList(baseActivity?.configCode)
    }

    override fun onItemClick(item: XgyTemporaryInspectBean, position: Int) {
        //临时巡检点
        ActivityNavigator.startActivity(
            XgyTemporaryInspectDetailActivity::class.java,
            BundleUtils.bundleOf(
                "inspectParcelable" to item.inspect
            )
        )
    }

    /**
     * Network state changes are ignored here.
     */
    override fun onNetworkStateChanged(networkState: NetworkState) {
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so the list and badge are fetched again when the user comes back
        // to this screen.
        viewModel.getTemporaryInspectList(baseActivity?.configCode)
    }

}
