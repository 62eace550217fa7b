/*
 * Loads the temporary inspection records of one type on the IO dispatcher and pairs each record
 * with its issue count from the repository. The result is published through read-only LiveData.
 * The init block must create that LiveData before any observer reads it. initRepository hands the
 * class's own InspectCountRepository instance to the base class.
 */
package com.telrolia.inspect_for_xgy.temporarypage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.inspect.InspectCountRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryInspectBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger

class XgyTemporaryListViewModel : BaseViewModel<InspectCountRepository>() {

    private val xgyTemporaryListRepository = InspectCountRepository()

    /**
     * Lateinit and assigned only by initLiveData; reading either property before that throws
     * UninitializedPropertyAccessException, which is why init calls it at construction.
     */
    private lateinit var _temporaryInspectList: MutableLiveData<List<XgyTemporaryInspectBean>>
    lateinit var temporaryInspectList: LiveData<List<XgyTemporaryInspectBean>>
        private set

    init {
        initLiveData()
    }

    override fun initLiveData() {
        _temporaryInspectList = MutableLiveData()
        temporaryInspectList = _temporaryInspectList
    }

    /**
     * 获取暂存巡查列表
     */
    fun getTemporaryInspectList(type: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null type is sent to the query as an empty string rather than skipping the lookup.
            val inspectList = repository.findRecordsByType(type ?: "")
            Logger.e("获取到的暂存巡查数量:${inspectList?.size}")
            val resultList = mutableListOf<XgyTemporaryInspectBean>()
            // Each record costs a separate countRecords call made one after another, so N records
            // mean N+1 repository calls; a null result list falls through and an empty list is
            // posted.
            inspectList?.forEach {
                val issueCount = repository.countRecords(it)
                resultList.add(XgyTemporaryInspectBean(it, issueCount))
            }
            // postValue is required because this runs off the main thread; rapid repeated calls
            // may coalesce so observers see only the latest list.
            _temporaryInspectList.postValue(resultList)
        }
    }

    override fun initRepository(): InspectCountRepository {
        return xgyTemporaryListRepository
    }
}
