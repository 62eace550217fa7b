/*
 * Hosts the pending-report list screen. When the base class calls observeViewModel, it sets the
 * title and puts a TemporaryListFragment into the frame layout. If a fragment is already
 * registered under the fragment tag, it reuses that one instead of creating a new one.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.view.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.inspect2.InspectConfigProvider
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroTemporaryListBinding
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryListActivityViewModel
import inspect.temporary.TemporaryListFragment

class CydeTroTemporaryListActivity :
    BaseActivity<ActivityCydeTroTemporaryListBinding, CydeTroTemporaryListActivityViewModel>() {

    override fun observeViewModel() {
        super.observeViewModel()
        viewBinding.root.findViewById<TextView>(R.id.tvTitle).text = "待上报"
        // Looking up the tag first means a fragment that the manager restored after recreation is
        // reused, so a duplicate is not stacked on top of it.
        showFragment(
            supportFragmentManager.findFragmentByTag("CydeTroTemporaryListFragment")
                ?: TemporaryListFragment()
        )
    }

    private fun showFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A new fragment is attached under the same tag that the lookup in observeViewModel uses;
        // a fragment that is already added is only shown.
        if (!fragment.isAdded) {
            fragmentTransaction.add(
                viewBinding.flTemporaryListFragmentRoot.id,
                fragment,
                "CydeTroTemporaryListFragment"
            ).commit()
        } else {
            fragmentTransaction.show(fragment)
                .commit()
        }
    }

    override val configCodeFromIntent: String get() {
        return InspectConfigProvider.suffix
    }

    override fun getRequestPermissions(): List<String>? {
        return emptyList()
    }

    override fun handleNetworkState(networkState: NetworkState) {

    }
}
