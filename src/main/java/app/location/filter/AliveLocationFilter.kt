/*
 * Decides whether each AMap fix is usable as a trajectory point. When the new filter is enabled it
 * hands the whole job to LocationFilter; otherwise it runs its own chain of checks against the
 * previous fix. Accepted points go into latestResult, whose setter mirrors every change into a
 * LiveData. Rejected points come back wrapped with a reason. previousLocation, sessionId and the
 * thresholds persist across calls, so filter must be called in fix order, and reset starts a new
 * session. Thresholds are reloaded from the enabled module bridges on the first point of each
 * session.
 */
package app.location.filter

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContext
import app.motion.MotionDetector
import bridge.ModuleBridgeLoader
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import org.json.JSONException
import log.Logger
import java.util.Locale
import java.util.UUID
import kotlin.math.abs

object AliveLocationFilter {

    /**
     * Lets CELL fixes pass the type check after the first point; only whenUpdateConfig sets it.
     */
    private var networkFixAllowed = false

    /**
     * When true, a WIFI or CELL fix reporting a speed of exactly 0f skips the speed-range test,
     * but it still needs the motion sensor to report movement.
     */
    private var stationaryAllowed = false

    /**
     * 最大允许的速度 m/s
     */
    private var maxSpeed = 27.8f

    /**
     * 最大允许的间隔距离 m
     */
    private var maxDistance = 56f

    /**
     * 前后两个点速度变化最大值 m/s
     */
    private var maxSpeedChange = 11f

    /**
     * 最大允许的gps精度 m
     */
    private var maxAccuracy = 500f

    /**
     * 最小允许的速度 m/s
     */
    private var minSpeed = 0f

    /**
     * 最小允许的间隔距离 m
     */
    private var minDistance = 0F


    /**
     * 跳变的报警 Liveaata
     */
    private val jumpAlarm = MutableLiveData(false)

    /**
     * Posts true when a rejected point lies more than 1000 m from the previous fix and more than
     * 60 s after it.
     */
    fun getJumpAlarmLiveData(): LiveData<Boolean> {
        return jumpAlarm
    }

    /**
     * Written only through the latestResult setter via postValue, so observers are notified on the
     * main thread and may see only the last of several rapid updates.
     */
    private val latestResultData = MutableLiveData<AMapLocationWrapper>()

    fun getLatestResultLiveData(): LiveData<AMapLocationWrapper> {
        return latestResultData
    }

    /**
     * Comparison base for the next fix. Unlike latestResult, it also moves to rejected points that
     * carry a reason, and in new-filter mode it moves to every point.
     */
    private var previousLocation: AMapLocation? = null

    /**
     * Last accepted point; the setter also posts the value, including the null set by reset, to
     * latestResultData.
     */
    var latestResult: AMapLocationWrapper? = null
        get() {
            if (field == null) {
                Logger.d("AliveFilterTag", "获取最新定位点为null,且previousPoint=$previousLocation")
            }
            return field
        }
        set(value) {
            if (value == null) {
                Logger.d("AliveFilterTag", "设置最新定位点位空:$value")
            }
            field = value
            latestResultData.postValue(value)
        }

    /**
     * Empty means no session yet. The legacy path creates a lowercase random UUID on demand and
     * reset clears it, so every wrapper between two resets shares one id.
     */
    private var sessionId: String = ""

