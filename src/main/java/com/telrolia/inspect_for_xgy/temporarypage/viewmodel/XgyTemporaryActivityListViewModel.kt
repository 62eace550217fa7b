/*
 * Supplies the list page's base view model with an InspectRecordProvider built alongside it as its
 * repository; it sets up no LiveData of its own.
 */
package com.telrolia.inspect_for_xgy.temporarypage.viewmodel

import app.inspect.InspectRecordProvider
import com.telrolia.ecloudinspectbase.base.BaseViewModel

/**
 * 暂存巡查记录列表ViewModel
 */
class XgyTemporaryActivityListViewModel : BaseViewModel<InspectRecordProvider>() {
    private val xgyTemporaryActivityListRepository = InspectRecordProvider()

    override fun initLiveData() {

    }

    override fun initRepository(): InspectRecordProvider {
        return xgyTemporaryActivityListRepository
    }
}
