/*
 * While the alive feature is on, this service listens for the per-minute time tick and for its own
 * one-shot alarm. Each of them asks AliveRemoteServiceBindUtil to launch the main alive service.
 * onStartCommand arms the alarm 62 seconds ahead. onCreate and onDestroy register and unregister
 * both receivers. On destroy it either requests the main service once more or cancels the pending
 * alarm.
 */
package com.telrolia.module_location.alive.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import app.AppContext
import service.alive.AliveBinderHolder
import com.telrolia.module_location.alive.util.AliveRemoteServiceBindUtil
import com.telrolia.module_location.alive.util.AliveStateTracker
import java.lang.ref.WeakReference

class AliveAssistantOneService : Service() {

    /**
     * Returned from onBind; onDestroy reads its liveness and mainAliveFlag to choose between
     * relaunch and cancelling the alarm.
     */
    val binder = AliveBinderHolder()
    /**
     * Lazy because the service has no attached context while field initializers run; as? gives
     * null if the service is missing, and alarm work is then skipped.
     */
    private val alarmManager by lazy { getSystemService(Context.ALARM_SERVICE) as? AlarmManager }
    /**
     * The receivers hold the service only weakly, so they don't keep it in memory and do nothing
     * once it's collected.
     */
    val alarmReceiver = AlarmReceiver(WeakReference(this))
    val timeTickReceiver = TimeTickReceiver(WeakReference(this))
    val alarmFilter: IntentFilter = IntentFilter(ALIVE_ALARM_ONE_TAG)
    /**
     * ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime, hence
     * registerReceiver in onCreate.
     */
    val timeTickFilter = IntentFilter(Intent.ACTION_TIME_TICK)
    val alarmIntent = Intent(ALIVE_ALARM_ONE_TAG)
    private val pendingIntent by lazy {
        // Built from the same action, request code 0 and flags each time, so the cancels in
        // scheduleAlarm and onDestroy match the alarm set earlier.
        PendingIntent.getBroadcast(
            this,
            0,
            alarmIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        const val ALIVE_ALARM_ONE_TAG = "INNER_ALARM"
        const val ALIVE_ASSISTANT_ONE_TRACE_TAG = "assistantServiceOneTag"
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        if (AppContext.isAliveEnabled()) {
            try {
                // Clears any existing registration first; unregistering a receiver that isn't
                // registered throws IllegalArgumentException, which is swallowed.
                unregisterReceiver(timeTickReceiver)
            } catch (e: Throwable) {
            }
            try {
                registerReceiver(timeTickReceiver, timeTickFilter)
            } catch (e: Throwable) {
            }
            try {
                unregisterReceiver(alarmReceiver)
            } catch (e: Throwable) {
            }
            try {
                registerReceiver(alarmReceiver, alarmFilter)
            } catch (e: Throwable) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AppContext.isAliveEnabled()) {
            AliveStateTracker.trace(ALIVE_ASSISTANT_ONE_TRACE_TAG)
            try {
                unregisterReceiver(timeTickReceiver)
            } catch (e: Throwable) {
            }
            try {
                unregisterReceiver(alarmReceiver)
            } catch (e: Throwable) {
            }
            // 绑定仍存活且主服务未标记存活时请求拉起主服务，否则只取消定时
            if (binder.isBinderAlive() && !binder.mainAliveFlag.get()) {
                AliveRemoteServiceBindUtil.callRemoteLaunchMainAliveService("辅助服务1的onDestroy")
            } else {
                try {
                    if (pendingIntent != null) {
                        alarmManager?.cancel(pendingIntent)
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }


    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        if (AppContext.isAliveEnabled()) {
            scheduleAlarm()
        }
        // START_NOT_STICKY means a killed service isn't recreated, so the alarm is re-armed only
        // on the next start request.
        return START_NOT_STICKY
    }

    /**
     * 定时检测子主进程是否存活
     */
    private fun scheduleAlarm() {
        AliveStateTracker.trace(ALIVE_ASSISTANT_ONE_TRACE_TAG)
        AliveStateTracker.clearTrace(ALIVE_ASSISTANT_ONE_TRACE_TAG)
        alarmManager?.let {
            try {
                if (pendingIntent != null) {
                    // Cancelling first keeps a single pending alarm: two starts 30 seconds apart
                    // leave only the later 62-second deadline.
                    it.cancel(pendingIntent)
                }
            } catch (e: Throwable) {
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23+ this variant also fires during Doze; ELAPSED_REALTIME_WAKEUP
                    // counts time since boot and wakes the device, here 62 * 1000 = 62,000 ms
                    // ahead.
                    it.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 62 * 1000,
                        pendingIntent
                    )
                } else {
                    it.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 62 * 1000,
                        pendingIntent
                    )
                }
            } catch (e: Throwable) {
            }
        }
    }

    class AlarmReceiver(val assistantOneServiceWeakReference: WeakReference<AliveAssistantOneService>) :
        BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            // The alarm fires once and isn't re-armed here; the request is sent only if the
            // service is still reachable.
            assistantOneServiceWeakReference.get()?.let {
                AliveRemoteServiceBindUtil.callRemoteLaunchMainAliveService("辅助服务1的AlarmManager")
            }
        }
    }

    class TimeTickReceiver(val assistantOneServiceWeakReference: WeakReference<AliveAssistantOneService>) :
        BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            assistantOneServiceWeakReference.get()?.let {
                AliveRemoteServiceBindUtil.callRemoteLaunchMainAliveService("辅助服务1的TimeTick")
            }
        }
    }

}
