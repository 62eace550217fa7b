/*
 * Hands CydeTroTemporarySnapshotDetailRepository to the base view model through initRepository.
 * initLiveData, which init calls, is empty, so the class exposes no observable state of its own.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import com.telrolia.ecloudinspectbase.base.BaseViewModel
import temporaryrepository.CydeTroTemporarySnapshotDetailRepository

class CydeTroTemporarySnapshotDetailViewModel :
    BaseViewModel<CydeTroTemporarySnapshotDetailRepository>() {

    private val cydeTroTemporarySnapshotDetailRepository =
        CydeTroTemporarySnapshotDetailRepository()

    init {
        initLiveData()
    }

    override fun initRepository(): CydeTroTemporarySnapshotDetailRepository {
        return cydeTroTemporarySnapshotDetailRepository
    }

    override fun initLiveData() {

    }
}
