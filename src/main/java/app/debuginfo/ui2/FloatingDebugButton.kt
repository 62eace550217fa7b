/*
 * Puts a floating button on an activity's content frame that opens DebugInfoFragment when tapped.
 * show and hide locate the android.R.id.content frame and attach or detach a single button view.
 * That view is inflated on first use and reused across activities. A flag set when the dialog is
 * shown, and cleared by its dismiss listener, keeps repeated taps from opening a second dialog.
 */
package app.debuginfo.ui2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import base.BaseDialogFragment2
import com.telrolia.debuginfo.R
import com.telrolia.debuginfo.initializer.RequestCaptureInitializer

/**
 * 悬浮调试按钮，点击后弹出调试信息弹窗
 */
class FloatingDebugButton {

    /**
     * One view, created by getFloatingView and moved between frames. Its click handler uses the
     * activity passed when the view was created.
     */
    private var floatingView: View? = null

    /**
     * True from showing the dialog until its dismiss listener runs. It is volatile so that a write
     * on one thread is seen by reads on others.
     */
    @Volatile
    private var dialogShowing = false

    @Synchronized
    fun show(activity: FragmentActivity) {
        findContentFrame(activity)?.run {
            addViewTo(activity, this)
        }
    }

    @Synchronized
    fun addViewTo(activity: FragmentActivity, contentFrame: FrameLayout) {
        getFloatingView(activity)?.run {
            (parent as? ViewGroup)?.removeView(this)
            contentFrame.addView(
                this, this@FloatingDebugButton.layoutParams
            )
        }
    }

    @Synchronized
    fun hide(activity: FragmentActivity) {
        findContentFrame(activity)?.run {
            removeViewFrom(activity, this)
        }
    }

    @Synchronized
    fun removeViewFrom(activity: FragmentActivity, contentFrame: FrameLayout) {
        // Detaches the view from whatever parent it has, not only from the frame passed in.
        getFloatingView(activity)?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    @Synchronized
    fun findContentFrame(activity: FragmentActivity): FrameLayout? {
        return try {
            // Any exception yields null, and show or hide then do nothing.
            activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Built once from screen density as a 50 dp square; for example, density 2.75 gives 137.5,
     * which truncates to 137 px. It is pinned to the frame's end edge and centred vertically.
     */
    val layoutParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(
            (RequestCaptureInitializer.displayMetrics.density * 50).toInt(),
            (RequestCaptureInitializer.displayMetrics.density * 50).toInt()
        ).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
    }


    fun getFloatingView(activity: FragmentActivity): View? {
        if (floatingView == null) {
            synchronized(FloatingDebugButton::class.java) {
                // Checked again inside the lock, so a caller that passed the first check while
                // another was inflating reuses that view.
                if (floatingView == null) {
                    floatingView = LayoutInflater.from(activity).inflate(
                        R.layout.view_floating_debug_button, null, false
                    ).also { floatView ->
                        val showDialogOnClick: (View) -> Unit = label@{ view ->
                            synchronized(floatView.javaClass) {

                                // Taps are ignored while a dialog opened from this button is still
                                // up.
                                if (dialogShowing) {
                                    return@label
                                }

                                val debugDialog: BaseDialogFragment2 = DebugInfoFragment()
                                // Clears the flag when the dialog closes, so the next tap can open
                                // a new one.
                                debugDialog.setDismissListener {
                                    dialogShowing = false
                                }
                                if (!debugDialog.isDialogShowing) {
                                    debugDialog.showIn(activity.supportFragmentManager)
                                    dialogShowing = true
                                }
                            }
                        }
                        floatView.setOnClickListener(showDialogOnClick)
                    }
                }
            }
        }
        return floatingView
    }

}
