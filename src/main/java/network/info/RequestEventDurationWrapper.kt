package network.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 请求各阶段耗时，单位毫秒
 */
@Parcelize
data class RequestEventDurationWrapper(
    /* DNS 解析 */
    val dnsDuration: Long = 0,

    /* 建立连接 */
    val connectDuration: Long = 0,

    /* TLS 握手 */
    val secureConnectDuration: Long = 0,

    /* 发送请求 */
    val requestDuration: Long = 0,

    /* 接收响应 */
    val responseDuration: Long = 0,

    /* 总耗时 */
    val totalDuration: Long = 0
) : Parcelable
