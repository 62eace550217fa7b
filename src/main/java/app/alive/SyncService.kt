package app.alive

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Hands the system's sync manager the SyncAdapter of the keep-alive account (res/xml/location_sync_adapter.xml).
 */
class SyncService : Service() {
    companion object {
        private var syncAdapter: SyncAdapter? = null
    }

    override fun onCreate() {
        super.onCreate()
        synchronized(SyncService::class.java) {
            if (syncAdapter == null) syncAdapter = SyncAdapter(applicationContext, true)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = syncAdapter?.syncAdapterBinder
}
