/*
 * Hosts the page that lists temporarily saved inspection records, reached through the router path
 * above. The page has no list UI of its own. When the base activity calls observeViewModel, the
 * override sets the title and adds a TemporaryListFragment into the flTemporaryListFragment
 * container. The config code comes from InspectConfigProvider rather than the intent. Network
 * state changes are ignored, and no runtime permissions are requested.
 */
package com.telrolia.inspect_for_xgy.temporarypage.view.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.didi.drouter.annotation.Router
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_xgy.databinding.ActivityXgyTemporaryListBinding
import com.telrolia.inspect_for_xgy.temporarypage.viewmodel.XgyTemporaryActivityListViewModel
import inspect2.InspectConfigProvider
import xgy.temporary.TemporaryListFragment

/**
 * 暂存巡查记录列表页
 */
@Router(path = "/ytinspect/cache")
class XgyTemporaryListActivity : BaseActivity<ActivityXgyTemporaryListBinding, XgyTemporaryActivityListViewModel>() {

    /**
     * The suffix from InspectConfigProvider is returned as is, so the extras of the launching
     * intent play no part here.
     */
    override val configCodeFromIntent: String get() {
        return InspectConfigProvider.suffix
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The title TextView is looked up by id from the base module's R, not through a generated
        // binding field.
        viewBinding.root.findViewById<TextView>(R.id.tv_title).text = "暂存记录"
        showTemporaryListFragment()
    }

    fun showTemporaryListFragment() {
        val temporaryFragment: Fragment = TemporaryListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        if (!temporaryFragment.isAdded) {
            transaction.add(viewBinding.flTemporaryListFragment.id, temporaryFragment)
        }
        transaction.show(temporaryFragment)
        transaction.commit()
    }

    /**
     * An empty list means the base activity has no permissions to request for this page.
     */
    override fun getRequestPermissions(): List<String> {
        return emptyList()
    }

    override fun handleNetworkState(state: NetworkState) {

    }
}
