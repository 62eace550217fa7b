/*
 * Holds the number format the lock-screen page uses for distance. The repository is a plain
 * DataRepository, and no live data is set up.
 */
package com.telrolia.ecloudinspectbase.screenlock

import app.data2.DataRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 巡检锁屏ViewModel
 */
open class BaseInspectScreenLockViewModel : BaseViewModel<DataRepository<*>>() {
    /**
     * Two decimals, truncated rather than rounded: 3.459 becomes "3.45", and 2 becomes "2.00".
     */
    val decimalFormat = DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }

    override fun initRepository(): DataRepository<Any> = DataRepository()

    override fun initLiveData() {

    }
}
