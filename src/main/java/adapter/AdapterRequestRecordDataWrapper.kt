/*
 * Immutable row model that pairs display strings for one request record with its full statistics
 * data.
 */
package adapter

import inspect.data.RequestStatisticsData

data class AdapterRequestRecordDataWrapper(
    val url:String,
    val method:String,
    val status:String,
    val contentType:String,
    val duration:String,
    val size:String,
    val date:String,
    val fullData:RequestStatisticsData
)
