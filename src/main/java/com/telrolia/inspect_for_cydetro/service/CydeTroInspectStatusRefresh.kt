package com.telrolia.inspect_for_cydetro.service

import com.didi.drouter.annotation.Service
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomePageActivity
import inspect.temporary.TemporaryListFragment
import listener.InvalidationListener

/**
 * The river patrol's status refresh, which the patrol page and a saved patrol's detail ask for
 * when a patrol is finished, saved, deleted or uploaded: the home page's saved tab loads its list
 * again, and with it the tab's count.
 */
@Service(function = [InvalidationListener::class], alias = ["cydeTroInspectStatusRefresh"])
class CydeTroInspectStatusRefresh : InvalidationListener {
    override fun onInvalidated(relation: String) {
        BaseApplication.getActivityStack().filterIsInstance<CydeTroHomePageActivity>().forEach { home ->
            home.supportFragmentManager.fragments.filterIsInstance<TemporaryListFragment>()
                .filter { it.view != null }
                .forEach { it.viewModel.getTemporaryInspectList(home.configCode) }
        }
    }
}
