/*
 * Shows whether the app's keep-alive conditions are met and links to the system screen for each
 * one. onCreate inflates the binding, wires the background-run and back buttons, and picks between
 * a horizontal step list and a tips text based on the ROM type. Every onResume asks
 * KeepAliveSettings again for the overlay, Wi-Fi, power-saving and battery-optimisation state and
 * restyles the matching button. A button that offers a link sends taps to onClick, which maps the
 * view id to the matching KeepAliveSettings open call.
 */
package com.telrolia.module_location.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolia.module_location.R
import com.telrolia.module_location.databinding.ActivityBackgroundPermissionBinding
import androidx.core.content.ContextCompat
import keepalive.KeepAliveSettings
import keepalive.RomHelper
import keepalive.StepAdapter
import keepalive.StepRepository

class BackgroundPermissionActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before any other method uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityBackgroundPermissionBinding

    private fun initListeners() {
        viewBinding.let {
            // Only the background-run button gets its listener here, and only once; the other four
            // gain or lose theirs in the refresh methods on each resume.
            it.btnBackRun.setOnClickListener(this)
        }

        updateStepVisibility()
    }

    /**
     * 绑定返回按钮点击事件
     */
    private fun bindBackButton() {
        viewBinding.ivBack.setOnClickListener { finish() }
    }

    /**
     * 类型值不超过 6 且不为 -1 时显示横向步骤列表，否则显示提示文案
     */
    fun updateStepVisibility() {
        // For example, a type of 3 shows the step list, while 7 or -1 hides the list and shows the
        // tips text.
        val romType = RomHelper.getRomType()
        if (romType > 6 || romType == -1) {
            viewBinding.rvStep.visibility = View.GONE
            viewBinding.tvGuardTips.visibility = View.VISIBLE
        } else {
            viewBinding.rvStep.visibility = View.VISIBLE
            viewBinding.tvGuardTips.visibility = View.GONE

            // The adapter and horizontal layout manager are created anew on each call, so calling
            // this again replaces the list's previous adapter.
            val stepAdapter = StepAdapter(StepRepository.getSteps())
            viewBinding.rvStep.layoutManager = LinearLayoutManager(
                application, LinearLayoutManager.HORIZONTAL, false
            )
            viewBinding.rvStep.adapter = stepAdapter
        }
    }

    /**
     * Ids without a branch are ignored; a status button only reaches here while its refresh method
     * has set this activity as its listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOverlay -> KeepAliveSettings.openOverlaySetting()
            R.id.btnWifiSetting -> KeepAliveSettings.openWifiSetting()
            R.id.btnBatterySaving -> KeepAliveSettings.openPowerSaveSetting()
            R.id.btnBatteryOptimize -> KeepAliveSettings.openBatteryOptimizeSetting()
            R.id.btnBackRun -> KeepAliveSettings.openBackgroundRunSetting()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist and be set as the content before initListeners and bindBackButton
        // read its views.
        viewBinding = ActivityBackgroundPermissionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initListeners()
        bindBackButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after coming back from a settings
        // screen, so the buttons show the current system state.
        refreshOverlay()
        refreshWifiSetting()
        refreshBatterySaving()
        refreshBatteryOptimize()
    }

    /**
     * 刷新电池优化按钮状态：已忽略时显示黑色文字且不可点击，否则显示“前往设置”按钮
     */
    fun refreshBatteryOptimize() {
        val isIgnoring = KeepAliveSettings.isIgnoringBatteryOptimizations()
        viewBinding.btnBatteryOptimize.apply {
            if (isIgnoring) {
                text = "已忽略"
                setTextColor(Color.BLACK)
                background = null
                // With the listener cleared, taps do nothing until a later resume finds the state
                // changed and restores it.
                setOnClickListener(null)
            } else {
                text = "前往设置"
                setTextColor(Color.WHITE)
                background = ContextCompat.getDrawable(this@BackgroundPermissionActivity, R.drawable.bg_btn_setting)
                setOnClickListener(this@BackgroundPermissionActivity)
            }
        }
    }

    /**
     * 刷新省电模式按钮状态：未开启时显示黑色文字且不可点击，已开启时显示“前往设置”按钮
     */
    fun refreshBatterySaving() {
        // The condition is the reverse of the other three: here the settings link is offered when
        // power-save mode is on, and the inactive label when it is off.
        val isEnabled = KeepAliveSettings.isPowerSaveMode()
        viewBinding.btnBatterySaving.apply {
            if (!isEnabled) {
                text = "未开启"
                setTextColor(Color.BLACK)
                background = null
                setOnClickListener(null)
            } else {
                text = "前往设置"
                setTextColor(Color.WHITE)
                background = ContextCompat.getDrawable(this@BackgroundPermissionActivity, R.drawable.bg_btn_setting)
                setOnClickListener(this@BackgroundPermissionActivity)
            }
        }
    }

    /**
     * 刷新悬浮窗按钮状态：已允许时显示黑色文字且不可点击，否则显示“前往设置”按钮
     */
    fun refreshOverlay() {
        val hasPermission = KeepAliveSettings.canDrawOverlays()
        viewBinding.btnOverlay.apply {
            if (hasPermission) {
                text = "已允许"
                setTextColor(Color.BLACK)
                background = null
                setOnClickListener(null)
            } else {
                text = "前往设置"
                setTextColor(Color.WHITE)
                background = ContextCompat.getDrawable(this@BackgroundPermissionActivity, R.drawable.bg_btn_setting)
                setOnClickListener(this@BackgroundPermissionActivity)
            }
        }
    }

    /**
     * 刷新 Wi-Fi 设置按钮状态：已打开时显示黑色文字且不可点击，否则显示“前往设置”按钮
     */
    fun refreshWifiSetting() {
        val isPermitted = KeepAliveSettings.isWifiKeptOn()
        viewBinding.btnWifiSetting.apply {
            if (isPermitted) {
                text = "已打开"
                setTextColor(Color.BLACK)
                background = null
                setOnClickListener(null)
            } else {
                text = "前往设置"
                setTextColor(Color.WHITE)
                background = ContextCompat.getDrawable(this@BackgroundPermissionActivity, R.drawable.bg_btn_setting)
                setOnClickListener(this@BackgroundPermissionActivity)
            }
        }
    }
}
