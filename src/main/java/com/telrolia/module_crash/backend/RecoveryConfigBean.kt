package com.telrolia.module_crash.backend

/**
 * The recovery config (recovery.json) that RecoveryModeActivity fetches. Every field may be
 * absent from the file and then stays null.
 */
data class RecoveryConfigBean(
    /** Version codes admitted to leave maintenance (准入列表). */
    val enableList: List<Long>? = null,
    /** Version code of the fixed build; older admitted versions are offered [updateUrl]. */
    val updateVersionCode: Long? = null,
    /** Download address of the fixed build's APK. */
    val updateUrl: String? = null,
    /** Version name of the fixed build, shown in the update dialog. */
    val updateVersion: String? = null,
    /** Whether the logout button is shown. */
    val showLogout: Boolean? = null,
    /** Phone numbers whose logs are uploaded without a tap. */
    val autoUploadLoggerList: List<String>? = null,
    /** Whether the user is logged out without a tap. */
    val autoLogout: Boolean? = null
)
