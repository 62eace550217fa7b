/*
 * Singleton that starts and stops the location foreground service and the AMap location client
 * inside it, and passes filtered fixes on to the module bridges. startLocationService resets the
 * counters and the filter, then asks Android to start ECloudPatrolLocationService, whose onCreate
 * calls startLocation. stopLocationService stops that service, whose onDestroy calls stopLocation.
 * checkStopService and restartIfNeeded decide whether the service should run by polling each
 * bridge's isLocationEnable. State lives in atomic flags and counters shared with the service:
 * serviceStarted and serviceDestroyed track the service, and locationStarted tracks the client.
 */
package com.telrolia.module_location.location

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import app.AppContext
import app.location.filter.AliveLocationFilter
import app.location.filter.describeLocation
import app.motion.MotionDetector
import bridge.ModuleBridgeLoader
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.telrolia.module_location.alive.service.MainAliveService
import com.telrolia.module_location.alive.util.AliveTraceLogger
import com.telrolia.module_location.alive.util.ForegroundPolicy
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONException

/**
 * @Description:定位管理工具类
 */
object AliveLocationUtil {
    /**
     * Holds the current client. startLocation destroys and replaces it, while stopLocation stops
     * it but keeps the reference.
     */
    @SuppressLint("StaticFieldLeak")
    var locationClient: AMapLocationClient? = null

    /**
     * One listener instance is reused across clients, so stopLocation unregisters the same object
     * that startLocation registered.
     */
    val listener by lazy { LocationListener() }

    val clientOption by lazy { AMapLocationClientOption() }

    private var restartScope: CoroutineScope? = null

    val serviceIntent = Intent(AppContext.context, ECloudPatrolLocationService::class.java)

    private val failCount = AtomicInteger(0)

    /**
     * Counts consecutive rejected fixes since the last valid one. It is reset on any valid fix and
     * on every start or stop.
     */
    private val invalidPointCount = AtomicLong(0)

    val stopTemporarily = AtomicBoolean(false)

    /**
     * Set true in the service's onCreate and false in its onDestroy; restartIfNeeded starts the
     * service only while it is false.
     */
    val serviceStarted = AtomicBoolean(false)

    private val locationStarted = AtomicBoolean(false)

    val isLocationStarted: Boolean
        get() = locationStarted.get()

    /** 所有通信类都不需要定位时关闭定位服务 */
    fun checkStopService() {
        // Returns as soon as any bridge reports location enabled. With no bridges, or none
        // enabled, the service is stopped.
        val notifyModules = ModuleBridgeLoader.bridges
        for (bridge in notifyModules) {
            if (bridge.isLocationEnable()) {
                Logger.d(
                    "AliveLocationUtilTag",
                    "检查是否要结束定位服务时,通信类:${bridge::class.java}的enable为true"
                )
                return
            }
        }
        //假如通信类都表示无需定位服务，关闭定位服务
        stopLocationService()
    }

    /**
     * 是否需要重启定位服务，
     * 有通信类需要定位且定位服务未启动时启动定位服务
     */
    fun restartIfNeeded() {
        // Starts the service only when keep-alive is enabled, no temporary stop is in force, at
        // least one bridge wants location and serviceStarted is false. Otherwise it only logs or
        // does nothing.
        if (AppContext.isAliveEnabled()) {
            if (!stopTemporarily.get()) {
                val notifyModules = ModuleBridgeLoader.bridges
                var isLocationServiceEnable = false
                for (bridge in notifyModules) {
                    if (bridge.isLocationEnable()) {
                        isLocationServiceEnable = true
                        break
                    }
                }
                if (isLocationServiceEnable) {
                    val serviceRunning = serviceStarted.get()
                    Logger.d("AliveLocationUtilTag", "定位服务是否已经启动:$serviceRunning")
                    if (!serviceRunning) {
                        startLocationService()
                    }
                }
            }else{
                Logger.d("AliveLocationUtilTag","当前处于临时停止定位服务的状态中")
            }
        }
    }


    fun stopLocationService() {
        stopTemporarily.set(false)
        failCount.set(0)
        invalidPointCount.set(0)
        restartScope?.let {
            if (it.isActive) {
                it.cancel(CancellationException("强制结束定位"))
                Logger.d(
                    "AliveLocationUtilTag",
                    "强制取消定位服务时，取消临时停止定位服务重启定位服务的协程"
                )
                restartScope = null
            }
        }
        // A running service has called startForeground in onCreate and stops at once. In both
        // branches, AliveLocationFilter is reset only after stopService has been issued.
        if (!ECloudPatrolLocationService.serviceDestroyed.get()) {
            Logger.e("可以直接关闭定位服务")
            runCatching { AppContext.context.stopService(serviceIntent) }
            AliveLocationFilter.reset()
        } else {
            Logger.e("需要等待startForeground结束才能关闭定位服务")
            // The wait runs on MainAliveService.scope. stopServiceOnIo loops until
            // serviceDestroyed reads true, then stops the service, and the filter is reset
            // afterwards.
            MainAliveService.scope.launch {
                stopServiceOnIo()
                AliveLocationFilter.reset()
            }
        }

    }

