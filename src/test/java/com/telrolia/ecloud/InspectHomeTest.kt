package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.inspect.homepage.XgyHomePageFragment
import com.amap.api.location.AMapLocation
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.communication.XgyInspectModuleBridge
import com.telrolia.inspect_for_cydetro.communication.CydeTroInspectModuleBridge
import app.inspect2.DeprecateInspectManager
import com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity
import com.telrolia.inspect_for_xgy.inspectpage.view.activity.XgyInspectActivity
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.base.issue.item.IssueAddressAdjustItem
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseLocationAdjustActivity
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.module_location.alive.service.MainAliveService
import bridge.ModuleBridgeLoader
import trajectory.TrajectoryRepository
import entity.Attachment
import entity.InspectIssue
import inspect2.InspectConfigProvider
import inspect2.InspectRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.telrolia.ecloudbase.record.RecordActivity
import java.io.File
import map.LocationMarker
import java.time.Duration

/**
 * The village inspection's home page, opened from the workbench after signing in, asks
 * for a fix before a patrol can start.
 */
@RunWith(RobolectricTestRunner::class)
class InspectHomeTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private var home: ActivityController<XgyHomePageActivity>? = null
    private var patrol: ActivityController<XgyInspectActivity>? = null
    private var homeIntent: Intent? = null

    @Before
    fun setUp() {
        ProcessState.patrolTest(app)
    }

    @After
    fun close() {
        home?.pause()?.stop()?.destroy()
        patrol?.pause()?.stop()?.destroy()
        AliveLocationFilter.reset()
        // an object: a new process starts it with no patrol running (else its bridge keeps the location on)
        InspectRunner.timerEnabled = null
        InspectRunner.locationEnabled = null
        Screen.releaseCaptures()
        // lets the reset's posted value through, or LiveData drops the next test's posts
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in and opens the village inspection from the workbench tab's menu entry. */
    private fun openHome(): XgyHomePageActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, SignIn.toMain("13800000002", "Passw0rd!")).setup().get()
        ContactsTest.waitFor("the workbench") { Screen.texts(main).contains("村级巡查") }
        Screen.tap(main, "村级巡查")
        val intent: Intent = next(main)
        assertEquals(XgyHomePageActivity::class.java.name, intent.component!!.className)
        homeIntent = intent
        home = Robolectric.buildActivity(XgyHomePageActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return home!!.get()
    }

    private fun next(from: android.app.Activity): Intent {
        var intent: Intent? = null
        Async.until("the next screen") {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** The first fix lists my villages, the nearest first, puts my marker on the map and its address on the sheet, a later fix moves that marker; the sheet's search keeps the villages whose name has the words, an empty one brings all back. */
    @Test
    fun aFixListsTheVillagesAround() {
        val page = openHome()
        fun fix(lat: Double) = AMapLocationWrapper(AMapLocation("gps").apply { latitude = lat; longitude = 117.648; address = "示范一镇东岭村" }, true, "s")
        AliveLocationFilter.latestResult = fix(24.512)
        ContactsTest.waitFor("the villages") { Screen.texts(page).contains("东岭村-示范一镇") }
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("巡河村落", "东岭村-示范一镇", "西坑村-示范一镇", "示范一镇东岭村")))
        // my villages only, the nearest first
        val villages = Screen.texts(page).filter { it.endsWith("-示范一镇") }
        assertEquals(listOf("东岭村-示范一镇", "西坑村-示范一镇"), villages)
        val fragment = (page.supportFragmentManager.fragments + page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<XgyHomePageFragment>().single()
        val marker = (XgyHomePageFragment::class.java.getDeclaredField("markerController").apply { isAccessible = true }.get(fragment) as LocationMarker).getMarker()!!
        assertEquals(24.512, marker.position.latitude, 1e-6)
        AliveLocationFilter.latestResult = fix(24.513)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(24.513, marker.position.latitude, 1e-6)

        val search = page.findViewById<TextView>(R.id.etRiverSearch)
        search.text = "西坑"
        ContactsTest.waitFor("the search") { !Screen.texts(page).contains("东岭村-示范一镇") }
        assertTrue(Screen.text(page), Screen.texts(page).contains("西坑村-示范一镇"))
        search.text = ""
        ContactsTest.waitFor("all villages") { Screen.texts(page).containsAll(listOf("东岭村-示范一镇", "西坑村-示范一镇")) }
    }

    @Test
    fun startNeedsAFix() {
        val page = openHome()
        assertTrue(Screen.text(page), Screen.texts(page).contains("巡查"))
        page.findViewById<android.view.View>(R.id.tv_start_inspect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the alert is shown by the tab's page, in its own fragment manager
        assertTrue(alerts(page).toString(), alerts(page).contains("请先等待获取到定位点！"))
    }

    /** Picks the first village near the fix and starts a patrol there: the patrol screen opens. */
    private fun startPatrol(): XgyInspectActivity {
        val page = openHome()
        val fix = AMapLocation("gps").apply { latitude = 24.512; longitude = 117.648; time = System.currentTimeMillis() }
        AliveLocationFilter.latestResult = AMapLocationWrapper(fix, true, "s")
        ContactsTest.waitFor("the villages") { Screen.texts(page).contains("东岭村-示范一镇") }
        Screen.tap(page, "东岭村-示范一镇")
        page.findViewById<View>(R.id.tv_start_inspect).performClick()
        val intent = next(page)
        assertEquals(XgyInspectActivity::class.java.name, intent.component!!.className)
        patrol = Robolectric.buildActivity(XgyInspectActivity::class.java, intent).setup()
        Async.until("the patrol") { patrol!!.get().currentInspect != null }
        return patrol!!.get()
    }

    /** Presses the view for the given seconds (a tap when none). */
    private fun press(view: View, seconds: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        view.dispatchTouchEvent(MotionEvent.obtain(0, seconds * 1000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Holds the stop button until its ring has gone round. */
    private fun holdStop(screen: XgyInspectActivity) = press(screen.findViewById(R.id.cvStopInspect), 5)

    /** The patrol screen's problem, daily-cleaning and safe report buttons open the report form with their form; the collection button opens its web page. */
    @Test
    fun patrolScreenOpensItsReportsAndTheCollectionPage() {
        val screen = startPatrol()
        // a fix of the patrol (recording starts a new session of the filter)
        AliveLocationFilter.latestResult = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 24.513; longitude = 117.649 }, true, "s")
        val forms = listOf(R.id.cvIssueRecord, R.id.lvDailyClean, R.id.lvSafeReport).map { id ->
            press(screen.findViewById(id), 0)
            val intent = next(screen)
            assertEquals(XgyIssueActivity::class.java.name, intent.component!!.className)
            intent.getParcelableExtra<IssueConfig>("reportPageConfig")!!.name
        }
        assertEquals(listOf(InspectConfigProvider.reportConfig, InspectConfigProvider.dailyCleanConfig, InspectConfigProvider.safeReportConfig).map { it!!.name }, forms)
        val web = Screen.capture("/base/web")
        screen.findViewById<View>(R.id.ivRiverRelateCollection).performClick()
        assertEquals("https://inspect.example/apps/@sc/mobile/index.html#/apppshsj?tenantId=7d1c", web.single().getString("url"))
    }

    /** A patrol started at a village records on its screen; a long press on stop offers draft or upload, and the upload finishes it on the server. */
    @Test
    fun patrolStartsAndIsUploaded() {
        val screen = startPatrol()
        assertEquals("350603101001", StubServer.posted("api/river/inspect/info").get(0).asJsonObject.getAsJsonObject("body").get("activity_id").asString)
        assertTrue(Screen.text(screen), Screen.texts(screen).containsAll(listOf("巡查中", "0")))
        holdStop(screen)
        assertTrue(Screen.text(screen), Screen.texts(screen).containsAll(listOf("巡查暂停", "暂存", "上报")))
        Screen.click(screen, "上报")
        Async.until("the upload") { screen.isFinishing }
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.posted("api/river/inspect/info").get(1).asJsonObject.getAsJsonObject("body").has("end_time"))
    }

    /** The inspection opened again (its home page), with what it opens next. */
    private fun reopenHome(): XgyHomePageActivity {
        home?.pause()?.stop()?.destroy()
        home = Robolectric.buildActivity(XgyHomePageActivity::class.java, homeIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return home!!.get()
    }

    /** A patrol left running is resumed when the inspection opens again; one left from an earlier day is saved as a draft instead, and the home page says so. */
    @Test
    fun unfinishedPatrolResumedOrSaved() {
        val record = startPatrol().currentInspect!!
        patrol!!.pause().stop().destroy()
        patrol = null
        val resumed = next(reopenHome())
        assertEquals(XgyInspectActivity::class.java.name, resumed.component!!.className)
        assertEquals(record.id, resumed.getStringExtra("localInspectId"))

        io { InspectDatabase.getInstance().inspectDao.updateInspect(record.copy(beginTime = System.currentTimeMillis() - 2 * 86_400_000L)) }
        val page = reopenHome()
        Async.until("the notice") { Screen.texts(page).contains("今天之前未结束的巡查已为您自动暂存并上报！") }
        assertTrue(io { InspectDatabase.getInstance().inspectDao.getInspect(record.id) }!!.endTime!! > 0)
    }

    /** The village bridge, declared on the bridges' receiver, records a running patrol's fixes and keeps its time as the keep-alive service ticks (the patrol screen shows it); every 5 minutes it sends the track and the reports. */
    @Test
    fun backgroundBridgeKeepsThePatrol() {
        val screen = startPatrol()
        val record = screen.currentInspect!!
        // declared in the manifest, loaded as a new process loads them
        ProcessState.bridges()
        val bridge = ModuleBridgeLoader.bridges.single { it is XgyInspectModuleBridge }
        // as in a new process, the flags come back from the keys kept under this variant's name; the river's stay off
        InspectRunner.timerEnabled = null
        InspectRunner.locationEnabled = null
        DeprecateInspectManager.locationEnabled = null
        assertTrue(bridge.isLocationEnable() && bridge.isTimerEnable())
        assertFalse(ModuleBridgeLoader.bridges.single { it is CydeTroInspectModuleBridge }.isLocationEnable())
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record.copy(beginTime = System.currentTimeMillis() - 65_000)) }
        val fix = AMapLocation("gps").apply { latitude = 24.513; longitude = 117.649; time = System.currentTimeMillis() }
        bridge.locationChange(AMapLocationWrapper(fix, true, "s"))
        Async.until("the fix kept") { io { TrajectoryRepository.getTrajectoryPoints(record.id) }.isNotEmpty() }

        val alive = Robolectric.buildService(MainAliveService::class.java).create()
        Async.until("time kept") { Screen.texts(screen).any { it.startsWith("00:01:0") } }
        assertTrue(StubServer.posted("api/river/inspects/map/report").isEmpty)
        bridge.timerTick(300_000)
        Async.until("track sent") { StubServer.posted("api/river/inspects/map/report").size() == 1 }
        // the same tick's report upload (none to send) leaves the running patrol in place
        assertTrue(io { InspectDatabase.getInstance().inspectDao.getInspect(record.id) } != null)
        // the keep-alive service's end clears them
        alive.destroy()
        assertFalse(bridge.isLocationEnable() || bridge.isTimerEnable())
    }

    /** A report whose photo is gone from the phone makes the upload ask first; going on uploads the patrol without it. */
    @Test
    fun missingPhotoAsksBeforeTheUpload() {
        val screen = startPatrol()
        val record = screen.currentInspect!!
        val config = InspectConfigProvider.reportConfig!!
        val custom = JSONObject().put("happen_time", "2026-12-15 08:00:00").put("signin_note", "河边堆放垃圾")
        io {
            InspectDatabase.getInstance().reportDao.updateReport(InspectIssue("r-1", record.id, record.beginLoc, 2000,
                custom.toString(), ReportExtendData(config, null, null, null), config.type))
            InspectDatabase.getInstance().attachmentDao.insertAttachment(Attachment("a-1", "r-1", File(app.cacheDir, "gone.jpg").path, null, "files"))
        }
        holdStop(screen)
        Screen.click(screen, "上报")
        Async.until("the warning") { Screen.texts(screen).contains("检测到巡查记录部分照片缺失，是否继续上传？") }
        Screen.click(screen, "是")
        Async.until("the upload") { screen.isFinishing }
        assertEquals(1, StubServer.posted("api/river/reports").size())
        assertNull(io { InspectDatabase.getInstance().inspectDao.getInspect(record.id) })
    }

    /** A finish the server refuses offers a retry or the draft; the draft keeps the patrol on the phone, ended. */
    @Test
    fun refusedUploadOffersTheDraft() {
        val screen = startPatrol()
        val record = screen.currentInspect!!
        // the server no longer knows the patrol
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record.copy(inspectId = "999")) }
        holdStop(screen)
        Screen.click(screen, "上报")
        Async.until("the retry") { Screen.texts(screen).contains("上报失败，请重试或者先将巡查暂存！") }
        Screen.click(screen, "暂存")
        Async.until("the draft") { screen.isFinishing }
        assertEquals("暂存成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(io { InspectDatabase.getInstance().inspectDao.getInspect(record.id) }!!.endTime!! > 0)
    }

    /** The task's GeoJSON becomes map overlays in its own style: a marker with its icon, a line with its colour and opacity, an area with its hole. */
    @Test
    fun taskShapesBecomeMapOverlays() {
        val screen = startPatrol()
        val shapes = """{"type":"FeatureCollection","features":[
            {"type":"Feature","properties":{"src":"icons/pump.png"},"geometry":{"type":"Point","coordinates":[117.648,24.512]}},
            {"type":"Feature","properties":{"color":"#FF0000","opacity":0.5,"weight":4},"geometry":{"type":"LineString","coordinates":[[117.64,24.51],[117.65,24.52]]}},
            {"type":"Feature","properties":{"fillColor":"#00FF00"},"geometry":{"type":"Polygon","coordinates":[
                [[117.60,24.50],[117.70,24.50],[117.70,24.60],[117.60,24.50]],[[117.65,24.52],[117.66,24.52],[117.66,24.53],[117.65,24.52]]]}}]}"""
        screen.viewModel.parseGeoJson(shapes, null)
        Async.until("the overlays") { screen.viewModel.geoPolygonOptionList.value != null }
        assertEquals(1, screen.viewModel.geoPointMarkerOptionList.value!!.size)
        // the marker's icon is asked of the inspection server, relative to its base URL
        assertTrue(StubServer.state().getAsJsonArray("requests").any { it.asString == "GET inspect.example/icons/pump.png" })
        val line = screen.viewModel.geoPolylineOptionList.value!!.single()
        assertEquals(0x80FF0000.toInt(), line.color)
        assertEquals(4f, line.width)
        val area = screen.viewModel.geoPolygonOptionList.value!!.single()
        assertEquals(0xFF00FF00.toInt(), area.fillColor)
        assertEquals(4, area.points.size)
        assertEquals(1, area.holeOptions.size)
    }

    /** The patrol's problem report, with its village, a type of the server's groups and a photo, is saved into the patrol. */
    @Test
    fun problemReportSavedIntoThePatrol() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val screen = startPatrol()
        AliveLocationFilter.latestResult = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 24.512; longitude = 117.648 }, true, "s")
        press(screen.findViewById(R.id.cvIssueRecord), 0)
        val asked = shadowOf(screen).nextStartedActivityForResult
        val form = Robolectric.buildActivity(XgyIssueActivity::class.java, asked.intent).setup()
        try {
            val page = form.get()
            ContactsTest.waitFor("the types in their groups") { Screen.texts(page).containsAll(listOf("河道 *", "河道垃圾", "水质 *", "污水直排")) }
            Screen.tap(page, "河道垃圾")
            Screen.click(page, "点击选择")
            ContactsTest.waitFor("the villages") { ShadowDialog.getLatestDialog()?.let { Async.shows(it, "东岭村") } == true }
            val found = ArrayList<View>()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "东岭村", View.FIND_VIEWS_WITH_TEXT)
            var row = found.first()
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
            page.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            var photo = shadowOf(page).nextStartedActivityForResult
            while (photo.intent.component!!.className != RecordActivity::class.java.name) photo = shadowOf(page).nextStartedActivityForResult
            InspectFormTest.takePhoto(page, photo.intent)
            Async.until("the photo in the line") { page.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow) != null }

            Screen.click(page, "保存")
            Async.until("the report saved") { page.isFinishing }
            shadowOf(screen).receiveResult(asked.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            Async.until("the report counted") { screen.findViewById<TextView>(R.id.tv_issue_count).text == "1" }
            // the untouched 情况说明 line showed its hint and saves no text
            val saved = JSONObject(io { InspectDatabase.getInstance().reportDao.getReports(screen.currentInspect!!.id) }.single().reportCustom!!)
            assertEquals("", saved.optString("signin_note"))
        } finally {
            form.pause().stop().destroy()
        }
    }

    /** The problem report's place line opens the map page at the patrol's fix, which lists the places around it; the place picked there becomes the report's place. */
    @Test
    @Config(shadows = [MapRenderer::class], instrumentedPackages = ["com.amap.api.maps"])
    fun reportPlaceAdjustedOnTheMap() {
        val screen = startPatrol()
        AliveLocationFilter.latestResult = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 24.512; longitude = 117.648 }, true, "s")
        press(screen.findViewById(R.id.cvIssueRecord), 0)
        val form = Robolectric.buildActivity(XgyIssueActivity::class.java, next(screen)).setup()
        try {
            fun line(v: View): IssueAddressAdjustItem? = v as? IssueAddressAdjustItem
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { line(g.getChildAt(it)) } }
            line(form.get().window.decorView)!!.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.ivItemGo).performClick()
            val asked = shadowOf(form.get()).nextStartedActivityForResult
            val adjust = Robolectric.buildActivity(BaseLocationAdjustActivity::class.java, asked.intent).setup().get()
            Async.until("the places around") { Screen.texts(adjust).contains("东岭村村委会") }
            assertTrue(Screen.text(adjust), Screen.texts(adjust).containsAll(listOf("当前位置", "福建省漳州市龙文区示范一镇", "东岭路18号")))
            // the three places within 1 km after the fix itself; the other village's is farther
            assertEquals(4, adjust.findViewById<RecyclerView>(com.telrolia.ecloudinspectbase.R.id.rvPoiList).adapter!!.itemCount)
            Screen.tap(adjust, "东岭村村委会")
            Screen.click(adjust, "确定")
            shadowOf(form.get()).receiveResult(asked.intent, shadowOf(adjust).resultCode, shadowOf(adjust).resultIntent)
            assertTrue(Screen.text(form.get()), Screen.texts(form.get()).contains("福建省漳州市龙文区东岭路18号东岭村村委会"))
            assertEquals(24.5128, form.get().locationPoint!!.location!!.latitude, 1e-6)
        } finally {
            form.pause().stop().destroy()
        }
    }

    private fun alerts(page: XgyHomePageActivity): List<String> {
        val out = ArrayList<String>()
        page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }
            .forEach { collect(it, out) }
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), out) }
    }
}
