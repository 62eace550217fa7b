/*
 * Holds the actor list for one assignment tab. getActorData reads the parcelable list stored in
 * the fragment's arguments, keeps it in actorData and publishes it through actorContent for the
 * fragment to observe. Each call replaces the previous list.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import repo.NanPingIssueAssignFragmentRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorItemData

class CydeTroIssueAssignFragmentViewModel :
    BaseViewModel<NanPingIssueAssignFragmentRepository>() {

    private var actorData: List<CydeTroIssueActorItemData>? = null

    private val cydeTroIssueAssignFragmentRepository = NanPingIssueAssignFragmentRepository()

    override fun initRepository(): NanPingIssueAssignFragmentRepository {
        return cydeTroIssueAssignFragmentRepository
    }

    /**
     * Initialized only by initLiveData, which the init block runs at construction.
     */
    private lateinit var _actorContent: MutableLiveData<List<CydeTroIssueActorItemData>>

    lateinit var actorContent: LiveData<List<CydeTroIssueActorItemData>>
        private set

    override fun initLiveData() {
        _actorContent = MutableLiveData()
        actorContent = _actorContent
    }

    init {
        initLiveData()
    }

    /**
     * The key must match the one CydeTroIssueAssignViewModel writes. Missing arguments or a
     * missing key leave actorContent unset. Setting value requires the main thread.
     */
    fun getActorData(arguments: Bundle?) {
        actorData = arguments?.getParcelableArrayList("cydeTroIssueActorData")
        actorData?.also {
            // A list that is present but empty is still published, so observers can tell it apart
            // from missing arguments.
            _actorContent.value = it
        }
    }
}
