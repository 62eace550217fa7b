/*
 * Decides whether each AMap fix is a usable trajectory point through an ordered series of
 * early-return checks. The checks cover fix failure, the first point of a session, GPS zero speed,
 * absolute speed, identical position, speed-change rate, distance rate and type-specific accuracy.
 * With filtering on, every return, whether accepted or rejected, moves previousLocation to the
 * current point, so each fix is judged only against the one just before it and filter must be
 * called in fix order. Accepted points are stored in latestResult, whose setter mirrors them into
 * a LiveData. fixTimestamp may rewrite a point's time before the time-based checks.
 */
package app.location.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContext
import bridge.ModuleBridgeLoader
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import org.json.JSONException
import log.Logger
import java.util.Locale
import java.util.UUID
import kotlin.math.abs

/**
 * 筛选掉无效的定位点
 * @see AMapLocation#getLocationType
 */
object LocationFilter {

    /**
     * Nothing in this object changes it, so two fixes within 0.0001 degrees on both axes are
     * rejected.
     */
    private var samePositionAllowed = false

    /**
     * When true, any GPS fix with a speed below 0.0001 m/s is rejected; this includes a stationary
     * device and negative reported speeds.
     */
    private var gpsSpeedCheckEnabled = true



    /**
     * 最大允许的速度 m/s
     */
    private var maxSpeed: Float = 27.8f
    /**
     * 最大允许的速度变化 m/s
     */
    private var maxSpeedChangeRate: Float = 4f
    /**
     * 最大允许的距离变化率 m/s
     */
    private var maxDistanceChangeRate = 4.0f
    /**
     * Accuracy limits in metres, chosen by locationType: GPS, WIFI or CELL, and every other type.
     */
    private var maxGpsAccuracy = 100f
    private var maxNetworkAccuracy = 200f
    private var maxOtherAccuracy = 300f



    private val jumpAlarm = MutableLiveData(false)

    val jumpAlarmLiveData: LiveData<Boolean> get() = jumpAlarm

    /**
     * Written only by the latestResult setter via postValue.
     */
    private val latestResultData = MutableLiveData<AMapLocationWrapper>()

    val latestResultLiveData: LiveData<AMapLocationWrapper> get() = latestResultData

    /**
     * Null only before the first filtered point and after reset; afterwards it holds the last
     * filtered fix, valid or not.
     */
    private var previousLocation: AMapLocation? = null

    /**
     * Last accepted point; together with previousLocation it tells a true first point apart from a
     * session that accepted points while filtering was off.
     */
    var latestResult: AMapLocationWrapper? = null
        get() {
            if (field == null) {
                Logger.d("LocationFilterTag", "获取最新定位点为null,且previousPoint=$previousLocation")
            }
            return field
        }
        set(value) {
            if (value == null) {
                Logger.d("LocationFilterTag", "设置最新定位点位空:$value")
            }
            field = value
            latestResultData.postValue(value)
        }

    /**
     * Created lazily and shared by all wrappers until reset clears it.
     */
    private var sessionId: String = ""

