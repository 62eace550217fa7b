package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.router.RouterFacade
import app.util.PreferenceUtil
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The problem report form of the village inspection, opened by its route after
 * signing in (the route's interceptor hands in the default form), shows the form's lines.
 */
@RunWith(RobolectricTestRunner::class)
class InspectIssueTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        shadowOf(app).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    private var form: ActivityController<XgyIssueActivity>? = null

    @After
    fun closeForm() {
        // the form observes the app-wide location and switches patrol location on while it is open
        form?.pause()?.stop()?.destroy()
    }

    private fun openForm(): XgyIssueActivity {
        SignIn.toMain("13800000002", "Passw0rd!")
        RouterFacade.route("/ytinspect/issue").start(app)
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(app).nextStartedActivity
        form = Robolectric.buildActivity(XgyIssueActivity::class.java, intent).setup()
        return form!!.get()
    }

    @Test
    fun reportFormNeedsItsRequiredLines() {
        val form = openForm()
        val texts = Screen.texts(form)
        assertTrue(texts.toString(), texts.contains("问题上报"))
        assertTrue(texts.toString(), texts.containsAll(listOf("发现时间 *", "所在村 *", "现场照片 *", "情况说明", "保存")))
        Screen.click(form, "保存")
        // the first required line without a value is named in an alert, and nothing is saved
        assertTrue(Screen.text(form), Screen.texts(form).contains("请选择所在村"))
    }
}
