/*
 * Measures bytes sent by the device since the last markTxBytes call, using TrafficStats totals.
 * Before any mark lastTxBytes is 0, so the delta equals the whole total.
 */
package util

import android.net.TrafficStats
import java.text.DecimalFormat

/**
 * 网络流量工具类
 */
object TrafficMonitor {
    val decimalFormat = DecimalFormat("#0.000")

    var lastUploadedBytes: Long = -2

    var lastTxBytes: Long = 0
    var lastRxBytes: Long = -2

    fun getTxBytesSinceMark(): Long {
        return TrafficStats.getTotalTxBytes() - lastTxBytes
    }

    //记录当前的发送字节总数
    fun markTxBytes() {
        lastTxBytes = TrafficStats.getTotalTxBytes()
    }
}
