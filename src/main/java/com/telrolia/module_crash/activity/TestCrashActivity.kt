/*
 * Reads crash counts, last crash times and the safe-mode flag and shows them as one text block,
 * and offers buttons that change the mode flags, store a config URL or raise a deliberate crash.
 * onCreate sets up the binding before anything reads it, renders the info once, then attaches the
 * handlers. Each state-changing handler writes its flags first and calls
 * CrashStateCommitter.commit last.
 */
package com.telrolia.module_crash.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.didi.drouter.annotation.Router
import com.telrolia.module_crash.databinding.ActivityTestCrashBinding
import app.zenbefen.CrashStateCommitter
import app.zenbefen.CrashStatsStore
import app.zenbefen.RecoveryModeHelper
import app.zenbefen.SafeModeManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Debug screen reached through the DRouter path "/ecloud/crash"; it shows and changes the crash,
 * safe-mode and recovery flags held by the app.zenbefen stores.
 */
@Router(path = "/ecloud/crash")
class TestCrashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityTestCrashBinding

    private fun initPlaceholder() {


    }


    private fun bindClickListeners() {
        viewBinding.btnMockCrash.setOnClickListener {
            mockCrash(it)
        }
        viewBinding.btnEnterSafeMode.setOnClickListener {
            enterSafeMode(it)
        }
        viewBinding.btnEnterRecoveryMode.setOnClickListener {
            enterRecoveryMode(it)
        }
        viewBinding.btnEnterRecoveryModeWarning.setOnClickListener {
            enterRecoveryModeWarning(it)
        }
        viewBinding.btnChangeConfigUrl.setOnClickListener {
            changeConfigUrl(it)
        }
    }

    private fun mockCrash(view: View) {
        // Thrown on the main thread from a click callback with nothing catching it, so the app
        // really crashes.
        throw IllegalStateException("模拟奔溃")
    }

    private fun enterSafeMode(view: View) {
        SafeModeManager.setSafeMode(applicationContext, true)
        CrashStateCommitter.commit(applicationContext)
    }

    private fun enterRecoveryMode(view: View) {
        // Recovery is switched on while safe mode is switched off, so after commit only recovery
        // is on of these two.
        RecoveryModeHelper.setRecoveryMode(applicationContext, true)
        SafeModeManager.setSafeMode(applicationContext, false)
        CrashStateCommitter.commit(applicationContext)
    }

    private fun enterRecoveryModeWarning(view: View) {
        // Only the warning flag ends up on; recovery and safe mode are both cleared before the
        // commit.
        RecoveryModeHelper.setRecoveryModeWarning(applicationContext, true)
        RecoveryModeHelper.setRecoveryMode(applicationContext, false)
        SafeModeManager.setSafeMode(applicationContext, false)
        CrashStateCommitter.commit(applicationContext)
    }

    private fun changeConfigUrl(view: View) {
        // Trimming comes first, so whitespace-only input such as "   " counts as empty and gets
        // the default address.
        val newUrl = viewBinding.etConfigUrl.text.trim().toString()
        var url: String
        // 未输入时使用默认配置地址
        if (newUrl.isEmpty()) {
            url = "https://config.example/app/recovery.json"
        } else {
            url = newUrl
        }
        CrashStatsStore.setConfigUrl(applicationContext, url)
        CrashStateCommitter.commit(applicationContext)
    }

    private fun refreshCrashInfo() {
        showCrashInfo()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTestCrashBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // The stores are read only here; no click handler calls this, so the text shows the state
        // from when the screen opened.
        refreshCrashInfo()
        initPlaceholder()
        bindClickListeners()
    }


    fun showCrashInfo() {
        val crashCount = CrashStatsStore.getCrashCount(this)
        val safeModeCrashCount = CrashStatsStore.getSafeModeCrashCount(this)
        val lastCrashTime = CrashStatsStore.getLastCrashTime(this)
        val lastSafeModeCrashTime = CrashStatsStore.getLastSafeModeCrashTime(this)
        val isSafeMode = SafeModeManager.isSafeMode(this)

        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        // Five lines joined by \n: crash count, safe-mode crash count, both last crash times
        // formatted by sdf, and the safe-mode flag.
        val builder = "当前奔溃次数:" +
                "$crashCount" + "\n" +
                "当前安全模式奔溃次数:" + "$safeModeCrashCount" + "\n" +
                "上次奔溃时间" + "${sdf.format(lastCrashTime)}" + "\n" +
                "上次安全模式奔溃时间:" + "${sdf.format(lastSafeModeCrashTime)}" + "\n" +
                "当前安全模式是否打开:" + "$isSafeMode"
        viewBinding.tvCrashInfo.text = builder

    }


}
