package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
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
import java.time.LocalDate
import java.time.ZoneId
import android.location.LocationManager
import android.provider.Settings
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import entity.InspectIssue
import entity.InspectRecord
import util.InspectConfig
import app.inspect2.DeprecateInspectManager
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.DeleteInspectTask
import com.telrolia.inspect_for_cydetro.temporarypage.view.activity.CydeTroTemporaryDetailActivity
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
import android.widget.TextView
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroClockInRecordListActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity
import android.view.MotionEvent

/**
 * The river patrol's home pages and saved patrols (and the patrol page
 * as a start opens it): 13800000002 signs in to 示范一镇 and opens 河道巡查 on the workbench; the river server is
 * the stand-in's (river.json).
 */
@RunWith(RobolectricTestRunner::class)
class RiverHomeTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var home: ActivityController<CydeTroHomePageActivity>? = null
    private val details = mutableListOf<ActivityController<CydeTroTemporaryDetailActivity>>()
    private var patrol: ActivityController<CydeTroInspectActivity>? = null
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        ProcessState.patrolTest(app)
    }

    @After
    fun close() {
        // the served map jar fails when its view is detached, so the page is only stopped
        home?.pause()?.stop()
        details.forEach { it.pause().stop() }
        patrol?.get()?.let { AliveLocationFilter.getLatestResultLiveData().removeObserver(it.locationObserver) }
        patrol?.pause()?.stop()
        // the page is not destroyed: the river module's patrol state it took is dropped (read again from the
        // next test's fresh store), or the keep-alive service would stay wanted by the river bridge
        DeprecateInspectManager.locationEnabled = null
        DeprecateInspectManager.timerEnabled = null
        DeprecateInspectManager.currentActionCode = ""
        BaseApplication.getActivityStack().clear()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The workbench's 河道巡查 opens the home page with its two tabs; a fix lists my rivers (the assigned one first) and those nearby. */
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
     * My own river starts after the selfie and the way of patrolling (riding); the server gets the
     * start, the phone keeps the patrol and its start clock-in, and the patrol page is opened with it.
     */
    @Test
    fun startOnMyRiverWithSelfie() {
        val page = openHome()
        startOnWestRiver(page)
        Screen.click(page, "确认打卡")
        assertEquals("请先拍照打卡！", ShadowToast.getTextOfLatestToast())

        val next = selfieAndStart(page)
        assertTrue(page.isFinishing)
        val start = StubServer.posted("/api/v1/river/inspect/info")[0].asJsonObject.getAsJsonObject("body")
        assertEquals("cycling", start.get("inspectType").asString)
        assertEquals("reach-001", start.getAsJsonObject("project").get("id").asString)
        assertEquals("350603", start.getAsJsonObject("project").get("areacode").asString)
        val db = InspectDatabase.getInstance()
        val record = runBlocking(Dispatchers.IO) { db.inspectDao.getInspect(next.getStringExtra("localInspectId")!!) }!!
        assertEquals("1001", record.inspectId)
        assertEquals(2, record.extend.inspectVehicleCode)
        val clockIn = runBlocking(Dispatchers.IO) { db.reportDao.getReportsByType(record.id, InspectConfigProvider.getClockInConfig()!!.type) }.single()
        assertTrue(clockIn.reportCustom!!.contains("startInspect"))
        assertEquals(1, runBlocking(Dispatchers.IO) { db.attachmentDao.findByRelate(clockIn.id) }.size)

        // The patrol page opens with the home page's fix already held, and shows it
        val patrolPage = openPatrol(next)
        assertEquals("正常", patrolPage.findViewById<TextView>(com.telrolia.inspect_for_cydetro.R.id.tv_gps_accuracy).text.toString())
    }

    /**
     * The start selfie and the automatic clock-in at 西溪桥, each sent to the server at once, stay among the
     * patrol's photo records (照片记录), next to a 随手拍 snapshot kept on the phone.
     */
    @Test
    fun clockInsInPhotoRecords() {
        val page = openHome()
        startOnWestRiver(page)
        val next = selfieAndStart(page)
        val patrolPage = openPatrol(next)
        ContactsTest.waitFor("the clock-in points") { !patrolPage.viewModel.clockInPointList.value.isNullOrEmpty() }
        fix(30.2506, 120.1606) // by the river, short of 西溪桥
        snapshot(patrolPage)
        // walking into 西溪桥's circle (its GPS position in the map's coordinates)
        val point = CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS).coord(LatLng(30.2512, 120.1612)).convert()
        fix(point.latitude + 0.0001, point.longitude)
        ContactsTest.waitFor("both sent") { StubServer.posted("/api/v1/river/reports").size() == 2 }
        val reports = { runBlocking(Dispatchers.IO) { InspectDatabase.getInstance().reportDao.getReports(next.getStringExtra("localInspectId")!!) } }
        ContactsTest.waitFor("the phone's record of both sent") { reports().count { it.uploaded } == 2 }
        patrolPage.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.h0).performClick()
        val records = Robolectric.buildActivity(CydeTroClockInRecordListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ContactsTest.waitFor("the records") { Screen.texts(records).containsAll(listOf("开始巡河", "西溪桥(自动打卡)", "照片记录")) }
    }

    /** The patrol page's 随手拍 (a press and release), a photo taken on its form, saved. */
    private fun snapshot(patrolPage: CydeTroInspectActivity) {
        val button = patrolPage.findViewById<View>(com.telrolia.inspect_for_cydetro.R.id.lv_snapshot)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        val form = Robolectric.buildActivity(CydeTroIssuePageActivity::class.java, shadowOf(patrolPage).nextStartedActivity).setup().get()
        ContactsTest.waitFor("the form") { form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd) != null }
        form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screen.click(form, "相机拍照")
        var asked = shadowOf(form).nextStartedActivityForResult
        while (asked.intent.component!!.className != RecordActivity::class.java.name) asked = shadowOf(form).nextStartedActivityForResult
        val photo = File(app.cacheDir, "snapshot.jpg").also { File("stubs/camera/photo.jpg").copyTo(it, true) }
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("mediaItemWrapper", MediaItem(photo.path, 0)))
        ContactsTest.waitFor("the photo") { form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow) != null }
        Screen.click(form, "保存")
        ContactsTest.waitFor("saved") { form.isFinishing }
    }

    /** With a fix at 西溪, my river 西溪 picked and started: the selfie dialog it asks for. */
    private fun startOnWestRiver(page: CydeTroHomePageActivity) {
        fix(30.251, 120.161)
        ContactsTest.waitFor("the rivers") { Screen.texts(page).contains("示范一镇-东溪") }
        pick(page, "示范一镇-西溪")
        startTab(page).viewBinding.tvStartInspect.performClick(); shadowOf(Looper.getMainLooper()).idle()
        ContactsTest.waitFor("the selfie dialog") { Screen.texts(page).contains("确认打卡") }
    }

    /** Takes the selfie the start dialog asks for, rides and confirms: the patrol page's intent. */
    private fun selfieAndStart(page: CydeTroHomePageActivity): Intent {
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
        assertEquals(CydeTroInspectActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    private fun openPatrol(intent: Intent): CydeTroInspectActivity {
        patrol = Robolectric.buildActivity(CydeTroInspectActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return patrol!!.get()
    }

    /**
     * The home page keeps the river server's speed limit of each way of patrolling, which the
     * patrol page checks against; out of reach of the server, the limits of its last answer are used.
     */
    @Test
    fun speedLimitsKept() {
        val page = openHome()
        val limits = listOf("walkingSpeedLimit", "cyclingSpeedLimit", "drivingSpeedLimit")
        ContactsTest.waitFor("the limits") { limits.map { storage.KeyValueStore.get<Int>(it) } == listOf(4, 10, 25) }
        limits.forEach { storage.KeyValueStore.remove(it) }
        riverServerOutOfReach(app)
        startTab(page).viewModel.getVehicleSpeedLimit()
        ContactsTest.waitFor("the kept limits") { limits.map { storage.KeyValueStore.get<Int>(it) } == listOf(4, 10, 25) }
    }

    /** A river that is not mine asks first; cancelling starts nothing. */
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

    /**
     * The completion button shows today's status as the server counts it: a patrol of this morning, started on
     * the server and saved on the phone, is not counted; uploaded from the saved tab, it is the morning's one (the
     * home page opened again from the workbench).
     */
    @Test
    fun completionStatusPopup() {
        val morning = LocalDate.now().atTime(8, 10).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val page = openHome {
            val record = patrol("p-am", morning, 600_000)
            record.inspectId = runBlocking(Dispatchers.IO) { CydeTroInspectStrategy.startInspect(record, null) }
            save(record)
        }
        assertTrue(completion(page).containsAll(listOf("上午 已巡：0 未巡：1", "下午 已巡：0 未巡：1")))
        upload(openSaved(page))
        home!!.pause().stop()
        assertTrue(completion(openHomeFromWorkbench()).containsAll(listOf("今日巡河状态：未完成", "上午 已巡：1 未巡：0",
            "下午 已巡：0 未巡：1", "巡河时长30分钟，巡河里程1000米")))
    }

    /** The texts of the completion popup, opened by its button once today's status is loaded, then closed. */
    private fun completion(page: CydeTroHomePageActivity): List<String> {
        ContactsTest.waitFor("the user info") { startTab(page).viewModel.completionStatus != null }
        page.findViewById<View>(com.telrolia.inspect_for_cydetro.R.id.iv_completion_status).performClick()
        ContactsTest.waitFor("the popup") { startTab(page).childFragmentManager.fragments.any { it is CompletionStatusDialog } }
        val texts = Screen.texts(page)
        dialogView(page, com.telrolia.inspect_for_cydetro.R.id.ivCloseDialog).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return texts
    }

    /** With GPS off the home page says it is needed and opens the location settings. */
    @Test
    fun gpsOffWarns() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val page = openHome()
        ContactsTest.waitFor("the warning") { Screen.texts(page).contains("您必须先打开GPS才能进行巡河！") }
        Screen.click(page, "确定")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).nextStartedActivity.action)
    }

    /** An unfinished patrol of today is taken up again: the home page hands it to the patrol page. */
    @Test
    fun unfinishedPatrolResumes() {
        val page = openHome { save(patrol("p-open", 0L)) }
        var next: Intent? = null
        ContactsTest.waitFor("the patrol page") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals("com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity", next!!.component!!.className)
        assertEquals("p-open", next!!.getStringExtra("localInspectId"))
        assertEquals("p-open", DeprecateInspectManager.inspectId)
        assertTrue(page.isFinishing)
    }

    /**
     * The saved tab lists ended, not uploaded patrols with their report and clock-in counts, not the
     * running one; a row opens its detail.
     */
    @Test
    fun savedPatrolsListed() {
        val page = openHome {
            save(patrol("p-saved", System.currentTimeMillis() - 60_000, 600_000))
            val db = InspectDatabase.getInstance()
            val fix = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161 }, true, "s")
            runBlocking(Dispatchers.IO) {
                db.reportDao.updateReport(InspectIssue("r-1", "p-saved", fix, 1_000, "{}", null, InspectConfigProvider.getReportConfig()!!.type))
                db.reportDao.updateReport(InspectIssue("r-2", "p-saved", fix, 1_000, "{}", null, InspectConfigProvider.getReportConfig()!!.type))
                db.reportDao.updateReport(InspectIssue("c-1", "p-saved", fix, 1_000, "{}", null, InspectConfigProvider.getClockInConfig()!!.type))
            }
        }
        Screen.tap(page, "暂存记录")
        ContactsTest.waitFor("the saved patrol") { Screen.texts(page).contains("西溪") }
        val row = page.findViewById<RecyclerView>(com.telrolia.inspect_for_cydetro.R.id.rvTemporaryList)
        assertEquals(1, row.adapter!!.itemCount)
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("2", "1")))
        Screen.tap(page, "西溪")
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("com.telrolia.inspect_for_cydetro.temporarypage.view.activity.CydeTroTemporaryDetailActivity", detail.component!!.className)
        assertEquals("p-saved", detail.getParcelableExtra<InspectRecord>("inspectParcelable")!!.id)
    }

    /**
     * A saved patrol's detail deletes it on the server and the phone once confirmed; a second page of it (its row
     * tapped twice) then sends nothing when asked to upload it, and says the upload failed.
     */
    @Test
    fun savedPatrolDeleted() {
        lateinit var record: InspectRecord
        val page = openHome {
            record = patrol("p-del", System.currentTimeMillis() - 60_000, 600_000)
            record.inspectId = runBlocking(Dispatchers.IO) { CydeTroInspectStrategy.startInspect(record, null) }
            save(record)
        }
        val detail = openSaved(page)
        Screen.tap(page, "西溪")
        val second = openDetail(shadowOf(app).nextStartedActivity)
        detail.viewBinding.btnDeleteInspect.performClick()
        ContactsTest.waitFor("the question") { Screen.texts(detail).contains("确定删除本次巡河？") }
        Screen.click(detail, "是")
        ContactsTest.waitFor("deleted") { detail.isFinishing }
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(null, runBlocking(Dispatchers.IO) { InspectDatabase.getInstance().inspectDao.getInspect("p-del") })
        assertFalse(runBlocking(Dispatchers.IO) { DeleteInspectTask.deleteInspect(record) })

        second.viewBinding.btnUploadInspect.performClick()
        ContactsTest.waitFor("the question") { Screen.texts(second).contains("确定上传本次巡河？") }
        Screen.click(second, "是")
        ContactsTest.waitFor("the failure") { Screen.texts(second).contains("上报失败，是否重试？") }
        assertFalse(second.isFinishing)
        assertEquals(1, StubServer.posted("/api/v1/river/").size())
    }

    /**
     * A saved patrol never started on the server is uploaded from its detail: started, ended, removed from
     * the phone; the home page's saved tab and its count are refreshed.
     */
    @Test
    fun savedPatrolUploaded() {
        val page = openHome { save(patrol("p-up", System.currentTimeMillis() - 60_000, 600_000).apply { inspectId = null }) }
        val detail = openSaved(page)
        val badge = page.viewBinding.tlHomePageTabRoot.getTabAt(1)!!.customView!!.findViewById<TextView>(com.telrolia.inspect_for_cydetro.R.id.tvTaskBadge)
        assertEquals("1", badge.text.toString())
        upload(detail)
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast())
        val posted = StubServer.posted("/api/v1/river/inspect/info")
        assertEquals(listOf(false, true), posted.map { it.asJsonObject.getAsJsonObject("body").get("isEnd").asBoolean })
        assertEquals(null, runBlocking(Dispatchers.IO) { InspectDatabase.getInstance().inspectDao.getInspect("p-up") })
        val list = page.findViewById<View>(com.telrolia.inspect_for_cydetro.R.id.rvTemporaryList)
        ContactsTest.waitFor("the saved tab refreshed") { badge.visibility == View.GONE && list.visibility == View.GONE }
    }

    /** The home page's saved tab, its row of 西溪 tapped: the detail page it opens. */
    private fun openSaved(page: CydeTroHomePageActivity): CydeTroTemporaryDetailActivity {
        Screen.tap(page, "暂存记录")
        ContactsTest.waitFor("the saved patrol") { Screen.texts(page).contains("西溪") }
        Screen.tap(page, "西溪")
        return openDetail(shadowOf(app).nextStartedActivity)
    }

    /** Uploads the saved patrol from its detail page, as confirmed: the page closes. */
    private fun upload(detail: CydeTroTemporaryDetailActivity) {
        ContactsTest.waitFor("the summary") { Screen.texts(detail).contains("西溪") }
        detail.viewBinding.btnUploadInspect.performClick()
        ContactsTest.waitFor("the question") { Screen.texts(detail).contains("确定上传本次巡河？") }
        Screen.click(detail, "是")
        ContactsTest.waitFor("uploaded") { detail.isFinishing }
    }

    private fun openDetail(intent: Intent): CydeTroTemporaryDetailActivity {
        val controller = Robolectric.buildActivity(CydeTroTemporaryDetailActivity::class.java, intent).setup()
        details.add(controller)
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** A river patrol of 西溪 begun a minute ago; ended after the given time unless that is 0. */
    private fun patrol(id: String, begin: Long, lasted: Long = 0L): InspectRecord {
        val fix = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161 }, true, "s")
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "示范一镇", "350603", false))
        return InspectRecord(id, InspectConfig.sysId, "1001", InspectConfigProvider.suffix, fix, null, InspectConfig.currentUserId,
            relation, InspectExtendData("西溪"), beginTime = if (lasted > 0) begin - lasted else System.currentTimeMillis() - 60_000,
            endTime = if (lasted > 0) begin else 0L)
    }

    private fun save(record: InspectRecord) = runBlocking(Dispatchers.IO) { InspectDatabase.getInstance().inspectDao.updateInspect(record) }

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
    private fun openHome(before: () -> Unit = {}): CydeTroHomePageActivity {
        main = Robolectric.buildActivity(MainActivity::class.java, SignIn.toMain("13800000002", "Passw0rd!")).setup().get()
        ContactsTest.waitFor("the apps") { Screen.text(main).contains("河道巡查") }
        before()
        return openHomeFromWorkbench()
    }

    /** Taps 河道巡查 on the workbench of the main screen and builds the screen its route opens. */
    private fun openHomeFromWorkbench(): CydeTroHomePageActivity {
        Screen.tap(main, "河道巡查")
        var intent: Intent? = null
        ContactsTest.waitFor("the home page") { intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(CydeTroHomePageActivity::class.java.name, intent!!.component!!.className)
        home = Robolectric.buildActivity(CydeTroHomePageActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return home!!.get()
    }
}
