/*
 * Tells which phone maker the device reports by comparing Build.MANUFACTURER, ignoring case, with
 * one fixed name per function; on other devices every check is false.
 */
package app.common

import android.os.Build

object ManufacturerCheck {

    fun isHuawei(): Boolean =
        Build.MANUFACTURER.equals("huawei", ignoreCase = true)

    fun isOppo(): Boolean =
        Build.MANUFACTURER.equals("oppo", ignoreCase = true)

    fun isVivo(): Boolean =
        Build.MANUFACTURER.equals("vivo", ignoreCase = true)

    fun isXiaomi(): Boolean =
        Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)

    fun isHonor(): Boolean =
        Build.MANUFACTURER.equals("honor", ignoreCase = true)
}
