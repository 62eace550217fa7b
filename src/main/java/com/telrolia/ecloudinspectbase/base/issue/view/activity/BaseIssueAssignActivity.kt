/*
 * A base activity for choosing assignees, with its view and view model left generic. It reads the
 * incoming actor JSON string from the intent extras, then calls the subclass hook onDataLoaded.
 * finishWithResult returns the view model's selected actor JSON to the caller with RESULT_OK.
 */
package com.telrolia.ecloudinspectbase.base.issue.view.activity

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueAssignViewModel
import com.telrolia.ecloudinspectbase.bean.state.NetworkState

/**
 * desc   : 上报指派
 */
abstract class BaseIssueAssignActivity<VB : ViewBinding, VM : BaseIssueAssignViewModel<*>> : BaseActivity<VB, VM>() {

    /**
     * Holds the string passed under ARGUMENTS_ACTOR_JSON_STRING. It stays empty when the extra is
     * missing.
     */
    var actorJsonString = ""

    companion object {
        const val ARGUMENTS_ACTOR_JSON_STRING = "baseIssueActorJsonString"
        /**
         * The result extra key that finishWithResult fills. The calling screen reads the selected
         * actors under this key.
         */
        const val KEY_COMMON_ACTOR_RESULT = "baseIssueActorResult"
    }

    override fun getRequestPermissions(): List<String>
        = emptyList()

    override fun observeViewModel() {
        super.observeViewModel()
        // This line runs before onDataLoaded, so subclasses see actorJsonString already filled
        // when the hook runs.
        actorJsonString = intent.extras?.getString(ARGUMENTS_ACTOR_JSON_STRING) ?: ""
        onDataLoaded()
    }

    abstract fun onDataLoaded()

    override fun handleNetworkState(state: NetworkState) {
    }

    /**
     * Puts viewModel.selectedActorJsonString() under KEY_COMMON_ACTOR_RESULT, sets RESULT_OK, and
     * then closes the screen.
     */
    open fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtras(
                bundleOf(
                    KEY_COMMON_ACTOR_RESULT to viewModel.selectedActorJsonString()
                )
            )
        })
        finish()
    }
}