    @Throws(JSONException::class)
    fun filter(point: AMapLocation): AMapLocationWrapper {

        if (sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
        }

        val needFilter = AppContext.isFilterEnabled()

        // Accepts without checks and does not set previousLocation, which matters for the
        // first-point test below.
        if (!needFilter) {
            latestResult = AMapLocationWrapper(point, true, sessionId)
            return latestResult!!
        }

        val errorCode = point.errorCode
        val latitude = point.latitude

        // Coordinates within 0.0001 degrees of zero count as a failed fix, and even this point
        // becomes previousLocation.
        if (errorCode != AMapLocation.LOCATION_SUCCESS || abs((latitude - 0)) < 0.0001 || abs((point.longitude - 0)) < 0.0001) {
            previousLocation = point
            return AMapLocationWrapper(point, false, sessionId, "定位失败，或者经纬度为0")
        }

        // A true first point needs both fields to be null. If latestResult is set but
        // previousLocation is not, as after accepting points with filtering off, the fix skips
        // this block and the comparison block below, so only the two speed checks apply.
        if (previousLocation == null) {
            if (latestResult == null) {
                //重新启动后没有拿到第一个即为有效点
                for (bridge in ModuleBridgeLoader.bridges) {
                    // Bridge configs are passed on, but whenUpdateConfig does nothing with them,
                    // so the defaults stay in force.
                    if (bridge.isLocationEnable()) {
                        val pointFilterConfig = bridge.pointFilterConfig()
                        if (pointFilterConfig != null) {
                            whenUpdateConfig(pointFilterConfig)
                        }
                    }
                }
                // With no previous point, fixTimestamp replaces the fix time with the current
                // clock.
                fixTimestamp(point, null)
                previousLocation = point
                val result = AMapLocationWrapper(point, true, sessionId)
                latestResult = result
                Logger.d(
                    "LocationFilterTag",
                    "第一个点，直接接受该点:${result.parcelableToJson()}"
                )
                return result
            }
        }

        //gps定位 检查速度

        //GPS速度为0的情况，直接判定为无效点
        if (gpsSpeedCheckEnabled && point.locationType == AMapLocation.LOCATION_TYPE_GPS && point.speed - 0.0 < 0.0001) {
            val invalidReason = "GPS定位速度为0," + point.speed
            previousLocation = point
            return AMapLocationWrapper(point, false, sessionId, invalidReason)
        }

        //速度不一定可信，这里直接取最大速度限制
        //超出最大限制
        if (maxSpeed > 0 && point.speed > maxSpeed) {
            // A maxSpeed of 0 or less turns this check off. The default of 27.8 m/s is about 100
            // km/h.
            val invalidReason = "速度超过最大速度限制" + maxSpeed + "," + point.speed
            previousLocation = point
            return AMapLocationWrapper(point, false, sessionId, invalidReason)
        }

        if (previousLocation != null) {
            // Runs before timeDiff is computed so that any rewritten time is used.
            fixTimestamp(point, previousLocation!!)

            //两个点的时间间隔 的秒数
            val timeDiff = (point.time - previousLocation!!.time) / 1000F
            // timeDiff is in seconds as a float; for example, times 12,500 ms apart give 12.5.
            Logger.d("LocationFilterTag", "定位点时间差:${timeDiff}秒")

            // 检查前后是否经纬度是否相同
            val latitudeTheSame = abs((point.latitude - previousLocation!!.latitude)) < 0.0001
            val longitudeTheSame =
                abs((point.longitude - previousLocation!!.longitude)) < 0.0001

            // 前后两个定位点如果经纬度都相同 则需要不通过此次定位点
            if (!samePositionAllowed && latitudeTheSame && longitudeTheSame) {
                val invalidReason =
                    "前后两个点经纬度相同" + point.latitude + "," + previousLocation!!.latitude + "," + point.longitude + "," + previousLocation!!.longitude
                previousLocation = point
                return AMapLocationWrapper(point, false, sessionId, invalidReason)
            }

            //前后两个时间差大于0 且经纬度不是都相同的情况
            if (timeDiff - 0F > 0.0001 && !(latitudeTheSame && longitudeTheSame)) {
                // 检查速度变化
                val speedChangeRate = (point.speed - previousLocation!!.speed) / timeDiff
                // The rate is signed, so only speeding up is limited. Going from 5 to 20 m/s over
                // 2 s gives 7.5 > 4 and is rejected, while slowing from 20 to 5 m/s never is.
                if (speedChangeRate > maxSpeedChangeRate) {
                    val invalidReason =
                        "速度变化率超过最大速度变化率限制" + speedChangeRate + "," + point.speed + "," + previousLocation!!.speed + "," + point.time + "," + previousLocation!!.time
                    // 速度变化率超过最大限制，当前点可能是异常点
                    previousLocation = point
                    return AMapLocationWrapper(point, false, sessionId, invalidReason)
                }

                val distance = AMapUtils.calculateLineDistance(point.toLatLng(), previousLocation!!.toLatLng())
                // maxDistanceChangeRate acts as a speed cap in m/s. At 4.0, points 10 s apart may be
                // at most 40 m apart.
                if (distance > (maxDistanceChangeRate * timeDiff)) {
                    val invalidReason =
                        "距离变化率超过最大距离变化率限制" + distance + "," + timeDiff + "," + point.speed + "," + previousLocation!!.speed + "," + point.time + "," + previousLocation!!.time
                    // 距离变化率超过最大限制，当前点可能是异常点
                    previousLocation = point
                    return AMapLocationWrapper(point, false, sessionId, invalidReason)
                }


            } else {
                //前后两个时间戳小于等于0 或者 同时经纬度一样 则直接认为是异常点
                Logger.d(
                    "LocationFilterTag", "出现意外情况,时间差小于等于0:$timeDiff,经纬度是否相同:${latitudeTheSame && longitudeTheSame},${point.locationToJson()},${previousLocation!!.locationToJson()}"
                )
                // Reached when timeDiff is 0.0001 s or less, which includes a point older than a
                // previous one whose time fixTimestamp left alone. The same-position case only
                // gets here when samePositionAllowed is true.
                val invalidReason =
                    "出现意外情况,时间差小于等于0或者经纬度相同:${latitudeTheSame && longitudeTheSame}"
                previousLocation = point
                return AMapLocationWrapper(point, false, sessionId, invalidReason)
            }

            // Accuracy is checked last, and never for the first point of a session.
            when (point.locationType) {
                AMapLocation.LOCATION_TYPE_GPS -> {
                    if (point.accuracy > maxGpsAccuracy) {
                        previousLocation = point
                        return AMapLocationWrapper(point, false, sessionId, "GPS定位精度超过最大精度限制")
                    }
                }
                AMapLocation.LOCATION_TYPE_WIFI, AMapLocation.LOCATION_TYPE_CELL -> {
                    if (point.accuracy > maxNetworkAccuracy) {
                        previousLocation = point
                        return AMapLocationWrapper(point, false, sessionId, "网络定位精度超过最大精度限制")
                    }
                }
                else -> {
                    if (point.accuracy > maxOtherAccuracy) {
                        previousLocation = point
                        return AMapLocationWrapper(point, false, sessionId, "定位精度超过最大精度限制")
                    }
                }
            }
        }

        // The accepted point becomes both the comparison base and latestResult.
        previousLocation = point

        val result = AMapLocationWrapper(point, true, sessionId)
        latestResult = result
        if (AppContext.isTraceLogEnabled()) {
            Logger.d("LocationFilterTag", "轨迹点满足条件，接受该点:${result.parcelableToJson()}")
        }
        return result

    }

