/*
 * Counts the data loads in progress and turns that count into one LiveData loading status for
 * views to observe. Each startLoadingData should be matched by one loadDataSuccess or
 * loadDataFailure, and the status leaves LOADING only when the count falls to zero or below. All
 * status writes go through changeLoadingStatus, so they can come from any thread.
 */
package com.telrolia.ecloudinspectbase.base

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telrolia.ecloudinspectbase.bean.state.LoadingStatus
import log.Logger
import app.repository.InspectRepository as BaseRepository
import java.util.concurrent.atomic.AtomicInteger

/**
 * ViewModel的基类
 */
abstract class BaseViewModel<out T : BaseRepository<*>> : ViewModel() {

    val repository: T by lazy { initRepository() }

    abstract fun initRepository(): T

    var _loadingStatus = MutableLiveData(LoadingStatus.IDLE)
    var loadingStatus: LiveData<LoadingStatus> = _loadingStatus

    val callLoadingCount = AtomicInteger(0)

    abstract fun initLiveData()

    fun configurationReCreateClearData() {
        Logger.e("viewModel配置更改清除livedata数据")
        // A new LiveData object replaces the old one, so observers still attached to the old
        // instance get no further updates until they observe loadingStatus again.
        _loadingStatus = MutableLiveData(LoadingStatus.IDLE)
        loadingStatus = _loadingStatus
        initLiveData()
    }

    fun startLoadingData() {
        callLoadingCount.incrementAndGet()
        changeLoadingStatus(LoadingStatus.LOADING)
    }

    open fun loadDataSuccess() {
        // Example: two loads started give a count of 2; the first to finish drops it to 1 and the
        // status stays LOADING; the second drops it to 0 and sets the final status.
        if (callLoadingCount.decrementAndGet() <= 0) {
            changeLoadingStatus(LoadingStatus.LOAD_SUCCESS)
        }
    }

    open fun loadDataFailure() {
        if (callLoadingCount.decrementAndGet() <= 0) {
            changeLoadingStatus(LoadingStatus.LOAD_FAILURE)
        }
    }

    fun changeLoadingStatus(status: LoadingStatus) {
        // Background threads must use postValue; direct assignment is only allowed on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            _loadingStatus.postValue(status)
        } else {
            _loadingStatus.value = status
        }
    }
}
