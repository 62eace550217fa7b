/*
 * Loads the snapshot issue records for one inspection off the main thread and exposes the snapshot
 * issue configuration. getSnapshotRecord starts the base loading state, queries the repository on
 * the IO dispatcher, posts the list and then signals success. Observers of snapshotRecordList
 * receive the result.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import entity.InspectIssue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.inspect2.InspectConfigProvider
import app.cydetro.issue.InspectDatabaseRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CydeTroSnapshotViewModel : BaseViewModel<InspectDatabaseRepository>() {

    private val cydeTroSnapshotRepository = InspectDatabaseRepository()
    lateinit var snapshotRecordList: LiveData<List<InspectIssue>>
        private set
    private lateinit var _snapshotRecordList: MutableLiveData<List<InspectIssue>>

    init {
        initLiveData()
    }

    override fun initRepository(): InspectDatabaseRepository {
        return cydeTroSnapshotRepository
    }

    override fun initLiveData() {
        _snapshotRecordList = MutableLiveData()
        snapshotRecordList = _snapshotRecordList
    }

    fun getSnapshotConfig(): IssueConfig {
        // Throws NullPointerException if the provider returns no snapshot config, so a config must
        // exist before this is called.
        return InspectConfigProvider.getSnapshotConfig()!!
    }

    fun getSnapshotRecord(inspectId: String, reportType: IssueConfigType) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.findReportsByType(inspectId, reportType)
            // postValue is needed because this runs on an IO thread; observers get the value on
            // the main thread.
            _snapshotRecordList.postValue(list)
            loadDataSuccess()
        }
    }
}
