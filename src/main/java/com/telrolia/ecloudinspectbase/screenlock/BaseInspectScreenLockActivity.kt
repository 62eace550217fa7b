/*
 * Shows a full-screen page over the lock screen while an inspection runs. It reads the current
 * inspection id from the subclass's trajectory manager and observes database queries for that id,
 * showing live duration, distance and issue count. A double tap asks the system to drop the
 * keyguard and closes the page. Window flags for showing over the lock screen are added in
 * observeViewModel. System bars are hidden in requestPermissions and again on each resume.
 */
package com.telrolia.ecloudinspectbase.screenlock

import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.inspect.dao.queryDistance
import app.inspect.dao.queryDuration
import app.inspect.dao.queryIssueList
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.ecloudinspectbase.databinding.ActivityConfigurableInspectScreenLockBinding
import inspect.base.InspectTrajectoryManager

/**
 * 巡检锁屏页面
 */
abstract class BaseInspectScreenLockActivity :
    BaseActivity<ActivityConfigurableInspectScreenLockBinding, BaseInspectScreenLockViewModel>() {
    /**
     * Short alias so the view code below reads from the base class's binding.
     */
    private val binding get() = viewBinding

    /**
     * Resolved on first use. It is null if the service is not a KeyguardManager, and the safe
     * calls in the gesture listener then skip the keyguard step.
     */
    private val keyguardManager: KeyguardManager? by lazy {
        getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
    }

    /**
     * On API 26 and above a double tap asks the system to dismiss the keyguard, using an empty
     * callback. Older versions disable it through a named keyguard lock. Either way the page then
     * finishes.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager?.requestDismissKeyguard(
                        this@BaseInspectScreenLockActivity,
                        object : KeyguardManager.KeyguardDismissCallback() {
                        })
            } else {
                keyguardManager?.newKeyguardLock("demoScreenLock")?.disableKeyguard()
            }
            BaseApplication.getActivityStack().forEach {
                if (it is BaseInspectActivity<*, *>) {
                }
            }
            finish()
            return super.onDoubleTap(e)
        }
    }

    /**
     * Lazy so it is built with the activity as context on first use. It receives every touch event
     * from onTouchEvent.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(
                this, gestureListener
        )
    }

    /**
     * 监控
     *
     * @param event MotionEvent
     * @return Boolean
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 手势识别
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * 隐藏系统UI
     */
    private fun hideSystemUi() {
        // Immersive sticky combined with fullscreen and hidden navigation, so bars swiped into
        // view hide again by themselves. It is re-applied on every resume.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    /**
     * 请求权限回调
     */
    override fun requestPermissions() {
        hideSystemUi()
        // With no inspection id there is nothing to show, so the page closes straight away.
        if (TextUtils.isEmpty(getTrajectoryManager().inspectId)) finish()
    }

    /**
     * Subclasses supply the manager whose inspectId selects the rows shown on this page.
     */
    abstract fun getTrajectoryManager(): InspectTrajectoryManager

    /**
     * 请求权限
     */
    override fun getRequestPermissions(): List<String> {
        // Empty list: this page asks for no runtime permissions.
        return emptyList()
    }

    override fun initView() {
        super.initView()
        // Only a non-empty id starts the three observers. Each uses this activity as lifecycle
        // owner, so the text views refresh while it is active. A null LiveData or a null value
        // leaves that text unchanged.
        getTrajectoryManager().inspectId?.takeIf { taskId -> !TextUtils.isEmpty(taskId) }
                ?.let { taskId ->
                    InspectDatabase.getDatabase().inspectDao.queryDuration(taskId)
                            ?.observe(this) { time ->
                                time?.let { binding.tvDuration.text = it }
                            }

                    InspectDatabase.getDatabase().inspectDao.queryDistance(taskId)
                            ?.observe(this) { distance ->
                                distance?.let {
                                    // The value divided by 1000 goes through the view model's
                                    // two-decimal, round-down format, so 1.239 shows as "1.23".
                                    binding.tvDistance.text =
                                            viewModel.decimalFormat.format(it / 1000)
                                }
                            }

                    InspectDatabase.getDatabase().reportDao.queryIssueList(taskId)
                            .observe(this) {
                                // Shows the number of issue rows for this id, so an empty list
                                // shows "0".
                                binding.tvIssueCount.text = it.size.toString()
                            }

                }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Together these flags let the page appear over the lock screen and dismiss a non-secure
        // keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
        // A new intent closes this instance and starts a fresh one with that intent.
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    /**
     * 处理网络状态
     * @param state 网络状态
     */
    override fun handleNetworkState(state: NetworkState) {
    }
}