    @Throws(JSONException::class)
    fun filter(point: AMapLocation): AMapLocationWrapper {
        // LocationFilter keeps its own session and thresholds. previousLocation here is still
        // updated on every call, but latestResult only advances on valid results.
        if (AppContext.isNewFilterEnabled()) {
            val result = LocationFilter.filter(point)
            previousLocation = point
            if (result.isValid) {
                latestResult = result
            }
            Logger.d("AliveFilterTag", "使用newFilter的结果")
            return result
        }
        val filterEnabled = AppContext.isFilterEnabled()
        if (sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
        }
        // With filtering off every fix is accepted, and previousLocation is left unchanged.
        if (!filterEnabled) {
            latestResult = AMapLocationWrapper(point, true, sessionId)
            return latestResult!!
        }
        // Requires both latitude and longitude to be above 0.001, not merely non-zero. If this
        // fails, invalidReason stays empty, so the point is returned invalid with no reason and
        // does not become previousLocation.
        var isValid = point.errorCode == AMapLocation.LOCATION_SUCCESS && (point.latitude - 0F > 0.001 && point.longitude - 0F > 0.001)
        var invalidReason = ""
        if (isValid) {
            val locationType = point.locationType
            // CELL fixes pass only as the first point of a session or when networkFixAllowed is
            // on.
            val checkLocationType =
                locationType == AMapLocation.LOCATION_TYPE_GPS || locationType == AMapLocation.LOCATION_TYPE_WIFI
                        || (previousLocation == null && locationType == AMapLocation.LOCATION_TYPE_CELL) || (networkFixAllowed && locationType == AMapLocation.LOCATION_TYPE_CELL)
            // 第一个点允许缓存类型(2、4)，否则前后两个点间隔超过30分钟也允许
            val deadZoneLocation = (previousLocation == null && (locationType == AMapLocation.LOCATION_TYPE_SAME_REQ || locationType == AMapLocation.LOCATION_TYPE_FIX_CACHE))
                    || ((previousLocation != null && abs(point.time - previousLocation!!.time) > 30L * 60 * 1000))
            val networkLocationType =
                (locationType == AMapLocation.LOCATION_TYPE_WIFI || locationType == AMapLocation.LOCATION_TYPE_CELL)
            // Exact float comparison: only a reported speed of exactly 0 counts as stationary.
            val stationary = stationaryAllowed && point.speed == 0f && networkLocationType
            // A fix that fails the type check can still pass as a dead-zone point. For example, a
            // CELL fix 40 minutes after the previous one passes here even with networkFixAllowed
            // off, but it must still clear every check below, including maxDistance.
            isValid = checkLocationType || deadZoneLocation
            if (!isValid) {
                invalidReason = "定位类型不符合要求，当前定位类型为:${point.locationType}"
            } else if (previousLocation == null) {
                // Each enabled bridge that supplies a config overwrites all thresholds, so the
                // last such bridge in ModuleBridgeLoader.bridges wins; with none, the current
                // values stay.
                for (bridge in ModuleBridgeLoader.bridges) {
                    if (bridge.isLocationEnable()) {
                        val pointFilterConfig = bridge.pointFilterConfig()
                        if (pointFilterConfig != null) {
                            whenUpdateConfig(pointFilterConfig)
                        }
                    }
                }
                // The first point is accepted without accuracy, speed, motion or distance checks.
                previousLocation = point
                val parcelableLocation = AMapLocationWrapper(point, true, sessionId)
                latestResult = parcelableLocation
                Logger.d("AliveFilterTag", "第一个点，直接接受该点！")
                return parcelableLocation
            } else if (previousLocation != null) {
                //校验通过
                if ((previousLocation!!.latitude == point.latitude).or(
                        previousLocation!!.longitude == point.longitude
                    ) && (abs(point.time - previousLocation!!.time) <= (30 * 60 * 1000))
                ) {
                    // Exact double equality on either coordinate is enough to reject while the two
                    // fixes are at most 30 minutes apart.
                    invalidReason = "前后两个定位点经纬度相同,且间隔时间没有超过1800000"
                    //只有前后两个经纬度都不一样才处理
                } else if (point.trustedLevel <= 3) {
                    // 校验gps精度
                    if (point.accuracy <= maxAccuracy) {
                        // This is an absolute difference, so a drop in speed is limited as much as
                        // a rise: with the default 11 m/s, going from 20 to 8 m/s (difference 12)
                        // is rejected.
                        if (abs((previousLocation!!.speed - point.speed)) <= maxSpeedChange) {
                            // If the sensor reports no movement the point is rejected here,
                            // whatever its speed.
                            val isMoving = MotionDetector.isDeviceMoving()
                            if (isMoving && (point.speed in minSpeed..maxSpeed || stationary)) {
                                //计算前后两个点的距离
                                val distance = calculateDistance(previousLocation!!, point)
                                //校验前后两个点间隔距离是否在允许范围内
                                if ((distance <= maxDistance) && (distance >= minDistance)) {
                                    // Only a point passing every check becomes the new comparison
                                    // base and latestResult.
                                    previousLocation = point
                                    val parcelableLocation = AMapLocationWrapper(point, true, sessionId)
                                    latestResult = parcelableLocation
                                    if (AppContext.isTraceLogEnabled()) {
                                        Logger.d("AliveFilterTag", "轨迹点满足条件，接受该点！")
                                    }
                                    return parcelableLocation
                                } else {
                                    // For example, a point 1.5 km away arriving 2 minutes after
                                    // the previous one raises the alarm; the point itself is still
                                    // rejected.
                                    if (Math.abs(previousLocation!!.time - point.time) > 60 * 1000 && distance > 1000) {
                                        jumpAlarm.postValue(true)
                                    }
                                    invalidReason = "前后两个定位点间隔距离，不符合要求，为${distance}"
                                }
                            } else {
                                invalidReason =
                                    "定位点速度不符合要求，为${point.speed},或者传感器未检测到移动:${isMoving}"
                            }
                        } else {
                            invalidReason =
                                "前后两个定位点速度变化不符合要求，为${Math.abs(previousLocation!!.speed - point.speed)}"
                        }
                    } else {
                        invalidReason = "定位点gps精度太低，为${point.accuracy}}"
                    }
                } else {
                    invalidReason = "定位点可信度太低，为${point.trustedLevel}"
                }
            } else {
                Logger.e("出现异常，前一个点为空")
            }
        }
        // A rejected point with a reason becomes the base for the next comparison, so the next fix
        // is measured against it rather than against the last accepted point.
        when (TextUtils.isEmpty(invalidReason)) {
            true -> {
            }
            false -> {
                previousLocation = point
            }
        }
        // Rejected results are never stored in latestResult.
        return AMapLocationWrapper(point, false, sessionId, invalidReason)
    }

