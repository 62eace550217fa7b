/*
 * Lays an activity's window out under the status and navigation bars in sticky immersive mode, and
 * reports the top display cutout bounds. The window manager is fetched lazily from the application
 * context and may be null.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowHelper {
    val windowManager: WindowManager?
        get() = windowManagerLazy.value

    /**
     * Initialised on the first read of windowManager. A missing or mistyped service yields null
     * rather than an exception.
     */
    val windowManagerLazy = lazy {
        AppGlobals.application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }

    fun applyImmersiveMode(activity: Activity) {
        val window = activity.window
        applyImmersiveFlags(window)
    }

    fun applyImmersiveFlags(window: Window) {
        val decorView = window.decorView
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = flags
        // The cutout mode is changed on the attributes object, which is assigned back below so the
        // window applies it. Below API P neither branch matches and the mode stays unchanged.
        val layoutParams = window.attributes
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        window.attributes = layoutParams
    }

    fun getCutoutRect(): Rect {
        // Below API Q, or with no manager, display or cutout, the result is an empty Rect with all
        // sides zero, so callers can use it without a null check.
        val rect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val display: Display? = windowManager?.defaultDisplay
            display?.cutout?.boundingRectTop
        } else {
            null
        }
        return rect ?: Rect()
    }
}
