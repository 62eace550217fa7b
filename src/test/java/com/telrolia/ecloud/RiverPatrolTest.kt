package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.AppConfig
import app.cydetro.river.CydeTroRiverRepository
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import android.app.Activity
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.cydetro.issue.CydeTroIssueListRepository
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueAssignActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueListActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueSelfDealActivity
import com.telrolia.ecloudbase.record.RecordActivity
import entity.InspectIssue
import media.MediaItem
import org.json.JSONObject
import standin.camera.StandInCamera
import temporaryrepository.CydeTroTemporaryListRepository
import java.io.File
import org.robolectric.shadows.ShadowToast
import app.inspect.dialog.ClockInFinishDialog

/**
 * The river patrol in progress: 13800000002 signs in, a patrol of reach-001 is
 * started on the river server as the river home page starts it, and the patrol page opens with the
 * extras the home page hands on.
 */
@RunWith(RobolectricTestRunner::class)
class RiverPatrolTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var page: ActivityController<CydeTroInspectActivity>? = null
    private val forms = mutableListOf<ActivityController<*>>()

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        ProcessState.patrolTest(app)
        SignIn.toMain("13800000002", "Passw0rd!")
    }

    @After
    fun close() {
        // the served map jar fails when its view is detached, so the page is not destroyed
        page?.get()?.let {
            AliveLocationFilter.getLatestResultLiveData().removeObserver(it.locationObserver)
        }
        page?.pause()?.stop()
        forms.forEach { it.pause().stop().destroy() }
        StandInCamera.reset()
        com.telrolia.ecloudbase.base.BaseApplication.getActivityStack().clear()
        DeprecateInspectManager.clearInspectId()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fix(lat: Double, lng: Double, accuracy: Int = 1, speed: Float = 1f) = AMapLocationWrapper(
        AMapLocation("gps").apply { latitude = lat; longitude = lng; gpsAccuracyStatus = accuracy; this.speed = speed }, true, "s")

    /** Starts a patrol of 西溪 (reach-001) on the river server and keeps it, as the home page's start does (with a selfie: [selfie]). */
    private fun startPatrol(vehicle: Int = 1, minutesAgo: Int = 0, selfie: Boolean = false): InspectRecord {
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "西溪", "350603", selfie))
        val record = InspectRecord("patrol-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, fix(30.2505, 120.1605),
            null, InspectConfig.currentUserId, relation, InspectExtendData("西溪", inspectVehicleCode = vehicle),
            beginTime = System.currentTimeMillis() - minutesAgo * 60_000L)
        record.inspectId = io { CydeTroInspectStrategy.startInspect(record, null) }
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record) }
        DeprecateInspectManager.setCurrentInspectId(record.id)
        return record
    }

    private fun openPatrol(record: InspectRecord): CydeTroInspectActivity {
        val intent = Intent(app, CydeTroInspectActivity::class.java)
            .putExtra("localInspectId", record.id).putExtra("inspectRelation", record.project)
            .putExtra("configCode", InspectConfigProvider.suffix)
        page = Robolectric.buildActivity(CydeTroInspectActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return page!!.get()
    }

    private fun text(activity: CydeTroInspectActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The page shows the patrol running, its reach line, the fix's GPS strength, time and distance as they grow. */
    @Test
    fun patrolInProgress() {
        val record = startPatrol()
        val activity = openPatrol(record)
        assertEquals("巡河中", text(activity, R.id.u3))
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606, accuracy = 1)
        Async.until("GPS strength") { shadowOf(Looper.getMainLooper()).idle(); text(activity, R.id.tv_gps_accuracy) == "强" }
        record.duration = "00:12:34"
        record.distance = 1234.5f
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record) }
        Async.until("time and distance") {
            shadowOf(Looper.getMainLooper()).idle()
            text(activity, R.id.tv_duration) == "00:12:34" && text(activity, R.id.tv_distance) == "1.23 km"
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.h0).visibility)
    }

    /** Under the job's goals, a patrol begun 31 minutes ago and 1200 m long (past 30 minutes and 1000 m), open on its page. */
    private fun patrolPastTheGoals(jobId: String, selfie: Boolean = false): Pair<InspectRecord, CydeTroInspectActivity> {
        goals(jobId)
        val record = startPatrol(minutesAgo = 31, selfie = selfie)
        val activity = openPatrol(record)
        record.duration = "00:31:00"
        record.distance = 1200f
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record) }
        return record to activity
    }

    /** Caches the user's goals (30 min, 1000 m) and job as the river home page does from the server's user info. */
    private fun goals(jobId: String) {
        val info = AppConfig.gson.toJsonTree(io { CydeTroRiverRepository().fetchUserInfo() }).asJsonObject
        info.addProperty("jobId", jobId)
        storage.KeyValueStore.put("completionStatus", info.toString())
    }

    private fun press(view: View, action: Int) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
    }

    private fun longPress(view: View) {
        press(view, android.view.MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        press(view, android.view.MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Without a point in reach the clock-in button only tells so; entering a clock-in point's
     * circle clocks in there by itself, and the clock-in goes to the server.
     */
    @Test
    fun autoClockInAtAPoint() {
        val record = startPatrol()
        val activity = openPatrol(record)
        press(activity.findViewById(R.id.cv_clock_in), android.view.MotionEvent.ACTION_UP)
        assertTrue(Screen.text(activity), Screen.texts(activity).contains("当前位置暂无匹配的打卡点！"))
        Screen.click(activity, "确定")
        assertEquals("西溪桥", pointsOf(activity).single().name)
        // walking into 西溪桥's circle (its GPS position in the map's coordinates)
        AliveLocationFilter.latestResult = atPoint1()
        Async.until("auto clock-in done") { activity.viewModel.clockInPointListUpdate.value?.single()?.bindIssue?.uploaded == true }
        assertEquals(1, StubServer.posted("/api/v1/river/reports").size())
        val sent = StubServer.posted("/api/v1/river/reports")[0].asJsonObject.getAsJsonArray("body")[0].asJsonObject
        assertEquals("pt-1", sent.getAsJsonObject("reportCustom").get("pointValue").asString)
        assertEquals("打卡", sent.getAsJsonObject("reportType").get("name").asString)
    }

    /**
     * At a point already clocked in on the phone, entering its circle alerts the user
     * once, and the clock-in button opens that clock-in's form for the point.
     */
    @Test
    fun clockedInPointAlertsAndReopens() {
        val record = startPatrol()
        val clockIn = InspectConfigProvider.getClockInConfig()!!
        io { InspectDatabase.getInstance().reportDao.updateReport(entity.InspectIssue("c-1", record.id, fix(30.2512, 120.1612), 1_000_000,
            "{\"pointValue\":\"pt-1\"}", com.telrolia.ecloudinspectbase.bean.common.ReportExtendData(clockIn, "pt-1", null, null), clockIn.type)) }
        val activity = openPatrol(record)
        pointsOf(activity)
        AliveLocationFilter.latestResult = atPoint1()
        Async.until("alert") { Screen.texts(activity).contains("您已进入西溪桥的打卡范围，请进行打卡！") }
        assertEquals("c-1", pointsOf(activity).single().bindIssue!!.id)
        Screen.click(activity, "确定")

        press(activity.findViewById(R.id.cv_clock_in), android.view.MotionEvent.ACTION_UP)
        val form = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity", form.component!!.className)
        assertTrue(form.getBooleanExtra("cydeTroClockInIssue", false))
        assertEquals("pt-1", form.getStringExtra("taskItemTaskId"))
    }

    private fun atPoint1(): AMapLocationWrapper {
        val point = com.amap.api.maps.CoordinateConverter(app).from(com.amap.api.maps.CoordinateConverter.CoordType.GPS)
            .coord(com.amap.api.maps.model.LatLng(30.2512, 120.1612)).convert()
        return fix(point.latitude + 0.0001, point.longitude)
    }

    private fun pointsOf(activity: CydeTroInspectActivity): List<com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint> {
        Async.until("clock-in points") { shadowOf(Looper.getMainLooper()).idle(); !activity.viewModel.clockInPointList.value.isNullOrEmpty() }
        Thread.sleep(500) // the page's own check of the points against the latest fix (none yet) is done
        return activity.viewModel.clockInPointList.value!!
    }

    /** A fix faster than the walking limit the home page cached (4 m/s) shows the warning; a slower one takes it away. */
    @Test
    fun overSpeedWarning() {
        storage.KeyValueStore.put("walkingSpeedLimit", 4)
        val activity = openPatrol(startPatrol(vehicle = 1))
        val warning = activity.findViewById<View>(R.id.rl_speed_attention)
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606, speed = 3.5f)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(warning.visibility != View.VISIBLE)
        AliveLocationFilter.latestResult = fix(30.2507, 120.1606, speed = 4.5f)
        Async.until("warning") { shadowOf(Looper.getMainLooper()).idle(); warning.visibility == View.VISIBLE }
        AliveLocationFilter.latestResult = fix(30.2508, 120.1606, speed = 2f)
        Async.until("no warning") { shadowOf(Looper.getMainLooper()).idle(); warning.visibility == View.GONE }
    }

    /** Ending a patrol before its goals are met asks first; continuing keeps it running, the goals are listed on request. */
    @Test
    fun finishingBeforeTheGoalsIsRefused() {
        goals("1")
        val record = startPatrol()
        val activity = openPatrol(record)
        record.duration = "00:05:00"
        record.distance = 300f
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record) }
        Async.until("goals checked") { shadowOf(Looper.getMainLooper()).idle(); activity.viewModel.inspectRequirementState.value?.size == 2 }
        assertTrue(activity.viewModel.inspectRequirementState.value!!.none { it.valid })
        longPress(activity.findViewById(R.id.cv_stop_inspect))
        assertTrue(Screen.text(activity), Screen.texts(activity).contains("当前巡河指标未完成，是否继续巡河?"))
        Screen.click(activity, "否")
        assertEquals("巡河中", text(activity, R.id.u3))
        assertTrue(StubServer.posted("/api/v1/river/inspect/info").size() == 1)

        activity.findViewById<View>(R.id.iv_requirement).performClick()
        Async.until("goals listed") { Screen.texts(activity).containsAll(listOf("巡河时长30分钟", "巡河里程1000米")) }
    }

    /** With the goals met the patrol pauses, and uploading it ends it on the server and closes the page. */
    @Test
    fun finishedByUploading() {
        val (record, activity) = patrolPastTheGoals("1")
        Async.until("goals met") { shadowOf(Looper.getMainLooper()).idle(); activity.viewModel.isAllRequirementValid() }
        longPress(activity.findViewById(R.id.cv_stop_inspect))
        Async.until("save or upload") { Screen.texts(activity).containsAll(listOf("暂存", "上报")) }
        assertEquals("巡河暂停", text(activity, R.id.u3))
        Screen.click(activity, "上报")
        Async.until("page closed") { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        val end = StubServer.posted("/api/v1/river/inspect/info").last().asJsonObject.getAsJsonObject("body")
        assertTrue(end.get("isEnd").asBoolean)
        assertTrue(end.get("duration").asInt >= 1860)
        assertEquals(null, io { InspectDatabase.getInstance().inspectDao.getInspect(record.id) })
    }

    /**
     * An inspection officer who met the goals still cannot end the patrol outside a
     * clock-in point; at one, just clocked in there, a patrol started with a selfie ends with one too.
     */
    @Test
    fun officerEndsOnlyAtAClockInPoint() {
        val (_, activity) = patrolPastTheGoals("29", selfie = true)
        Async.until("points and goals") {
            shadowOf(Looper.getMainLooper()).idle()
            activity.viewModel.isAllRequirementValid() && !activity.viewModel.clockInPointList.value.isNullOrEmpty()
        }
        longPress(activity.findViewById(R.id.cv_stop_inspect))
        assertTrue(Screen.text(activity), Screen.texts(activity).contains("请前往打卡点进行人脸打卡后结束巡查！"))
        assertEquals("巡河中", text(activity, R.id.u3))
        Screen.click(activity, "确定")

        AliveLocationFilter.latestResult = atPoint1()
        Async.until("auto clock-in done") { activity.viewModel.clockInPointListUpdate.value?.single()?.bindIssue?.uploaded == true }
        longPress(activity.findViewById(R.id.cv_stop_inspect))
        Async.until("the officer's goals") { Screen.texts(activity).contains("结束巡河") }
        Screen.click(activity, "结束巡河")
        val selfie = activity.supportFragmentManager.fragments.filterIsInstance<ClockInFinishDialog>().single()
        assertTrue(Screen.texts(activity).containsAll(listOf("结束巡河打卡", "请拍照打卡后结束巡河", "取消")))
        Screen.click(activity, "确认打卡")
        assertEquals("请先拍照打卡！", ShadowToast.getTextOfLatestToast())
        selfie.viewBinding.ivClockInHead.performClick()
        photo(activity)
        Async.until("the selfie") { selfie.getSelfieItem() != null }
        Screen.click(activity, "确认打卡")
        Async.until("save or upload") { Screen.texts(activity).containsAll(listOf("暂存", "上报")) }
        Screen.click(activity, "上报")
        Async.until("page closed") { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        assertTrue(StubServer.posted("/api/v1/river/reports").toString().contains("finishInspect"))
    }

    /** Saving the paused patrol on the phone closes the page; the server is not told, the patrol is kept as a saved one. */
    @Test
    fun finishedBySaving() {
        val (record, activity) = patrolPastTheGoals("1")
        Async.until("goals met") { shadowOf(Looper.getMainLooper()).idle(); activity.viewModel.isAllRequirementValid() }
        longPress(activity.findViewById(R.id.cv_stop_inspect))
        Screen.click(activity, "暂存")
        Async.until("page closed") { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        assertEquals(1, StubServer.posted("/api/v1/river/inspect/info").size())
        val saved = io { CydeTroTemporaryListRepository().getTemporaryRecords(InspectConfigProvider.suffix) }!!.single()
        assertEquals(record.id, saved.id)
        assertTrue(saved.endTime!! > record.beginTime)
        assertTrue(DeprecateInspectManager.inspectId.isEmpty())
    }

    /** The patrol page's 问题记录 at a fix opens the report form; the form once its types and actor buttons are loaded. */
    private fun openReportForm(activity: CydeTroInspectActivity): CydeTroIssuePageActivity {
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606)
        shadowOf(Looper.getMainLooper()).idle()
        press(activity.findViewById(R.id.cv_issue_record), MotionEvent.ACTION_UP)
        val form = open(CydeTroIssuePageActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent)
        Async.until("types and actors") { Screen.texts(form).containsAll(listOf("河面漂浮物", "指派处理", "自行处理")) }
        return form
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { forms.add(it) }.get()

    /** Takes a photo into the screen's media line: the camera it opens answers with the stand-in camera's picture. */
    private fun photo(screen: Activity, type: Int = 0) {
        var asked = shadowOf(screen).nextStartedActivityForResult
        while (asked.intent.component!!.className != RecordActivity::class.java.name) asked = shadowOf(screen).nextStartedActivityForResult
        val file = File(app.cacheDir, "issue.jpg").also { StandInCamera.frame.copyTo(it, true) }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("mediaItemWrapper", MediaItem(file.path, type)))
    }

    /** Picks 河面漂浮物 and takes a photo on the report form. */
    private fun fillReport(form: CydeTroIssuePageActivity) {
        Screen.tap(form, "河面漂浮物")
        form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screen.click(form, "相机拍照")
        photo(form)
        Async.until("the photo") { shadowOf(Looper.getMainLooper()).idle(); form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow) != null }
    }

    private fun reports(record: InspectRecord) =
        io { InspectDatabase.getInstance().reportDao.getReportsByType(record.id, InspectConfigProvider.getReportConfig()!!.type) }

    /**
     * The patrol page's report form lists the server's issue types and its actions;
     * assigning before a type is chosen is refused, once filled in the form asks for the person
     * among the server's actors and keeps the report with the one picked.
     */
    @Test
    fun reportAssignedToAPerson() {
        val record = startPatrol()
        val form = openReportForm(openPatrol(record))
        assertTrue(Screen.text(form), Screen.texts(form).containsAll(listOf("问题上报", "上报方式 *", "问题类型 *", "岸线乱堆", "排污口")))
        Screen.click(form, "指派处理")
        assertTrue(Screen.text(form), Screen.texts(form).contains("请选择问题类型"))
        Screen.click(form, "确定")
        fillReport(form)
        Async.until("the description line") { shadowOf(Looper.getMainLooper()).idle(); form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.etIssueDetailInput) != null }
        form.findViewById<android.widget.EditText>(com.telrolia.ecloudinspectbase.R.id.etIssueDetailInput).setText("河面有漂浮垃圾")
        Screen.click(form, "指派处理")
        val assign = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(CydeTroIssueAssignActivity::class.java.name, assign.component!!.className)
        assertTrue(assign.getStringExtra("baseIssueActorJsonString")!!.contains("河长办"))
        val picked = "{\"id\":\"a-2\",\"key\":\"13800000001\",\"name\":\"张三\",\"type\":\"person\"}"
        shadowOf(form).receiveResult(assign, Activity.RESULT_OK, Intent().putExtra("baseIssueActorResult", picked))
        Async.until("saved") { shadowOf(Looper.getMainLooper()).idle(); form.isFinishing }
        val report = reports(record).single()
        assertEquals(1, report.uploadType)
        assertEquals("13800000001", JSONObject(report.assignCustom!!).getString("key"))
        assertEquals("1", JSONObject(report.reportCustom!!).getJSONArray("type").getString(0))
        assertEquals("河面有漂浮垃圾", JSONObject(report.reportCustom!!).getString("desc"))
        assertEquals(1, io { InspectDatabase.getInstance().attachmentDao.findByRelate(report.id) }.size)
    }

    /**
     * Handling the report myself opens the fix page; saving needs a photo or video,
     * then the report with its fix (the time shown) goes to the server at once and leaves the phone.
     */
    @Test
    fun handledMyselfAndUploaded() {
        val record = startPatrol()
        val fixPage = openFixPage(record)
        assertTrue(Screen.texts(fixPage).contains("马上处理"))
        val shown = fixPage.viewBinding.tvSelfDealTime.text.toString()
        fixPage.viewBinding.btnSaveSelfDeal.performClick()
        assertTrue(Screen.text(fixPage), Screen.texts(fixPage).contains("请至少提供一个照片或视频！"))
        Screen.click(fixPage, "确定")
        photo(fixPage, fixPage.viewBinding.rvMediaItem)
        // nine photos and videos fill the list and hide the add tile; deleting the video brings it back
        val list = fixPage.viewBinding.rvMediaItem
        while (fixPage.viewModel.mediaList.size < 8) photo(fixPage, list)
        list.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        photo(fixPage, 1)
        Async.until("the video") { shadowOf(Looper.getMainLooper()).idle(); fixPage.viewModel.mediaList.size == 9 }
        assertNull(list.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd))
        list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgDel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, fixPage.viewModel.mediaList.size)
        assertNotNull(list.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd))
        fixPage.viewBinding.btnSaveSelfDeal.performClick()
        Async.until("uploaded") { shadowOf(Looper.getMainLooper()).idle(); fixPage.isFinishing }
        val sent = StubServer.posted("/api/v1/river/reports").last().asJsonObject.getAsJsonArray("body")[0].asJsonObject
        assertEquals("1001", sent.get("patrolId").asString)
        val dealt = sent.toString()
        assertTrue(dealt, dealt.contains(shown))
        assertTrue(reports(record).isEmpty())
    }

    /** Reports an issue from the patrol page to handle it myself: the fix page the form opens. */
    private fun openFixPage(record: InspectRecord): CydeTroIssueSelfDealActivity {
        val form = openReportForm(openPatrol(record))
        fillReport(form)
        Screen.click(form, "自行处理")
        Async.until("the fix page") { shadowOf(Looper.getMainLooper()).idle(); form.isFinishing }
        var next = shadowOf(app).nextStartedActivity
        while (next.component!!.className != CydeTroIssueSelfDealActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        return open(CydeTroIssueSelfDealActivity::class.java, next)
    }

    /** Takes a photo into the fix page's media list. */
    private fun photo(fixPage: CydeTroIssueSelfDealActivity, list: RecyclerView) {
        val before = fixPage.viewModel.mediaList.size
        list.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        photo(fixPage)
        Async.until("the photo") { shadowOf(Looper.getMainLooper()).idle(); fixPage.viewModel.mediaList.size == before + 1 }
    }

    /** A fix saved while the river server is out of reach stays on the phone with its report, to go with the patrol later. */
    @Test
    fun fixKeptWhenTheServerIsOutOfReach() {
        val record = startPatrol()
        val fixPage = openFixPage(record)
        photo(fixPage, fixPage.viewBinding.rvMediaItem)
        riverServerOutOfReach(app)
        fixPage.viewBinding.btnSaveSelfDeal.performClick()
        Async.until("tried") { shadowOf(Looper.getMainLooper()).idle(); fixPage.isFinishing }
        assertEquals("实时上报失败，已为您保存至本地！", ShadowToast.getTextOfLatestToast())
        val kept = reports(record).single()
        assertEquals(2, kept.uploadType)
        assertTrue(kept.selfCustom!!.contains("mediaList"))
    }

    /** The quick snapshot has no actions and is refused without a photo or video; with one it is kept in the patrol. */
    @Test
    fun quickSnapshotNeedsMedia() {
        val record = startPatrol()
        val activity = openPatrol(record)
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606)
        shadowOf(Looper.getMainLooper()).idle()
        press(activity.findViewById(R.id.lv_snapshot), MotionEvent.ACTION_DOWN)
        press(activity.findViewById(R.id.lv_snapshot), MotionEvent.ACTION_UP)
        val form = open(CydeTroIssuePageActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertTrue(Screen.text(form), Screen.texts(form).containsAll(listOf("随手拍", "拍摄时间 *")))
        assertTrue(!Screen.texts(form).contains("指派处理"))
        Screen.click(form, "保存")
        assertTrue(Screen.text(form), Screen.texts(form).contains("请拍摄照片或录制视频后进行保存！"))
        Screen.click(form, "确定")
        form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screen.click(form, "相机拍照")
        photo(form)
        Async.until("the photo") { shadowOf(Looper.getMainLooper()).idle(); form.findViewById<View>(com.telrolia.ecloudinspectbase.R.id.imgShow) != null }
        Screen.click(form, "保存")
        Async.until("saved") { shadowOf(Looper.getMainLooper()).idle(); form.isFinishing }
        val kept = io { InspectDatabase.getInstance().reportDao.getReportsByType(record.id, InspectConfigProvider.getSnapshotConfig()!!.type) }
        assertEquals(1, kept.size)
    }

    /** A report of the form's config, found at [time], handled as [uploadType]. */
    private fun report(id: String, record: InspectRecord, time: String, uploadType: Int): InspectIssue {
        val config = AppConfig.gson.fromJson(AppConfig.gson.toJson(InspectConfigProvider.getReportConfig()), IssueConfig::class.java)
        config.line.first { it.value == "local_time" }.itemValue = ItemValue("{\"text\":\"$time\"}", "{\"time\":\"$time\"}")
        return InspectIssue(id, record.id, fix(30.2506, 120.1606), 1_000, "{}", ReportExtendData(config, null, null, null), config.type, uploadType)
    }

    /** The patrol's issue list shows the unprocessed one first, then the newest; a tap opens it read-only. */
    @Test
    fun issueListUnprocessedFirst() {
        val record = startPatrol()
        for (issue in listOf(report("r-old", record, "2026-12-15 08:00:00", 0), report("r-self", record, "2026-12-15 07:00:00", 2),
            report("r-new", record, "2026-12-15 09:00:00", 0))) {
            io { InspectDatabase.getInstance().reportDao.updateReport(issue) }
        }
        val activity = openPatrol(record)
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606)
        activity.findViewById<View>(R.id.iv_issue_list).performClick()
        var next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        val list = open(CydeTroIssueListActivity::class.java, next)
        Async.until("the rows") { shadowOf(Looper.getMainLooper()).idle(); list.viewBinding.rvIssueList.adapter != null }
        assertEquals(Screen.text(list), listOf("2026-12-15 07:00:00", "2026-12-15 09:00:00", "2026-12-15 08:00:00"), Screen.texts(list).filter { it.startsWith("2026-") })
        assertEquals(listOf("未处理", "未上报", "未上报"), Screen.texts(list).filter { it.startsWith("未") })
        list.findViewById<RecyclerView>(R.id.rv_issue_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        next = shadowOf(list).nextStartedActivity
        assertEquals(CydeTroIssuePageActivity::class.java.name, next.component!!.className)
        assertEquals("r-self", next.getParcelableExtra<InspectIssue>("bindIssueParcelable")!!.id)
        assertTrue(!next.getBooleanExtra("editEnable", true))
        assertTrue(next.getBooleanExtra("btnDeleteVisible", false))
    }
}

/** Points the signed-in organisation's river server (its account config's ECloudInspect.baseUrl) at a host that does not answer. */
internal fun riverServerOutOfReach(app: Application) {
    val stored = JSONObject(PreferenceUtil.get(app, "login_org_config", "").toString())
    stored.keys().forEach { sysId ->
        val org = stored.getJSONObject(sysId)
        val config = JSONObject(org.optString("appConfig"))
        config.getJSONObject("ECloudInspect").put("baseUrl", "https://offline.example/")
        org.put("appConfig", config.toString())
    }
    PreferenceUtil.put(app, "login_org_config", stored.toString())
}
