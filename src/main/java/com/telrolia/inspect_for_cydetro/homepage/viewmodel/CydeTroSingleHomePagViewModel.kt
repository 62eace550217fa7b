/*
 * Binds the single-home page to a NanPingSingleHomeRepository. It keeps no live data, so
 * initLiveData and the init block that calls it do nothing.
 */
package com.telrolia.inspect_for_cydetro.homepage.viewmodel

import com.telrolia.ecloudinspectbase.base.BaseViewModel
import repository.NanPingSingleHomeRepository

class CydeTroSingleHomePagViewModel : BaseViewModel<NanPingSingleHomeRepository>() {

    override fun initRepository(): NanPingSingleHomeRepository {
        return cydeTroSingleHomeRepository
    }

    override fun initLiveData() {

    }

    private val cydeTroSingleHomeRepository = NanPingSingleHomeRepository()

    init {
        initLiveData()
    }

}
