/*
 * Hands CydeTroTemporaryClockInDetailRepository to the base view model through initRepository. It
 * defines no LiveData, so initLiveData does nothing and the class holds no state of its own.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import com.telrolia.ecloudinspectbase.base.BaseViewModel
import temporaryrepository.CydeTroTemporaryClockInDetailRepository

class CydeTroTemporaryClockInDetailViewModel :
    BaseViewModel<CydeTroTemporaryClockInDetailRepository>() {

    private val cydeTroTemporaryClockInDetailRepository = CydeTroTemporaryClockInDetailRepository()

    init {
        initLiveData()
    }

    override fun initRepository(): CydeTroTemporaryClockInDetailRepository {
        return cydeTroTemporaryClockInDetailRepository
    }

    override fun initLiveData() {
    }
}
