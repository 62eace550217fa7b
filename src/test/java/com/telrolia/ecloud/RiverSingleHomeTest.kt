package com.telrolia.ecloud

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.inspect.dialog.ClockInStartDialog
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.common.MapPrivacyHelper
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomeMapActivity
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroSingleHomeActivity
import cydetro.homepage.CydeTroSingleHomeFragment
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.MediaItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import util.InspectConfig
import java.io.File
import java.time.Duration

/**
 * The single-river home page and a task's clock-in points on the map: 13800000002 signs in
 * to 示范一镇 and opens 单河巡查 on the workbench; the phone's GPS is at the clock-in point 西溪桥 of
 * 西溪 (river.json) unless a test moves it.
 */
@RunWith(RobolectricTestRunner::class)
class RiverSingleHomeTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val gps = app.getSystemService(LocationManager::class.java)
    private val opened = mutableListOf<ActivityController<*>>()
    private var here: Location? = null

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        // the app agrees to the map SDKs' privacy terms at start once the policy is agreed
        MapPrivacyHelper.updateMapPrivacy()
        AliveLocationFilter.reset()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun close() {
        // the served map jar fails when its view is detached, so the pages are only stopped
        opened.forEach { it.pause().stop() }
        DeprecateInspectManager.locationEnabled = null
        DeprecateInspectManager.timerEnabled = null
        DeprecateInspectManager.currentActionCode = ""
        BaseApplication.getActivityStack().clear()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The page shows the weather, my name and today's status, my rivers (the assigned one flagged; 西溪 not
     * patrolled by me, though by 张三) and those nearby; a patrol on 西溪 starts from it after the selfie and opens
     * the patrol page.
     */
    @Test
    fun singleHomeShowsTodayAndStartsAPatrol() {
        val page = openHome(30.2512, 120.1612)
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("21℃", "多云", "李四", "示范一镇", "1")))
        assertEquals("未完成", page.findViewById<View>(R.id.ivStatus).contentDescription)
        assertEquals(listOf("示范一镇-西溪", "示范一镇-东溪"), names(page, R.id.rvInspectTask))
        assertEquals(listOf("待巡", "待巡"), names(page, R.id.rvInspectTask, R.id.tvStatus))
        assertEquals(listOf("示范一镇-南溪"), names(page, R.id.rvNearInspectTask))
        assertTrue(Screen.texts(page).contains("有指派给您的巡河任务"))

        pick(page, R.id.rvInspectTask, "示范一镇-西溪")
        Screen.click(page, "开始巡河")
        ContactsTest.waitFor("the selfie dialog") { feed(); Screen.texts(page).contains("确认打卡") }
        dialogView(page, R.id.ivClockInHead).performClick()
        val camera = shadowOf(page).nextStartedActivityForResult
        val photo = File(app.cacheDir, "selfie.jpg").also { File("stubs/camera/photo.jpg").copyTo(it, true) }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("mediaItemWrapper", MediaItem(photo.path, 0)))
        ContactsTest.waitFor("the selfie") { home(page).childFragmentManager.fragments.filterIsInstance<ClockInStartDialog>().single().getSelfieMedia() != null }
        dialogView(page, R.id.rbWalk).performClick()
        while (shadowOf(app).nextStartedActivity != null) {
            // the camera, already answered
        }
        Screen.click(page, "确认打卡")

        val next = patrolPage()
        assertTrue(page.isFinishing)
        val start = StubServer.posted("/api/v1/river/inspect/info")[0].asJsonObject.getAsJsonObject("body")
        assertEquals("reach-001", start.getAsJsonObject("project").get("id").asString)
        val db = InspectDatabase.getInstance()
        val record = runBlocking(Dispatchers.IO) { db.inspectDao.getInspect(next.getStringExtra("localInspectId")!!) }!!
        assertEquals("1001", record.inspectId)
        assertTrue(record.extend.taskItem!!.contains("西溪桥"))
        val clockIn = runBlocking(Dispatchers.IO) { db.reportDao.getReportsByType(record.id, InspectConfigProvider.getClockInConfig()!!.type) }.single()
        assertEquals(1, runBlocking(Dispatchers.IO) { db.attachmentDao.findByRelate(clockIn.id) }.size)
    }

    /**
     * The page is the signed-in user's: 张三 sees his name, his day (none of the morning's two patrols done)
     * and his rivers of 示范一镇 (not 示范二镇's 远溪), and those nearby, nearest first (100 m north of 西溪, 东溪 228 m
     * off), 西溪 patrolled by him (the river server asked without his phone).
     */
    @Test
    fun singleHomeOfTheSignedInUser() {
        val page = openHome(30.2519, 120.1610, "13800000001")
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("张三", "2")))
        assertEquals("未完成", page.findViewById<View>(R.id.ivStatus).contentDescription)
        assertEquals(listOf("示范一镇-南溪"), names(page, R.id.rvInspectTask))
        assertEquals(listOf("示范一镇-西溪", "示范一镇-东溪"), names(page, R.id.rvNearInspectTask))
        assertEquals(listOf("已巡", "待巡"), names(page, R.id.rvNearInspectTask, R.id.tvStatus))
    }

    /** The map asks for a task first; the checked task's map shows its clock-in point and radius. */
    @Test
    fun taskClockInPointsOnTheMap() {
        val page = openHome(30.2512, 120.1612)
        page.findViewById<View>(R.id.btnExpandMap).performClick()
        ContactsTest.waitFor("the tip") { Screen.texts(page).contains("请先选择巡河任务！") }
        Screen.click(page, "确定")

        pick(page, R.id.rvInspectTask, "示范一镇-西溪")
        page.findViewById<View>(R.id.btnExpandMap).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(CydeTroHomeMapActivity::class.java.name, intent.component!!.className)
        val map = Robolectric.buildActivity(CydeTroHomeMapActivity::class.java, intent).also { opened.add(it) }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Screen.texts(map).contains("查看地图"))
        val point = map.viewModel.clockInPointMarkerList.single().`object` as CydeTroClockInPointResponse
        assertEquals("西溪桥", point.pointName)
        assertEquals(50.0, map.viewModel.clockInPointCircleList.single().radius, 0.0)
    }

    /** Outside every clock-in circle of the checked task (东溪闸 is 300 m off) no patrol starts. */
    @Test
    fun startRefusedOutsideTheClockInArea() {
        val page = openHome(30.2512, 120.1612)
        pick(page, R.id.rvInspectTask, "示范一镇-东溪")
        Screen.click(page, "开始巡河")
        ContactsTest.waitFor("the refusal") { feed(); Screen.texts(page).contains("您当前不在打卡点范围内，无法开始巡河！") }
        assertFalse(Screen.texts(page).contains("确认打卡"))
        assertTrue(StubServer.posted("/api/v1/river/inspect/info").isEmpty())
    }

    /** An unfinished patrol of today is taken up again on start instead of a new one. */
    @Test
    fun unfinishedPatrolResumesOnStart() {
        val page = openHome(30.2512, 120.1612) {
            val fix = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 30.2512; longitude = 120.1612 }, true, "s")
            val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "示范一镇", "350603", false))
            val open = InspectRecord("p-open", InspectConfig.sysId, "1001", InspectConfigProvider.suffix, fix, null, InspectConfig.currentUserId,
                relation, InspectExtendData("西溪"), beginTime = System.currentTimeMillis() - 60_000)
            runBlocking(Dispatchers.IO) { InspectDatabase.getInstance().inspectDao.updateInspect(open) }
        }
        Screen.click(page, "开始巡河")
        assertEquals("p-open", patrolPage().getStringExtra("localInspectId"))
        assertEquals("p-open", DeprecateInspectManager.inspectId)
        assertTrue(StubServer.posted("/api/v1/river/inspect/info").isEmpty())
    }

    /** Signs in (13800000002 unless [phone]), taps 单河巡查 on the workbench, builds the page its route opens and feeds the GPS until the tasks show. */
    private fun openHome(lat: Double, lng: Double, phone: String = "13800000002", before: () -> Unit = {}): CydeTroSingleHomeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, SignIn.toMain(phone, "Passw0rd!")).setup().get()
        ContactsTest.waitFor("the apps") { Screen.text(main).contains("单河巡查") }
        before()
        Screen.tap(main, "单河巡查")
        var intent: Intent? = null
        ContactsTest.waitFor("the home page") { intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(CydeTroSingleHomeActivity::class.java.name, intent!!.component!!.className)
        val page = Robolectric.buildActivity(CydeTroSingleHomeActivity::class.java, intent).also { opened.add(it) }.setup().get()
        here = fix(lat, lng)
        ContactsTest.waitFor("the tasks") { feed(); Screen.texts(page).contains("示范一镇-南溪") }
        return page
    }

    private fun patrolPage(): Intent {
        var next: Intent? = null
        ContactsTest.waitFor("the patrol page") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals("com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity", next!!.component!!.className)
        return next!!
    }

    private fun home(page: CydeTroSingleHomeActivity) =
        page.supportFragmentManager.fragments.filterIsInstance<CydeTroSingleHomeFragment>().single()

    /** The rows' names (or their [text] of another view) in the list. */
    private fun names(page: Activity, list: Int, text: Int = R.id.tvTaskName): List<String> {
        val view = page.findViewById<RecyclerView>(list)
        return (0 until view.adapter!!.itemCount).map {
            view.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(text).text.toString()
        }
    }

    private fun pick(page: Activity, list: Int, name: String) {
        val view = page.findViewById<RecyclerView>(list)
        val position = names(page, list).indexOf(name)
        view.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogView(page: CydeTroSingleHomeActivity, id: Int): View =
        home(page).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.findViewById(id)

    /** The phone's GPS gives its fix once more (the AMap client may first hand on the fix it cached). */
    private fun feed() {
        here!!.time = System.currentTimeMillis()
        here!!.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(gps).simulateLocation(Location(here))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }
}