    /**
     * The next filtered fix is treated as a first point again; thresholds and jumpAlarm keep their
     * values.
     */
    fun reset() {
        previousLocation = null
        latestResult = null
        sessionId = ""
        Logger.d("LocationFilterTag", "存储定位点筛选信息置空")
    }

    /**
     * Rewrites currentPoint.time in place, and only in two cases. With no previous point,
     * previousTimestamp is -1, so now minus it exceeds a day and the time becomes now. With a
     * previous time at or after the current clock (for example previous = now + 5000, current =
     * now + 3000), the difference is not positive, so a current time not after the previous one is
     * set to previous + 2000. A previous time in the past leaves the point unchanged.
     */
    fun fixTimestamp(currentPoint: AMapLocation, previousPoint: AMapLocation?) {
        val currentTimestamp = currentPoint.time
        val previousTimestamp =  previousPoint?.time ?: -1L
        val now = System.currentTimeMillis()
        if ((previousTimestamp < 0) || (now <= previousTimestamp)) {
            val timeDiff = now - previousTimestamp
            if (timeDiff >= 24 * 3600 * 1000) {
                //前后两个定位点时间差超过一天，使用当前时间
                currentPoint.time = now
                Logger.d("LocationFilterTag", "前后两个定位点时间差超过一天，使用当前时间修补,前一个定位点是否为空:${previousPoint == null}")
            } else if (currentTimestamp <= previousTimestamp) {

                currentPoint.time = previousTimestamp + 2000
                Logger.d("LocationFilterTag", "当前定位点时间小于前一个定位点时间，并且前后两个定位点时间差小于一天，使用前一个定位点的时间来修补")
            }
        }
    }

    fun whenUpdateConfig(pointFilterConfig: PointFilterConfig) {
        // 当前不使用外部配置
    }

}
