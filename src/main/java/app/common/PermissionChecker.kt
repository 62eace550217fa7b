/*
 * Decides whether the app may show overlay windows and bring up UI from the background.
 * canDrawOverlay is the combined check. It reads the overlay app-op in the way the running Android
 * version supports and also asks Settings.canDrawOverlays. It then requires canStartInBackground,
 * which picks a manufacturer-specific lookup: a content-provider query or a reflective
 * AppOpsManager call. Nothing is cached, so every call queries the system again.
 */
package app.common

import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import log.Logger

/**
 * 权限检查工具
 * 整合悬浮窗权限、后台弹出权限（小米 / Vivo）检查逻辑
 */
object PermissionChecker {

    /**
     * 检查 Vivo/iQOO 的 "允许后台弹出界面" 权限
     * 通过读取 vivo 权限管理 provider 的 "start_bg_activity" 状态：0 表示允许
     */
    fun isVivoBgStartAllowed(context: Context): Boolean {
        val uri =
            Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
        var allow = false
        // Rows are filtered by this app's package name, and a null cursor leaves the result false.
        val cursor = context.contentResolver.query(
            uri, null, "pkgname = ?", arrayOf(context.packageName), null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex("currentstate")
                // A missing currentstate column counts as state 1, so only a 0 on the first
                // matching row grants the permission.
                val state = if (index >= 0) it.getInt(index) else 1
                if (state == 0) allow = true
            }
        }
        return allow
    }

    /**
     * 通过反射调用 AppOpsManager.checkOpNoThrow 读取 op code 10021 的状态，MODE_ALLOWED 表示允许
     * 用于小米的"后台弹出界面"授权标志
     */
    fun isAppOpsBgAllowed(context: Context): Boolean {
        // If the AppOpsManager service cannot be obtained, the check reports not allowed.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            ?: return false
        return try {
            // The overload that takes an int op code is not in the public SDK, so it is found by
            // reflection. A missing method or a failed invoke falls to the catch and yields false.
            val method = appOps.javaClass.getMethod(
                "checkOpNoThrow", Int::class.java, Int::class.java, String::class.java
            )
            // A result that is not an Int makes mode null, which never equals MODE_ALLOWED.
            val mode = method.invoke(appOps, 10021, Process.myUid(), context.packageName) as? Int
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 根据品牌检查后台弹出界面权限：
     * - 小米：使用 AppOps op code 10021
     * - Vivo/iQOO：使用 vivo permissionmanager provider 的 start_bg_activity 状态
     * - 其余品牌/系统：默认允许
     */
    fun canStartInBackground(context: Context): Boolean = when {
        // The first matching brand decides. Every other device is treated as allowed without any
        // query.
        ManufacturerCheck.isXiaomi() -> isAppOpsBgAllowed(context)
        ManufacturerCheck.isVivo() -> isVivoBgStartAllowed(context)
        else -> true
    }

    /**
     * 检查悬浮窗权限是否已授予
     * Android 10+ 使用 AppOpsManager.unsafeCheckOpNoThrow，Android 6~9 使用 AppOpsManager.checkOpNoThrow；
     * Android 6+ 另外检查 Settings.canDrawOverlays，两者之一允许即可；
     * 另需额外检查品牌后台弹出权限，缺一不可
     */
    fun canDrawOverlay(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        // A null AppOpsManager turns appOpsAllowed into false through the elvis below. Before
        // Android 6 the op check counts as granted.
        val appOpsAllowed = appOps?.let {
            when {
                // From Android 10, checkOpNoThrow is deprecated, so the unsafe variant is called
                // instead.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    try {
                        val mode = it.unsafeCheckOpNoThrow(
                            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName
                        )
                        mode == AppOpsManager.MODE_ALLOWED
                    } catch (e: Throwable) {
                        false
                    }
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    try {
                        val mode = it.checkOpNoThrow(
                            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName
                        )
                        mode == AppOpsManager.MODE_ALLOWED
                    } catch (e: Throwable) {
                        false
                    }
                }
                else -> true
            }
        } ?: false
        val settingsAllowed =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(context)
            } else true
        val typeAllowed = canStartInBackground(context)
        // All three partial results are logged so a refusal can be traced to its source.
        Logger.e("ECLoud悬浮窗，appOps->$appOpsAllowed,settings->$settingsAllowed,bgStart->$typeAllowed")
        // For example, appOps false, settings true and bgStart false gives false. Either overlay
        // source can stand in for the other, but neither can make up for a refused background
        // start.
        return (appOpsAllowed || settingsAllowed) && typeAllowed
    }
}
