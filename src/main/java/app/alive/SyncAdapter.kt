/*
 * The sync framework calls onPerformSync on a background thread for each sync it runs on the
 * registered account. No data is transferred; the call is used only as a trigger to start the main
 * alive service through AliveRemoteServiceBindUtil, and only while the alive switch is on.
 */
package app.alive

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import app.AppContext
import com.telrolia.module_location.alive.util.AliveRemoteServiceBindUtil
import log.Logger

class SyncAdapter @JvmOverloads constructor(
    context: Context,
    autoInitialize: Boolean,
    allowParallelSyncs: Boolean = false,
    contentResolver: ContentResolver = context.contentResolver
) : AbstractThreadedSyncAdapter(context, autoInitialize, allowParallelSyncs) {
    override fun onPerformSync(
        account: Account?,
        extras: Bundle?,
        authority: String?,
        provider: ContentProviderClient?,
        syncResult: SyncResult?
    ) {
        Logger.d("AliveECloudSyncAdapter", "进行了同步操作！")
        //保活开启时唤醒主保活服务
        if (AppContext.isAliveEnabled()) {
            AliveRemoteServiceBindUtil.callRemoteLaunchMainAliveService("同步操作唤醒")
        }
    }
}