    /**
     * After this, the next filter call creates a new session id and treats its fix as a first
     * point, re-reading bridge configs. Thresholds and jumpAlarm keep their values.
     */
    fun reset() {
        if (AppContext.isNewFilterEnabled()) {
            LocationFilter.reset()
        }
        previousLocation = null
        latestResult = null
        sessionId = ""
        Logger.d("AliveFilterTag", "存储定位点筛选信息置空")
    }

    /**
     * Straight-line distance in metres between the two fixes, computed by AMapUtils.
     */
    fun calculateDistance(pre: AMapLocation, point: AMapLocation): Float {
        val preLatLng = LatLng(pre.latitude, pre.longitude)
        val currentLatLng = LatLng(point.latitude, point.longitude)
        return AMapUtils.calculateLineDistance(preLatLng, currentLatLng)
    }

    /**
     * Overwrites all eight thresholds at once; filter calls it for each enabled bridge on a
     * session's first point.
     */
    fun whenUpdateConfig(pointFilterConfig: PointFilterConfig) {
        networkFixAllowed = pointFilterConfig.isNetworkFixAllowed()
        minSpeed = pointFilterConfig.getMinSpeed()
        maxSpeed = pointFilterConfig.getMaxSpeed()
        minDistance = pointFilterConfig.getMinDistance()
        maxDistance = pointFilterConfig.getMaxDistance()
        maxSpeedChange = pointFilterConfig.getMaxSpeedChange()
        maxAccuracy = pointFilterConfig.getMaxAccuracy()
        stationaryAllowed = pointFilterConfig.isStationaryAllowed()
    }
}
