/*
 * Connects the clock-in record list screen to its repository and exposes no LiveData; initLiveData
 * intentionally does nothing.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import repo.NanPingClockInRecordListRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel

class CydeTroClockInRecordListViewModel : BaseViewModel<NanPingClockInRecordListRepository>() {

    private val cydeTroClockInRecordListRepository = NanPingClockInRecordListRepository()

    override fun initRepository(): NanPingClockInRecordListRepository {
        return cydeTroClockInRecordListRepository
    }

    override fun initLiveData() {
    }

    init {
        initLiveData()
    }
}
