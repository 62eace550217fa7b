/*
 * Builds the display list of temporarily stored inspection records. On the IO dispatcher it
 * fetches the records for a createTime and wraps each one with its issue count, its clock-in count
 * and a validity flag. It then posts the whole list to temporaryInspectList. Validity comes from
 * requirement-state wrappers, which one of two loaders supplies depending on
 * InspectRuleReader.checkJobId.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.viewmodel

import entity.InspectRecord
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryListWrapper
import com.telrolia.inspect_for_cydetro.bean.RequirementStateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import temporaryrepository.CydeTroTemporaryListRepository
import app.inspect.cydetro.InspectRuleReader
import app.inspect.cydetro.RequirementStateChecker
import app.inspect.cydetro.RequirementStateLoader

class CydeTroTemporaryListViewModel : BaseViewModel<CydeTroTemporaryListRepository>() {

    private val cydeTroTemporaryListRepository = CydeTroTemporaryListRepository()
    lateinit var temporaryInspectList: LiveData<List<CydeTroTemporaryListWrapper>>
        private set
    private lateinit var _temporaryInspectList: MutableLiveData<List<CydeTroTemporaryListWrapper>>

    init {
        initLiveData()
    }

    override fun initRepository(): CydeTroTemporaryListRepository {
        return cydeTroTemporaryListRepository
    }

    override fun initLiveData() {
        _temporaryInspectList = MutableLiveData()
        temporaryInspectList = _temporaryInspectList
    }

    /**
     * 巡查数据有效性
     * 外部判断需要返回RequirementStateWrapper的列表
     * 委托外部接口根据配置规则来判断
     */

    private suspend fun checkInspectValid(inspect: InspectRecord): Boolean {
        var requirementStateWrappers: List<RequirementStateWrapper>
        // When checkJobId returns false, the wrappers come from RequirementStateLoader; otherwise
        // they come from RequirementStateChecker. Both receive the same record.
        if (!InspectRuleReader.checkJobId()) {
            requirementStateWrappers = RequirementStateLoader.load(inspect)
        } else {
            requirementStateWrappers = RequirementStateChecker.load(inspect)
        }
        var valid = true
        // The result is false if any wrapper is invalid and true for an empty list. return@forEach
        // only ends the current lambda call, so later wrappers are still visited, but none can set
        // valid back to true.
        requirementStateWrappers.forEach {
            if (!it.valid) {
                valid = false
                return@forEach
            }
        }
        return valid
    }

    fun getTemporaryInspectList(createTime: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val temporaryInspectRecords =
                repository.getTemporaryRecords(createTime ?: "")
            Logger.e("获取到的暂存巡查数量:" + temporaryInspectRecords?.size)
            val temporaryInspectWrapper = ArrayList<CydeTroTemporaryListWrapper>()
            // If the repository returns null, an empty list is posted. Records are wrapped one at
            // a time in order, so the posted list keeps the repository's order.
            temporaryInspectRecords?.forEach { temporaryInspect ->
                val issueCount = repository.getIssueCount(temporaryInspect).toString()
                val clockInCount = repository.getClockInCount(temporaryInspect).toString()
                //判断巡查是否有效
                val valid = checkInspectValid(temporaryInspect)
                val wrapper = CydeTroTemporaryListWrapper(
                    inspect = temporaryInspect,
                    issueCount = issueCount,
                    clockInCount = clockInCount,
                    validState = valid
                )
                temporaryInspectWrapper.add(wrapper)
            }
            _temporaryInspectList.postValue(temporaryInspectWrapper)
        }
    }

}