    /**
     * 启动定位
     */
    fun startLocation() {
        AliveTraceLogger.release("locationWakeLockTag")
        AliveTraceLogger.acquire("locationWakeLockTag")
        // Both the local flag and the client must report running to return early. If either does
        // not, any old client is destroyed and a fresh one is built.
        if (isLocationStarted && locationClient?.isStarted == true) {
            Logger.e("高德定位已经在运行了!")
            return
        }
        runCatching { locationClient?.onDestroy() }
        val client = AMapLocationClient(AppContext.context)
        client.setLocationOption(clientOption)
        client.setLocationListener(listener)
        client.enableBackgroundLocation(
            ECloudPatrolLocationService.notificationId,
            ECloudPatrolLocationService.notification
        )
        locationClient = client
        failCount.set(0)
        invalidPointCount.set(0)
        // A failed start is only logged. locationStarted is still set below, so a later call
        // returns early only if the client itself also reports started.
        try {
            locationClient!!.startLocation()
        } catch (e: Exception) {
            Logger.e("开启高德定位出现问题:${e.message}")
        }
        runCatching {
            val sensorFilterDisabled = AppContext.isSensorFilterDisabled()
            Logger.e("禁用传感器筛选:$sensorFilterDisabled")
            if (!sensorFilterDisabled) MotionDetector.startDetection()
        }
        locationStarted.set(true)
    }

    /**
     * 启动定位前台服务
     */
    fun startLocationService() {
        // Cancels an active restartScope, then resets the flags, the counters and the filter so
        // the new service run starts from zero.
        restartScope?.let {
            if (it.isActive) {
                it.cancel(CancellationException("开启定位"))
                Logger.d("AliveLocationUtilTag", "开启定位时，取消临时停止定位服务的重启协程")
                restartScope = null
            }
        }
        Logger.d("AliveLocationUtilTag", "全新启动定位服务，清空变量值")
        stopTemporarily.set(false)
        failCount.set(0)
        invalidPointCount.set(0)
        AliveLocationFilter.reset()
        val allow = ForegroundPolicy.isLocationAllowed()
        val restricted = ForegroundPolicy.isBackgroundRestricted()
        // Starts only when location is allowed and background use is not restricted.
        if (allow && !restricted) {
            runCatching {
                // API 26 and above require startForegroundService. Exceptions from either call are
                // swallowed, which leaves serviceStarted false, since only the service's onCreate
                // sets it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppContext.context.startForegroundService(serviceIntent)
                } else {
                    AppContext.context.startService(serviceIntent)
                }
            }
        } else {
            Logger.e("当前不允许开启前台定位服务")
        }
    }

    /**
     * Called from the service's onDestroy. The client is stopped and detached but not destroyed or
     * nulled; startLocation destroys it when it builds the next one.
     */
    fun stopLocation() {
        locationStarted.set(false)
        failCount.set(0)
        invalidPointCount.set(0)
        locationClient?.apply {
            unRegisterLocationListener(listener)
            disableBackgroundLocation(true)
            try {
                // Inside apply the client is the nearest receiver, so this calls
                // AMapLocationClient.stopLocation, not this object's method.
                stopLocation()
            } catch (e: Exception) {
                Logger.e("关闭高德定位出现问题:${e.message}")
            }
        }
        runCatching { MotionDetector.stopDetection() }

    }

    /**
     * Receives every fix from the client and passes it through AliveLocationFilter. Valid results
     * go to the bridges enabled at that moment; invalid ones only raise the counter and are
     * logged.
     */
    class LocationListener : AMapLocationListener {
        @Throws(JSONException::class)
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            val result = AliveLocationFilter.filter(aMapLocation)
            if (result.isValid) {
                invalidPointCount.set(0)
                val notifyModules = ModuleBridgeLoader.bridges
                for (bridge in notifyModules) {
                    val locationEnable = bridge.isLocationEnable()
                    if (locationEnable) {
                        bridge.locationChange(result)
                    }
                }
            } else {
                invalidPointCount.run {
                    // Wraps to zero past 999999999. At 999999999 it increments to 1000000000, and
                    // the next invalid fix resets it to 0.
                    if (get() > 999999999) set(0) else incrementAndGet()
                }
                Logger.d("LocationFilterTag", "定位点不合法,距上次合法点已经拒绝次数:$invalidPointCount,原因:${result.reason},${result.describeLocation()}")
            }
        }
    }

    /** 在IO线程等待定位服务销毁后再关闭定位服务 */
    suspend fun stopServiceOnIo() {
        // Busy-loops on the IO dispatcher, re-reading serviceDestroyed with no delay until it is
        // true, and only then issues stopService.
        withContext(Dispatchers.IO) {
            while (!ECloudPatrolLocationService.serviceDestroyed.get()) {}
            Logger.e("关闭定位服务等待结束，马上关闭定位服务！")
            runCatching { AppContext.context.stopService(serviceIntent) }
        }
    }
}
