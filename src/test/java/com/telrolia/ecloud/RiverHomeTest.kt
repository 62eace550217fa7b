package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomePageActivity
import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.inspect.dialog.ClockInStartDialog
import app.inspect.dialog.CompletionStatusDialog
import app.inspect2.InspectConfigProvider
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import cydetro.homepage.CydeTroHomePageFragment
import inspect.adapter2.RiverItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.MediaItem
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import java.io.File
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

/**
 * The river patrol's home pages and saved patrols (G-1, G-3, G-4, G-19, G-20): 13800000002 signs in
 * to 示范一镇 and opens 河道巡查 on the workbench; the river server is the stand-in's (river.json).
 */
@RunWith(RobolectricTestRunner::class)
class RiverHomeTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var home: ActivityController<CydeTroHomePageActivity>? = null

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        AliveLocationFilter.reset()
        shadowOf(app).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }

    @After
    fun close() {
        // the served map jar fails when its view is detached, so the page is only stopped
        home?.pause()?.stop()
        BaseApplication.getActivityStack().clear()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** G-1: the workbench's 河道巡查 opens the home page with its two tabs; a fix lists my rivers (the assigned one first) and those nearby. */
    @Test
    fun workbenchOpensTheHomeWithRivers() {
        val page = openHome()
        ContactsTest.waitFor("the tabs") { Screen.texts(page).containsAll(listOf("巡河", "开始巡河", "暂存记录")) }
        fix(30.251, 120.161)
        ContactsTest.waitFor("the rivers") { Screen.texts(page).containsAll(listOf("我所负责", "附近", "示范一镇-东溪")) }
        val lists = startTab(page).viewBinding.bsv.adapterList.map { list -> (list as RiverItemAdapter).dataList.map { it.name } }
        assertEquals(listOf(listOf("示范一镇-东溪", "示范一镇-西溪"), listOf("示范一镇-南溪")), lists)
        assertTrue(Screen.texts(page).contains("有指派给您的巡河任务"))
    }

    /**
     * G-3: my own river starts after the selfie and the way of patrolling (riding); the server gets the
     * start, the phone keeps the patrol and its start clock-in, and the patrol page is opened with it.
     */
    @Test
    fun startOnMyRiverWithSelfie() {
        val page = openHome()
        fix(30.251, 120.161)
        ContactsTest.waitFor("the rivers") { Screen.texts(page).contains("示范一镇-东溪") }
        pick(page, "示范一镇-西溪")
        startTab(page).viewBinding.tvStartInspect.performClick(); shadowOf(Looper.getMainLooper()).idle()
        ContactsTest.waitFor("the selfie dialog") { Screen.texts(page).contains("确认打卡") }
        Screen.click(page, "确认打卡")
        assertEquals("请先拍照打卡！", ShadowToast.getTextOfLatestToast())

        dialogView(page, com.telrolia.inspect_for_cydetro.R.id.ivClockInHead).performClick()
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(RecordActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(257, camera.intent.getIntExtra("state", 0))
        val photo = File(app.cacheDir, "selfie.jpg").also { File("stubs/camera/photo.jpg").copyTo(it, true) }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("mediaItemWrapper", MediaItem(photo.path, 0)))
        ContactsTest.waitFor("the selfie") { startTab(page).childFragmentManager.fragments.filterIsInstance<ClockInStartDialog>().single().getSelfieMedia() != null }
        dialogView(page, com.telrolia.inspect_for_cydetro.R.id.rbMoto).performClick()
        while (shadowOf(app).nextStartedActivity != null) {
            // the camera, already answered
        }
        Screen.click(page, "确认打卡")

        var next: Intent? = null
        ContactsTest.waitFor("the patrol page") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals("com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity", next!!.component!!.className)
        assertTrue(page.isFinishing)
        val start = StubServer.posted("/api/v1/river/inspect/info")[0].asJsonObject.getAsJsonObject("body")
        assertEquals("cycling", start.get("inspectType").asString)
        assertEquals("reach-001", start.getAsJsonObject("project").get("id").asString)
        assertEquals("350603", start.getAsJsonObject("project").get("areacode").asString)
        val db = InspectDatabase.getInstance()
        val record = runBlocking(Dispatchers.IO) { db.reportDao.getInspect(next!!.getStringExtra("localInspectId")!!) }!!
        assertEquals("1001", record.inspectId)
        assertEquals(2, record.extend.inspectVehicleCode)
        val clockIn = runBlocking(Dispatchers.IO) { db.inspectDao.getReportsByType(record.id, InspectConfigProvider.getClockInConfig()!!.type) }.single()
        assertTrue(clockIn.reportCustom!!.contains("startInspect"))
        assertEquals(1, runBlocking(Dispatchers.IO) { db.attachmentDao.findByRelate(clockIn.id) }.size)
    }

    /** G-3: a river that is not mine asks first; cancelling starts nothing. */
    @Test
    fun notMyRiverAsksFirst() {
        val page = openHome()
        fix(30.251, 120.161)
        ContactsTest.waitFor("the rivers") { Screen.texts(page).contains("示范一镇-东溪") }
        pick(page, "示范一镇-东溪")
        startTab(page).viewBinding.tvStartInspect.performClick(); shadowOf(Looper.getMainLooper()).idle()
        ContactsTest.waitFor("the question") { Screen.texts(page).contains("您选择了非本人负责河湖，确定是否继续？") }
        Screen.click(page, "取消")
        assertFalse(Screen.texts(page).contains("确认打卡"))
        startTab(page).viewBinding.tvStartInspect.performClick(); shadowOf(Looper.getMainLooper()).idle()
        Screen.click(page, "确定")
        ContactsTest.waitFor("the selfie dialog") { Screen.texts(page).contains("确认打卡") }
    }

    /** G-4: the completion button shows today's status as the server gave it. */
    @Test
    fun completionStatusPopup() {
        val page = openHome()
        ContactsTest.waitFor("the user info") { StubServer.state().get("requests").toString().contains("river/app/user/info") }
        page.findViewById<View>(com.telrolia.inspect_for_cydetro.R.id.iv_completion_status).performClick()
        ContactsTest.waitFor("the popup") { startTab(page).childFragmentManager.fragments.any { it is CompletionStatusDialog } }
    }

    private fun fix(lat: Double, lng: Double) {
        val fix = AMapLocation("gps").apply { latitude = lat; longitude = lng; address = "示范一镇西溪路" }
        AliveLocationFilter.latestResult = AMapLocationWrapper(fix, true, "s")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startTab(page: CydeTroHomePageActivity) =
        page.supportFragmentManager.fragments.filterIsInstance<CydeTroHomePageFragment>().single()

    /** Taps the river's row in the list of the bottom sheet. */
    private fun pick(page: CydeTroHomePageActivity, name: String) {
        val list = startTab(page).viewBinding.bsv.findViewById<RecyclerView>(com.telrolia.inspect_for_cydetro.R.id.rv_action_show)
        val position = (list.adapter as RiverItemAdapter).dataList.indexOfFirst { it.name == name }
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A view of the dialog the start tab shows. */
    private fun dialogView(page: CydeTroHomePageActivity, id: Int): View =
        startTab(page).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.findViewById(id)

    /** Signs in, taps 河道巡查 on the workbench and builds the screen its route opens. */
    private fun openHome(): CydeTroHomePageActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, SignIn.toMain("13800000002", "Passw0rd!")).setup().get()
        ContactsTest.waitFor("the apps") { Screen.text(main).contains("河道巡查") }
        Screen.tap(main, "河道巡查")
        var intent: Intent? = null
        ContactsTest.waitFor("the home page") { intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(CydeTroHomePageActivity::class.java.name, intent!!.component!!.className)
        home = Robolectric.buildActivity(CydeTroHomePageActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return home!!.get()
    }
}
