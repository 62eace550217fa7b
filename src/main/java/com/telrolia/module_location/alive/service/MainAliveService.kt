package com.telrolia.module_location.alive.service

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.AssistantCommunication
import bridge.ModuleBridgeLoader
import com.telrolia.module_location.alive.util.AliveStateTracker
import com.telrolia.module_location.location.AliveLocationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The main keep-alive service: ticks the bridges' timers once a second, restarts location when a
 * bridge wants it, and keeps the assistant service (which relaunches this one) bound and told that
 * this one runs.
 */
class MainAliveService : Service() {

    companion object {
        const val MAIN_ALIVE_TRACE_TAG = "mainAliveServiceTag"

        /** Work of the modules (uploads, migrations) that outlives any screen. */
        @JvmStatic
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    private var ticker: Job? = null

    private var assistant: AssistantCommunication? = null

    private val assistantConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            assistant = AssistantCommunication.AssistantCommunicationStub.asInterface(service)
            runCatching { assistant?.setEnabled(true) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            assistant = null
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        AliveStateTracker.clearTrace(MAIN_ALIVE_TRACE_TAG)
        ModuleBridgeLoader.bridges.forEach { it.aliveServiceOnCreated() }
        val assistantIntent = Intent(this, AliveAssistantOneService::class.java)
        runCatching {
            startService(assistantIntent)
            bindService(assistantIntent, assistantConnection, BIND_AUTO_CREATE)
        }
        ticker = scope.launch {
            var mills = 0L
            while (isActive) {
                delay(1000)
                mills += 1000
                ModuleBridgeLoader.bridges.forEach {
                    if (it.isTimerEnable()) it.timerTick(mills)
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AliveLocationUtil.restartIfNeeded()
        return START_STICKY
    }

    override fun onDestroy() {
        AliveStateTracker.trace(MAIN_ALIVE_TRACE_TAG)
        ticker?.cancel()
        runCatching {
            assistant?.setEnabled(false)
            unbindService(assistantConnection)
        }
        ModuleBridgeLoader.bridges.forEach { it.aliveServiceDestroyed() }
        super.onDestroy()
    }
}
