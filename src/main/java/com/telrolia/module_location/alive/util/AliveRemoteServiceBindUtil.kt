package com.telrolia.module_location.alive.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.AliveCommunication
import app.AppContext
import com.telrolia.module_location.alive.service.PackageProcessRemoteService
import log.Logger

/**
 * Reaches the app's main process from the keep-alive processes: binds PackageProcessRemoteService
 * and asks it to launch the main alive service.
 */
object AliveRemoteServiceBindUtil {

    /** from names the caller, for the log. */
    fun callRemoteLaunchMainAliveService(from: String) {
        val context = AppContext.context()
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                try {
                    AliveCommunication.AliveCommunicationStub.asInterface(service)?.sendMessage(from)
                } catch (e: Exception) {
                    Logger.log("跨进程启动主保活服务失败:" + e.message)
                } finally {
                    runCatching { context.unbindService(this) }
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) = Unit
        }
        runCatching {
            context.bindService(Intent(context, PackageProcessRemoteService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }
}
