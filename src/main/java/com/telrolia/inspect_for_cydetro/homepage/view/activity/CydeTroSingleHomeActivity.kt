/*
 * Hosts a single CydeTroSingleHomeFragment in a container: on first creation onCreate adds it, and
 * on recreation the fragment manager restores it. initData sets the status bar style; the activity
 * requests no permissions and ignores network state.
 */
package com.telrolia.inspect_for_cydetro.homepage.view.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.didi.drouter.annotation.Router
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroSingleHomeBinding
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroSingleHomePagViewModel
import util.ScreenUtils
import cydetro.homepage.CydeTroSingleHomeFragment

@Router(path = "/cydetro/single/MainPage")
class CydeTroSingleHomeActivity : BaseActivity<ActivityCydeTroSingleHomeBinding, CydeTroSingleHomePagViewModel>() {
    /**
     * 显示一个Fragment
     */
    private fun showFragment(fragment: Fragment) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Adds the fragment under a fixed tag the first time; if it is already added, it is only
        // shown again.
        if (!fragment.isAdded) {
            beginTransaction.add(R.id.fragmentContainer, fragment, "CydeTroSingleHomeActivity").commit()
        } else {
            beginTransaction.show(fragment).commit()
        }
    }

    override fun initData() {
        ScreenUtils.setStatusBarStyle(this, false, false)
    }

    override fun handleNetworkState(state: NetworkState) {}

    override fun getRequestPermissions(): List<String> =
        emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on a fresh start, because after recreation the restored fragment
        // is already in the container and adding another would duplicate it.
        if (savedInstanceState == null) {
            showFragment(CydeTroSingleHomeFragment())
        }
    }
}
