package network.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 基本信息
 */
@Parcelize
data class GeneralInfoWrapper(
    /* 连接地址 */
    val url: String,

    /* 响应类型 */
    val contentType: String,

    /* 状态码 */
    val statusCode: Int,

    /* 请求方式 */
    val requestMethod: String,

    /* 解析耗时 */
    val parserDuration: Long,

    /* 响应大小 */
    val bodySize: Long,

    /* 时间 */
    val requestDate: Long

) : Parcelable
