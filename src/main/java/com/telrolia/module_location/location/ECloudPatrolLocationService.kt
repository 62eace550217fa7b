/*
 * Foreground service that hosts AMap location updates for AliveLocationUtil. onCreate marks the
 * service live, picks a new notification id, goes foreground, sets
 * AliveLocationUtil.serviceStarted and starts location when the user is logged in; onDestroy
 * undoes these steps. AliveLocationUtil reads the companion's serviceDestroyed flag when stopping
 * the service. It also reads notification and notificationId when it binds the client's background
 * location to this notification.
 */
package com.telrolia.module_location.location

import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleService
import app.AppContext
import com.telrolia.module_location.alive.util.AliveTraceLogger
import com.telrolia.module_location.alive.util.NotificationHelper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger

/**
 * @Description:定位前台服务
 */
class ECloudPatrolLocationService : LifecycleService() {

    companion object {
        /**
         * Built again on each onCreate and cleared in onDestroy; AliveLocationUtil passes it to
         * enableBackgroundLocation.
         */
        var notification: Notification? = null
            private set

        /**
         * 定位服务实例是否已经销毁，默认初始状态设置为true。
         */
        val serviceDestroyed = AtomicBoolean(true)
        var notificationId = 3671
            private set
    }

    override fun onCreate() {
        super.onCreate()
        serviceDestroyed.set(false)
        // nextInt(3671, 96754) picks a value from 3671 up to 96753, seeded by the current time, so
        // each created instance posts under a new id.
        notificationId = Random(System.currentTimeMillis()).nextInt(3671, 96754)
        notification = null
        startForegroundNotification()
        // Set before startLocation, so the service counts as started even when the user is not
        // logged in and no location is started.
        AliveLocationUtil.serviceStarted.set(true)
        if (AppContext.isLoggedIn()) {
            Logger.d("AliveLocationServiceTag", "定位服务创建")
            AliveLocationUtil.startLocation()
        }
    }

    private fun startForegroundNotification() {
        if (notification == null) {
            notification =
                NotificationHelper.buildLocationNotification(applicationContext)
        }
        @Suppress("KotlinConstantConditions")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                notificationId,
                notification!!,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
            Logger.e("Q定位服务startForeground")
        } else {
            startForeground(
                notificationId,
                notification!!
            )
            Logger.e("定位服务startForeground")
        }
        // 前台服务启动后持续检测，必要时重新设置前台通知
        GlobalScope.launch {
            // A weak reference lets the loop end once the instance is collected. The loop also
            // ends when the lifecycle reaches DESTROYED.
            val serviceReference = WeakReference<ECloudPatrolLocationService>(this@ECloudPatrolLocationService)
            var tryTimes = 0
            while (tryTimes <= 29) {
                val serviceInstance = serviceReference.get()?:break
                if (serviceInstance.lifecycle.currentState == Lifecycle.State.DESTROYED) break
                // tryTimes runs from 0 to 29 with a one-second delay per pass, so startForeground
                // is issued again once, on the last pass, about 29 seconds after start.
                if(tryTimes==29){
                    @Suppress("KotlinConstantConditions")
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        serviceInstance.startForeground(
                            notificationId,
                            notification!!,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                        )
                        Logger.e("Q定位服务从新startForeground")
                    }else{
                        serviceInstance.startForeground(
                            notificationId,
                            notification!!
                        )
                        Logger.e("定位服务重新startForeground")
                    }
                }
                Logger.e("ECloud需要前台服务检测，再次设置通知:$tryTimes")
                tryTimes++
                delay(1000)
            }

        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (AppContext.isLoggedIn()) {
            //判断当前是否在定位中，假如没有在定位中直接开启定位
            if (!AliveLocationUtil.isLocationStarted) {
                AliveLocationUtil.startLocation()
                Logger.d("AliveLocationServiceTag","定位服务startCommand时发现定位功能未开启，直接开启定位功能")
            }
        } else {
            Logger.d("AliveLocationServiceTag","定位服务onStartCommand，但是当前未登录！")
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set first so that a pending stopServiceOnIo wait can finish. serviceStarted is cleared
        // last, so restartIfNeeded can then start a new instance.
        serviceDestroyed.set(true)
        AliveTraceLogger.release("locationWakeLockTag")
        stopForeground(true)
        notification = null
        AliveLocationUtil.stopLocation()
        AliveLocationUtil.serviceStarted.set(false)
        Logger.d("AliveLocationServiceTag","定位服务结束:${serviceDestroyed.get()}")
    }
}
