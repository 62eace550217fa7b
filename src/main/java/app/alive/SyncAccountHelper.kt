/*
 * Registers one password-less account of the app's own account type with AccountManager, and
 * schedules periodic syncs on a provider authority built from the package name, so that the system
 * sync framework keeps calling the app's sync adapter. The account name, type and authority are
 * built once from the application context the first time the object is used, and the
 * AccountManager lookup is deferred until first needed. enableSync adds the account before any
 * ContentResolver sync setting, because those settings refer to that account. removeAccount
 * chooses the removal call by API level.
 */
package app.alive

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.AppContext
import com.telrolia.module_location.R

/**
 * @des：同步账号管理帮助类
 */
object SyncAccountHelper {
    //获取账户管理类的懒加载
    private val accountManagerLazy: Lazy<AccountManager?> = lazy {
        // A safe cast gives null if the service is absent or of another type; every caller then
        // uses ?. and does nothing.
        AppContext.application.getSystemService(Context.ACCOUNT_SERVICE) as? AccountManager
    }

    //用于同步的 ContentProvider 的授权码
    private val authority = AppContext.application.packageName + ".sync.provider"

    //账户类型
    private val accountType = AppContext.application.getString(R.string.sync_account_type)

    //账号名称
    private val accountName = "${AppContext.application.getString(R.string.app_name)}账号"

    //账户
    private val account = Account(accountName, accountType)

    /**
     * 创建用于同步的账户（只是一个空壳，没有密码）
     */
    fun addAccount() {
        // Null password and null user data. addAccountExplicitly returns false when the account
        // already exists, and the result is ignored, so repeated calls leave the existing account
        // in place.
        getAccountManager()?.addAccountExplicitly(account, null, null)
    }

    /**
     * 获取当前的账户管理类实例
     */
    fun getAccountManager(): AccountManager? {
        return accountManagerLazy.value
    }

    /**
     * 移除账户
     */
    fun removeAccount() {
        // removeAccountExplicitly exists only from API 22; older devices fall back to the
        // asynchronous callback-based removeAccount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                getAccountManager()?.removeAccountExplicitly(account)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                // Removal finishes later; its result is delivered on the main looper to a callback
                // that ignores it.
                getAccountManager()?.removeAccount(
                    account, SyncAccountCallback(), Handler(Looper.getMainLooper())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开启账号自动同步
     */
    fun enableSync() {
        // Nothing is registered or scheduled unless the alive switch is on.
        if (AppContext.isAliveEnabled()) {
            try {
                addAccount()
                // A syncable value of 1 marks the account as syncable for this authority; 0 would
                // disable it.
                ContentResolver.setIsSyncable(account, authority, 1)
                ContentResolver.setSyncAutomatically(account, authority, true)
                //设置同步周期为60秒
                ContentResolver.addPeriodicSync(
                    account, authority, Bundle.EMPTY, 60L
                )
            } catch (e: Exception) {
                // Any failure is printed and swallowed, so steps that already ran stay in effect.
                e.printStackTrace()
            }
        }
    }

    /**
     * No-op callback that exists only to satisfy the pre-API-22 removeAccount signature.
     */
    private class SyncAccountCallback : AccountManagerCallback<Boolean> {
        override fun run(future: AccountManagerFuture<Boolean>?) {
        }

    }
}
