/*
 * Hands CydeTroTemporaryIssueDetailRepository to the base view model through initRepository. It
 * defines no LiveData, so initLiveData does nothing and the class holds no state of its own.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import com.telrolia.ecloudinspectbase.base.BaseViewModel
import temporaryrepository.CydeTroTemporaryIssueDetailRepository

class CydeTroTemporaryIssueDetailViewModel :
    BaseViewModel<CydeTroTemporaryIssueDetailRepository>() {

    private val cydeTroTemporaryIssueDetailRepository = CydeTroTemporaryIssueDetailRepository()

    init {
        initLiveData()
    }

    override fun initRepository(): CydeTroTemporaryIssueDetailRepository {
        return cydeTroTemporaryIssueDetailRepository
    }

    override fun initLiveData() {

    }
}
