package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * One JSAPI call a web page made to the native bridge. Serializable too, because bundleOf stores
 * a list of these as a Serializable ArrayList, which must survive saving fragment state.
 */
@Parcelize
data class CallLogRecord(
    /* 调用的方法名 */
    val method: String,

    /* 调用参数 */
    val params: String?,

    /* 返回结果 */
    val result: String?,

    /* 调用时间 */
    val time: Long
) : Parcelable, Serializable
