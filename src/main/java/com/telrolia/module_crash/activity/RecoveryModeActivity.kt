/*
 * A recovery-mode screen that lets the user log out and restart, check for an update, or upload
 * logs. Each resume, and each update-button click, fetches a remote recovery config on the
 * lifecycle scope. If the current version code is in the config's enable list, the config decides
 * whether a forced update dialog appears, whether the logout button shows, whether logs upload
 * automatically for the stored number, and whether the session is cleared. Otherwise any open
 * update dialog is dismissed and a wait message is shown. updateDialog holds the live dialog and
 * is cleared by its dismiss listener.
 */
package com.telrolia.module_crash.activity

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.telrolia.module_crash.backend.RecoveryConfigBean
import com.telrolia.module_crash.databinding.ActivityRecoveryModeBinding

import app.crash.api.CrashApiProvider
import app.AppContext
import app.common.AppConfig
import app.common.AppGlobals
import app.zenbefen.CrashStateCommitter
import app.zenbefen.CrashStatsStore
import app.zenbefen.ZenbeFenDialog
import zenbefen.LogUploader
import app.zenbefen.RecoveryModeHelper
import app.zenbefen.SafeModeManager
import app.util.PreferenceUtil
import session.SessionCleaner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecoveryModeActivity : AppCompatActivity() {

    /**
     * Last fetched config; null before the first fetch ends or after a failed fetch.
     */
    private var recoveryConfig: RecoveryConfigBean? = null
    private lateinit var viewBinding: ActivityRecoveryModeBinding
    /**
     * Keeps the automatic log upload to once per activity instance, even though the config is
     * fetched again on every resume.
     */
    private var autoUploadTriggered: Boolean = false
    /**
     * Readable outside, set only here; non-null while a dialog made by showUpdateDialog is alive.
     */
    var updateDialog: ZenbeFenDialog? = null
        private set

    companion object {}

    // ==================== 初始化 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.BLACK
        super.onCreate(savedInstanceState)
        viewBinding = ActivityRecoveryModeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        showVersionInfo()
        resetAutoUploadTriggered()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        fetchRecoveryConfig()
    }

    private fun resetAutoUploadTriggered() {
        autoUploadTriggered = false
    }

    // ==================== 按钮响应 ====================

    private fun setupClickListeners() {
        viewBinding.btnLogout.setOnClickListener { onLogoutClick(it) }
        viewBinding.btnCheckUpdate.setOnClickListener { onCheckUpdateClick(it) }
        viewBinding.btnUploadLogger.setOnClickListener { onUploadLogClick(it) }
    }

    private fun onLogoutClick(view: View) {
        // Does nothing if the application context is not an Application.
        val app = applicationContext as? Application ?: return
        SessionCleaner.clear(app)
        AppGlobals.init(app)
        AppContext.reset(app)
        RecoveryModeHelper.setRecoveryMode(app, false)
        CrashStatsStore.clear(app)
        SafeModeManager.clearSafeMode(app)
        RecoveryModeHelper.clear(app)
        AppGlobals.getAccountProvider().logout()
        Toast.makeText(app, "3秒后退出登录并重启！", Toast.LENGTH_SHORT).show()

        // The restart waits 3 seconds so the toast can be seen; being on lifecycleScope, it is
        // cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(3000)
            CrashStateCommitter.restartApp(app)
        }
    }

    private fun onCheckUpdateClick(view: View) {
        fetchRecoveryConfig()
    }

    private fun onUploadLogClick(view: View) {
        uploadLogs(applicationContext)
    }

    private fun showVersionInfo() {
        val versionName = CrashStatsStore.getVersionName(applicationContext)
        // With no stored name the version text keeps its layout value; the code text is always
        // overwritten.
        if (!versionName.isNullOrEmpty()) {
            viewBinding.tvVersion.text = versionName
        }
        viewBinding.tvVersionName.text = CrashStatsStore.getVersionCode(applicationContext).toString()
    }

    // ==================== 对话框回调 ====================

    private fun onUpdateDialogDismiss(dialog: DialogInterface) {
        // Dropping the reference lets showUpdateDialog build a new dialog next time.
        updateDialog = null
    }

    // ==================== 远程配置获取 ====================

    fun fetchRecoveryConfig() {
        lifecycleScope.launch {
            // Any exception from the lookup or request becomes null, which sends the flow to the
            // else branch below.
            recoveryConfig = runCatching {
                // A stored non-empty URL wins; an empty one falls back to AppConfig.recoveryUrl.
                val configUrl = CrashStatsStore.getRecoveryUrl(applicationContext).let {
                    if (it.isNotEmpty()) it else AppConfig.recoveryUrl
                }
                CrashApiProvider.createConfigApi().getRecoveryConfig(configUrl)
            }.getOrNull()

            val currentVersion = CrashStatsStore.getVersionCode(applicationContext)

            // Example: enableList [105, 106] with code 105 enters here; code 107 or a null config
            // does not. Inside, with updateVersionCode 110 the update path runs, and a missing
            // value counts as 0, so no update.
            if (recoveryConfig?.enableList?.contains(currentVersion) == true) {
                // 准入列表中，检查是否需要更新 APP
                if (CrashStatsStore.getVersionCode(applicationContext) < (recoveryConfig?.updateVersionCode
                        ?: 0L)
                ) {

                    if (recoveryConfig?.updateUrl.isNullOrEmpty()) {
                        Toast.makeText(applicationContext, "维护暂未结束，请耐心等候！", Toast.LENGTH_SHORT).show()
                    } else {
                        showUpdateDialog(recoveryConfig?.updateVersion ?: "", recoveryConfig!!.updateUrl!!)
                    }

                } else {
                    Toast.makeText(applicationContext, "维护暂未结束，请耐心等候！", Toast.LENGTH_SHORT).show()
                }

                // 更新退出登录按钮显示状态
                recoveryConfig?.showLogout?.let {
                    // A null showLogout leaves the button's visibility as it was.
                    viewBinding.btnLogout.visibility = if (it) View.VISIBLE else View.GONE
                }

                // 自动日志上报标志为false 继续判断
                if (!autoUploadTriggered) {
                    val currentPhone =
                        AppGlobals.unscrambleNumber(PreferenceUtil.get(applicationContext, "login_user", "").toString())
                    // Upload only for a non-empty number found in the list; the flag is set first
                    // so later fetches skip it.
                    if (currentPhone.isNotEmpty() && recoveryConfig?.autoUploadLoggerList?.contains(currentPhone) == true) {
                        autoUploadTriggered = true
                        uploadLogs(applicationContext)
                    }
                }

                // 自动退出
                if (recoveryConfig?.autoLogout == true) {
                    // Unlike onLogoutClick, this clears no recovery flags and does not restart,
                    // and it repeats on each fetch while autoLogout is true.
                    Log.d("RecoveryModeActivity", "自动退出登录")
                    SessionCleaner.clear(applicationContext)
                    AppGlobals.init(applicationContext as? Application)
                    AppGlobals.getAccountProvider().logout()
                }

            } else {
                // 非准入列表，关闭已弹出的更新弹窗
                updateDialog?.takeIf { it.isShowing() }?.dismissAllowingStateLoss()
                // A failed fetch also ends here.
                Toast.makeText(applicationContext, "维护暂未结束，请耐心等候！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ==================== 对话框显示 ====================

    private fun showUpdateDialog(version: String, downloadUrl: String) {
        // Returns when a dialog is already showing, so repeated fetches do not stack dialogs; a
        // leftover non-showing one is dismissed and replaced.
        if (updateDialog?.isShowing() == true) return

        updateDialog?.dismissAllowingStateLoss()
        updateDialog = ZenbeFenDialog().apply {
            setUpdateContent("维护结束，请更新app！")
            setForceUpdateMode(true)
            setVersionName(version)
            setDownloadUrl(downloadUrl)
            setOnDismissListener { onUpdateDialogDismiss(it) }
            // Set before show so the field is non-null while show runs; the outer assignment
            // stores the same object.
            updateDialog = this
            show(supportFragmentManager)
        }
    }

    // ==================== 日志上报 ====================

    private fun uploadLogs(context: Context) {
        // Skipped while an upload is running; the result is only logged.
        if (!LogUploader.isUploading()) {
            LogUploader.upload(context, object : LogUploader.Callback {
                override fun onUploadResult(success: Boolean) {
                    Log.d("RecoveryModeActivity", "日志上报结果:$success")
                }
            })
        }
    }
}
