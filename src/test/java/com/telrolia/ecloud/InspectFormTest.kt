package com.telrolia.ecloud

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import app.router.RouterFacade
import app.util.PreferenceUtil
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.camera.StandInCamera

/**
 * The report form's photo line ("onlyPicture") opens the camera at once, takes the photo it
 * hands back into the line, and opens it in the picture preview.
 */
@RunWith(RobolectricTestRunner::class)
class InspectFormTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var form: ActivityController<XgyIssueActivity>? = null

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
        )
    }

    @After
    fun close() {
        // the form observes the app-wide location and switches patrol location on while it is open
        form?.pause()?.stop()?.destroy()
        StandInCamera.reset()
    }

    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        Async.until("the next screen") {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Taps the list row that shows the text: the nearest view up from it that listens for clicks. */
    private fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v is android.widget.TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun photoTakenIntoTheReportAndPreviewed() {
        SignIn.toMain("13800000002", "Passw0rd!")
        RouterFacade.route("/ytinspect/issue").start(app)
        shadowOf(Looper.getMainLooper()).idle()
        form = Robolectric.buildActivity(XgyIssueActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = form!!.get()

        // photos are taken once the village is chosen
        Screen.click(page, "点击选择")
        ContactsTest.waitFor("the villages") { ShadowDialog.getLatestDialog()?.let { Async.shows(it, "东岭村") } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "东岭村")
        page.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the route's own start is on the same list, before the camera
        var asked = shadowOf(page).nextStartedActivityForResult
        while (asked.intent.component!!.className != RecordActivity::class.java.name) asked = shadowOf(page).nextStartedActivityForResult
        assertEquals(257, asked.intent.getIntExtra("state", 0))
        takePhoto(page, asked.intent)

        Async.until("the photo in the line") { page.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow) != null }
        page.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow).performClick()
        val preview = next(page)
        assertTrue(preview.toString(), preview.component!!.className.endsWith("ImagePreviewActivity"))
    }

    companion object {
        /** The camera screen the page asked for takes a photo and confirms it; the page gets its answer. */
        fun takePhoto(page: Activity, asked: Intent) {
            val camera = Robolectric.buildActivity(RecordActivity::class.java, asked).setup().get()
            Async.until("camera bound") { Screen.texts(camera).contains("拍摄") }
            Screen.click(camera, "拍摄")
            Async.until("photo preview") { Screen.texts(camera).contains("确定") }
            Screen.click(camera, "确定")
            shadowOf(page).receiveResult(asked, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        }
    }
}
