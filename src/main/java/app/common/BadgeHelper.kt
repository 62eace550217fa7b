/*
 * Sets the launcher icon badge count through the vendor-specific channel that matches the device,
 * and can reset it along with the app's notifications. updateBadge uses ManufacturerCheck to pick
 * one path: a launcher provider call, a provider call plus a broadcast, a plain broadcast, or
 * reflection on a Notification. Other devices get no badge update. Every path reads the package
 * name and resolver from AppGlobals.application.
 */
package app.common

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

object BadgeHelper {
    fun clearAll() {
        // Zero goes through the same dispatch. On the reflection branch a null notification
        // returns early, so cancelAll does the clearing there.
        updateBadge(notification = null, number = 0)
        (AppGlobals.application.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager?)?.cancelAll()
    }

    /**
     * 更新桌面Icon数字的方法
     */
    fun updateBadge(notification: Notification?, number: Int) {
        // Both checks share the provider path and differ only in authority. When isHonor is true
        // and its own authority throws, the call is repeated against the isHuawei authority. On
        // the isHuawei branch a failure is caught and dropped.
        if (ManufacturerCheck.isHuawei() || ManufacturerCheck.isHonor()) {
            val contentUri = if (ManufacturerCheck.isHuawei()) {
                "content://com.huawei.android.launcher.settings/badge/"
            } else {
                "content://com.hihonor.android.launcher.settings/badge/"
            }
            try {
                callBadgeProvider(contentUri, number)
            } catch (e: Exception) {
                if (ManufacturerCheck.isHonor()) {
                    callBadgeProvider("content://com.huawei.android.launcher.settings/badge/", number)
                }
            }
        } else if (ManufacturerCheck.isOppo()) {
            updateOppoBadge(number)
        } else if (ManufacturerCheck.isVivo()) {
            updateLauncherBadge(number)
        } else if (ManufacturerCheck.isXiaomi()) {
            // The reflection branch needs a Notification to change, so without one the badge is
            // left untouched.
            if (notification == null) return
            updateMessageCountBadge(notification, number)
        }
    }

    /**
     * Sends package, fixed activity class and count in a Bundle to the provider's change_badge
     * method. Resolver exceptions reach the caller, which is why updateBadge wraps this call.
     */
    fun callBadgeProvider(contentUri: String, number: Int) {
        val bundle = Bundle()
        bundle.putString("package", AppGlobals.application.packageName)
        bundle.putString("class", "com.telrolia.ecloud.splash.SplashActivity")
        bundle.putInt("badgenumber", number)
        AppGlobals.application.contentResolver.call(
            Uri.parse(contentUri),
            "change_badge",
            null,
            bundle
        )
    }

    /**
     * Sets the count through the badge provider first. It then sends a broadcast if any receiver
     * handles that action, or otherwise repeats the provider call. Each stage catches its own
     * failure, so the second stage still runs when the first throws.
     */
    fun updateOppoBadge(number: Int) {
        val bundle = Bundle()
        bundle.putInt("app_badge_count", number)
        try {
            AppGlobals.application.contentResolver.call(
                Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount",
                null,
                bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val intent = Intent("com.oppo.unsettledevent")
            intent.putExtra("packageName", AppGlobals.application.packageName)
            intent.putExtra("number", number)
            intent.putExtra("upgradeNumber", number)
            val resolveInfoList =
                AppGlobals.application.packageManager.queryBroadcastReceivers(intent, 0)
            if (resolveInfoList.isNotEmpty()) {
                AppGlobals.application.sendBroadcast(intent)
            } else {
                val bundle = Bundle()
                bundle.putInt("app_badge_count", number)
                AppGlobals.application.contentResolver.call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount",
                    null,
                    bundle
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Broadcasts the count, package and activity class to any launcher listening for this action.
     * No receiver check is made.
     */
    @SuppressLint("WrongConstant")
    fun updateLauncherBadge(number: Int) {
        val intent = Intent()
        intent.action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
        intent.putExtra("packageName", AppGlobals.application.packageName)
        intent.putExtra("className", "com.telrolia.ecloud.splash.SplashActivity")
        intent.putExtra("notificationNum", number)
        // Hidden Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
        intent.addFlags(0x01000000)
        AppGlobals.application.sendBroadcast(intent)
    }

    /**
     * Reads a non-public extraNotification field by reflection and calls its setMessageCount. A
     * missing field or method, or a failing call, is swallowed and the badge stays unset.
     */
    fun updateMessageCountBadge(notification: Notification, number: Int) {
        try {
            val field = notification.javaClass.getDeclaredField("extraNotification")
            field.isAccessible = true
            val extraNotification = field[notification]
            val method =
                extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
            method.invoke(extraNotification, number)
        } catch (e: Exception) {
        }
    }
}
