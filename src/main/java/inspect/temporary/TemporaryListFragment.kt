/*
 * Lists the temporary inspections for the host activity's config code and opens the detail page
 * for a tapped one. The view model fetches the list in initVariables and again in every onResume.
 * The observer registered in initViews switches between the list and the empty image and rebuilds
 * the adapter. When the host is CydeTroHomePageActivity, it also sets that activity's task badge
 * to the list size. Taps come back through onItemClick, which passes the wrapped record on.
 */
package inspect.temporary

import navigation.ActivityNavigator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.repository.BaseFragment
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryListWrapper
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroTemporaryListBinding
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomePageActivity
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroHomePageViewModel
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryListViewModel
import inspect.adapter2.TemporaryListAdapter
import androidx.core.os.bundleOf

class TemporaryListFragment : BaseFragment<FragmentCydeTroTemporaryListBinding, CydeTroHomePageViewModel, CydeTroTemporaryListViewModel>(),
    TemporaryListAdapter.OnItemClickListener {

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    override fun initVariables() {
        super.initVariables()
        // configCode is read through a nullable baseActivity, so a missing activity passes null to
        // the view model.
        viewModel.getTemporaryInspectList(baseActivity?.configCode)
    }

    override fun getPermissions(): MutableList<String> =
        mutableListOf()

    override fun initViews() {
        super.initViews()
        viewModel.temporaryInspectList.observe(this) { it ->
            if (it != null && it.isNotEmpty()) {
                displayContent()
                updateList(it)
                if (baseActivity is CydeTroHomePageActivity) {
                    (baseActivity as CydeTroHomePageActivity).updateTaskBadge(it.size)
                }
            } else {
                displayEmpty()
                if (baseActivity is CydeTroHomePageActivity) {
                    (baseActivity as CydeTroHomePageActivity).updateTaskBadge(0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //从详情页返回时刷新临时巡检列表
        viewModel.getTemporaryInspectList(baseActivity?.configCode)
    }

    private fun displayContent() {
        viewBinding.ivNoTemporary.visibility = View.GONE
        viewBinding.rvTemporaryList.visibility = View.VISIBLE
    }

    private fun displayEmpty() {
        viewBinding.ivNoTemporary.visibility = View.VISIBLE
        viewBinding.rvTemporaryList.visibility = View.GONE
    }

    private fun updateList(temporaryInspectList: List<CydeTroTemporaryListWrapper>) {
        // A new adapter is built on every emission over a mutable copy, so the adapter never holds
        // the observed list itself.
        val adapter = TemporaryListAdapter(temporaryInspectList.toMutableList(), this)
        viewBinding.rvTemporaryList.layoutManager = LinearLayoutManager(baseActivity)
        viewBinding.rvTemporaryList.adapter = adapter
    }

    override fun onItemClick(position: Int, inspectWrapper: CydeTroTemporaryListWrapper) {
        // Only the record inside the wrapper is passed, under "inspectParcelable", the key the
        // issue and snapshot detail fragments read.
        ActivityNavigator.startActivity(
            "com.telrolia.inspect_for_cydetro.temporarypage.view.activity.CydeTroTemporaryDetailActivity",
            bundleOf("inspectParcelable" to inspectWrapper.inspect)
        )
    }
}
