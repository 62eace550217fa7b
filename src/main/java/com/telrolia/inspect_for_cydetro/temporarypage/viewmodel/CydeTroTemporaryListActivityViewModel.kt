/*
 * Hands CydeTroTemporaryListActivityRepository to the base view model through initRepository. It
 * defines no LiveData, so initLiveData does nothing and the class holds no state of its own.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import com.telrolia.ecloudinspectbase.base.BaseViewModel
import temporaryrepository.CydeTroTemporaryListActivityRepository

class CydeTroTemporaryListActivityViewModel :
    BaseViewModel<CydeTroTemporaryListActivityRepository>() {

    private val cydeTroTemporaryListActivityRepository = CydeTroTemporaryListActivityRepository()

    init {
        initLiveData()
    }

    override fun initRepository(): CydeTroTemporaryListActivityRepository {
        return cydeTroTemporaryListActivityRepository
    }

    override fun initLiveData() {

    }
}
