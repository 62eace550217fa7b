/*
 * Drives the issue assignment screen. parseActorData turns a JSON array into tab data.
 * getFragmentListFromTabDataList builds one IssueAssignFragment per tab, with that tab's actor
 * items in its arguments. All fragments share one listener that records the tapped actor, and
 * selectedActorJsonString later serializes that choice, or returns null when nothing was picked.
 * The selection is a single field, so a pick in any tab replaces a pick made in another.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import app.core.AppConfig
import repo.NanPingIssueAssignRepository
import app.cydetro.issue2.IssueAssignFragment
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueAssignViewModel
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorData
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorItemData
import inspect.adapter2.IssueAssignAdapter
import androidx.core.os.bundleOf

class CydeTroIssueAssignViewModel : BaseIssueAssignViewModel<NanPingIssueAssignRepository>() {

    private val actorDataToken = object : TypeToken<List<CydeTroIssueActorData>>() {}.type
    /**
     * Stays null until an actor is tapped; initLiveData clears it again.
     */
    private var currentSelectActor: CydeTroIssueActorItemData? = null
    private val cydeTroIssueAssignRepository = NanPingIssueAssignRepository()

    override fun initRepository(): NanPingIssueAssignRepository {
        return cydeTroIssueAssignRepository
    }

    override fun initLiveData() {
        currentSelectActor = null
    }

    init {
        initLiveData()
    }

    fun parseActorData(actorJsonString: String): List<CydeTroIssueActorData> {
        // Expects a JSON array of tab objects matching CydeTroIssueActorData.
        return AppConfig.gson.fromJson(actorJsonString, actorDataToken)
    }

    fun getFragmentListFromTabDataList(tabDataList: List<CydeTroIssueActorData>): List<IssueAssignFragment> {
        val fragmentList = mutableListOf<IssueAssignFragment>()
        tabDataList.forEach {
            val fragment = IssueAssignFragment()
            // This key must match the one CydeTroIssueAssignFragmentViewModel.getActorData reads.
            val myBundle = bundleOf(
                "cydeTroIssueActorData" to it.data
            )
            // Every fragment gets the same listener instance, which writes to the shared
            // selection.
            fragment.setAssignListener(riverIssueActorClickListener)
            fragment.arguments = myBundle
            fragmentList.add(fragment)
        }
        return fragmentList
    }

    override fun selectedActorJsonString(): String? {
        return currentSelectActor?.let {
            AppConfig.gson.toJson(it)
        }
    }

    fun getCurrentSelectActor(): CydeTroIssueActorItemData? {
        return currentSelectActor
    }

    /**
     * Inner so that it can write this view model's selection; the position argument is not used.
     */
    private inner class ActorClickListener : IssueAssignAdapter.ActorSelectListener {
        override fun onActorSelected(data: CydeTroIssueActorItemData, position: Int) {
            currentSelectActor = data
        }
    }

    private val riverIssueActorClickListener = ActorClickListener()

}
