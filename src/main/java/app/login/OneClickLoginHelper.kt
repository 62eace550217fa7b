/*
 * Sets up the one-tap login authorisation page of UMVerifyHelper for one Activity, and tears that
 * setup down again. configure installs a UI click listener and replaces any registered custom
 * views with a single switch-login text view. It then sets the page style, including the privacy
 * links from AppConfig and the checkbox state passed in. Tapping the text view routes to the login
 * entry page and closes the authorisation page. clearListeners nulls both listeners and removes
 * the registered views, so the SDK keeps none of the callbacks this helper set.
 */
package app.login

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.common.AppConfig
import app.common.AppGlobals
import app.router.RouterFacade
import util.DensityUtil
import com.telrolia.ecloudbase.R as BaseR
import com.telrolia.module_login.R
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * 一键登录配置与启动的辅助类。
 * 负责 UMVerify 授权页样式、切换按钮视图与点击监听器的设置和清理。
 */
class OneClickLoginHelper(
    private val activity: Activity,
    private val umVerifyHelper: UMVerifyHelper,
) {

    /**
     * 配置 UMVerifyHelper 的 AuthUI 样式、注册切换按钮视图、功能按钮点击监听器。
     *
     * @param isAgreePolicy 隐私协议是否已同意
     */
    fun configure(isAgreePolicy: Boolean) {
        // The listener drops its second argument and forwards the code and data to onUiClick,
        // which does nothing beyond parsing the data.
        umVerifyHelper.setUIClickListener { code, _, data ->
            onUiClick(code, data)
        }
        // Both removals run before the add, so each call to configure starts from no registered
        // views instead of stacking extra switch views.
        umVerifyHelper.removeAuthRegisterXmlConfig()
        umVerifyHelper.removeAuthRegisterViewConfig()
        // The view is registered under the key "switch_msg" with root view id 0 and placed 350 dp
        // from the top. Its custom interface runs openLoginEntry when the view is tapped.
        umVerifyHelper.addAuthRegistViewConfig(
            "switch_msg",
            UMAuthRegisterViewConfig.Builder()
                .setView(createSwitchView(350f))
                .setRootViewId(0)
                .setCustomInterface { openLoginEntry() }
                .build()
        )
        // isAgreePolicy sets the initial state of the privacy checkbox. The two app privacy
        // entries read their URLs from AppConfig at the moment configure runs.
        umVerifyHelper.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setLogoImgDrawable(ResourcesCompat.getDrawable(activity.resources, BaseR.mipmap.logo, null))
                .setLogoHeight(100)
                .setLogoWidth(100)
                .setSloganTextSize(10)
                .setSloganOffsetY(160) //设置slogan相对于导航栏底部的y偏移
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundDrawable(ResourcesCompat.getDrawable(activity.resources, R.drawable.login_btn_bg, null))
                .setSwitchAccHidden(true)
                .setPrivacyState(isAgreePolicy)
                .setPrivacyBefore("已阅读并同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolAction("com.telrolia.web.policyWeb")
                .setCheckedImgDrawable(ResourcesCompat.getDrawable(activity.resources, R.mipmap.checkbox_checked, null))
                .setUncheckedImgDrawable(ResourcesCompat.getDrawable(activity.resources, R.mipmap.checkbox_unchecked, null))
                .setAppPrivacyTwo("《隐私政策》", AppConfig.privacyPolicyUrl)
                .setAppPrivacyThree("《服务协议》", AppConfig.serviceTermsUrl)
                .setLogBtnToastHidden(false)
                .setNavHidden(true)
                .create()
        )
    }

    /**
     * 创建切换登录方式的文本视图，作为自定义注册视图加入授权页面。
     *
     * @param marginTop 距顶部的垂直偏移（dp）
     */
    fun createSwitchView(marginTop: Float): View {
        val textView = TextView(activity)
        // The width wraps the text, while the height is fixed at 50 dp converted to pixels for the
        // current screen density.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DensityUtil.dp2px(AppGlobals.getApplication(), 50f)
        )
        // Only the top margin is set, so marginTop 350 becomes dp2px(350) pixels. The following
        // rule centres the view horizontally in its RelativeLayout parent.
        params.setMargins(0, DensityUtil.dp2px(AppGlobals.getApplication(), marginTop), 0, 0)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        textView.setText(R.string.switch_login_type)
        textView.setTextColor(
            ResourcesCompat.getColor(
                AppGlobals.getApplication().resources,
                BaseR.color.switch_text, null
            )
        )
        // The size is given in sp, so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        textView.layoutParams = params
        return textView
    }

    /**
     * 清理所有监听器与注册视图，避免操作已销毁的 Activity。
     */
    fun clearListeners() {
        // Passing null replaces the listeners set earlier, including the UI click listener
        // installed by configure.
        umVerifyHelper.setAuthListener(null)
        umVerifyHelper.setUIClickListener(null)
        umVerifyHelper.removeAuthRegisterXmlConfig()
        umVerifyHelper.removeAuthRegisterViewConfig()
    }

    /** 跳转到登录入口页面并退出授权页 */
    private fun openLoginEntry() {
        // Routing is requested before quitLoginPage, so the entry page launch starts while the
        // authorisation page is still open.
        RouterFacade.route("/login/entry").start()
        umVerifyHelper.quitLoginPage()
    }

    /**
     * onUiClick sits in the companion because it uses no helper state and can be called without an
     * instance.
     */
    companion object {
        /**
         * 授权页面按钮点击事件分发，各事件码目前不做处理。
         */
        fun onUiClick(code: String?, data: String?) {
            // The data is parsed only as a check. A JSONException is swallowed, and every listed
            // code maps to an empty branch, so the call has no effect beyond the parse.
            try {
                JSONObject(data)
                when (code) {
                    "700001" -> {}
                    "700002" -> {}
                    "700004" -> {}
                }
            } catch (e: JSONException) {
            }
        }
    }
}
