/*
 * Holds one captured HTTP exchange: general info, timing, and the request and response headers and
 * bodies, made Parcelable for passing between Android components.
 */
package inspect.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import network.info.GeneralInfoWrapper
import network.info.RequestEventDurationWrapper

/**
 * requestDuration is a var with a null default, so it can be filled in after construction.
 */
@Parcelize
data class RequestStatisticsData(
        val generalInfo: GeneralInfoWrapper,
        var requestDuration: RequestEventDurationWrapper? = null,
        val requestHeader: Map<String, List<String>>,
        val requestBody: String? =null,
        val responseHeader: Map<String, List<String>>,
        val responseBody: String
) : Parcelable
