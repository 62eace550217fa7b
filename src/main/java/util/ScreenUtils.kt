/*
 * Reads cached display metrics and adjusts an Activity's status bar, navigation bar and soft
 * keyboard. The metric getters share one lazily fetched DisplayMetrics. The status-bar setters all
 * lead into setStatusBarStyle, which lays content out behind the bars. applyStatusBarStyle only
 * adds the light-status-bar flag.
 */
package util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.common.AppGlobals

object ScreenUtils {
    private val displayMetricsLazy: DisplayMetrics by lazy {
        AppGlobals.getApplication().resources.displayMetrics
    }
    /**
     * Width, height and density are read once on first use and then returned unchanged.
     */
    private val screenWidthLazy: Int by lazy {
        return@lazy getDisplayMetrics().widthPixels
    }
    private val screenHeightLazy: Int by lazy {
        return@lazy getDisplayMetrics().heightPixels
    }
    private val densityLazy: Float by lazy {
        return@lazy getDisplayMetrics().density
    }
    private val scaledDensityLazy: Float by lazy {
        return@lazy getDisplayMetrics().scaledDensity
    }

    fun getDisplayMetrics(): DisplayMetrics {
        return displayMetricsLazy
    }

    fun getScreenWidth(): Int {
        return screenWidthLazy
    }

    fun getScreenHeight(): Int {
        return screenHeightLazy
    }

    fun getDensity(): Float {
        return densityLazy
    }

    /** Height in pixels of the system status bar (the top safe distance), 0 if unknown. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen by name; getIdentifier returns 0 when no such resource
        // exists.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 隐藏输入法
     */
    fun hideKeyboard(context: Context, targetView: View) {
        val imm = context.applicationContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding is skipped when no input method is active; flags 0 requests no special hide
        // behavior.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(targetView.windowToken, 0)
        }
    }

    fun setStatusBarStyle(activity: Activity, darkBarText: Boolean, translateNav: Boolean) {
        val sdkVersion = Build.VERSION.SDK_INT
        val decorView = activity.window.decorView
        // Both branches lay content out behind the status and navigation bars. Only API 23 and up
        // with darkBarText adds the light-status-bar flag, so darkBarText on API 22 keeps light
        // bar text.
        val option = if (darkBarText && sdkVersion >= Build.VERSION_CODES.M) {
            //状态栏文字颜色变成深色
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or//关键就这个
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        }
        // This assignment replaces every flag previously set on the decor view.
        decorView.systemUiVisibility = option
        // 底部虚拟导航键透明
        if (translateNav) {
            activity.window.navigationBarColor = Color.TRANSPARENT
        }
        // 设置状态栏透明
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏透明，内容延伸到状态栏下（页面自己留出状态栏高度），文字深色
     */
    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) {
        setStatusBarStyle(activity, true, false)
    }

    /**
     * Java-callable alias of setStatusBarTransparent, as is setupScreen.
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) = setStatusBarTransparent(activity)

    @JvmStatic
    fun setupScreen(activity: Activity) = setStatusBarTransparent(activity)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /**
     * 状态栏文字深色，保留已设的状态栏颜色
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity) {
        val decorView = activity.window.decorView
        // Unlike setStatusBarStyle, the OR keeps the existing flags, and the bar color is left
        // untouched.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
