/*
 * Drives the river variant of inspection end to end under Robolectric, with each test starting
 * after setUp has reset the process and stub server and signed in through the real splash and
 * login screens. The tests then fetch and cache rivers through the repository, and upload a stored
 * patrol with its report and track through the upload strategy. They also let the keep-alive
 * service and the river bridge keep time and send data, read the assign screen's result, and list
 * a patrol's clock-ins with their preview. The InspectDatabase singleton and
 * DeprecateInspectManager's inspectId are shared process state: tests write to them and clear the
 * id when done.
 */
package com.telrolia.ecloud

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.common.AppGlobals
import app.cydetro.river.CydeTroRiverRepository
import app.util.PreferenceUtil
import com.amap.api.maps.model.LatLng
import com.telrolia.ecloud.splash.SplashActivity
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData
import com.telrolia.module_login.login.LoginActivity
import com.telrolia.module_login.R
import app.login.ui.CaptchaDialog
import app.login3.CaptchaGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.DeleteInspectTask
import app.inspect2.DeprecateInspectManager
import bridge.ModuleBridgeLoader
import com.telrolia.inspect_for_cydetro.communication.CydeTroInspectModuleBridge
import com.telrolia.module_location.alive.service.MainAliveService
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueAssignActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroClockInRecordListActivity
import com.telrolia.ecloudbase.preview.MediaPreviewActivity
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import util.InspectConfig
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The river variant of inspection: 13800000002 signs in to 示范一镇, whose
 * account config points the inspection module at the stand-in river server (river.json).
 */
@RunWith(RobolectricTestRunner::class)
class RiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs suspend repository and DAO calls on the IO dispatcher and blocks until they finish, so
     * the next assertion sees completed writes; a failure inside the block is rethrown to the
     * test.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        // These steps run in this order before sign-in: the manifest's startup provider first,
        // then a fresh process state, then the server's recorded calls and keys reset.
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        // Sign-in still checks the policy box's tag itself, so it works whether or not this
        // preference is read.
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        signIn()
    }

    /**
     * My rivers, those assigned to me and those nearby, nearest first (100 m north of 西溪, 东溪 228 m
     * off; the phone's GPS fix sent in map coordinates, as the app's location helper turns it); a reach's line is
     * fetched, turned into map coordinates and kept.
     */
    @Test
    fun riversAndReachLineKept() {
        val repository = CydeTroRiverRepository()
        // The GPS fix goes through AMap's converter so the query point is in map coordinates, as
        // the app's own location helper gives it.
        val here = com.amap.api.maps.CoordinateConverter(app).from(com.amap.api.maps.CoordinateConverter.CoordType.GPS)
            .coord(LatLng(30.2519, 120.1610)).convert()
        val rivers = io { repository.fetchRiversNear(here) }
        // The pairs fix both the order and the type label: the assigned river first, then the
        // designated one, then the nearby one.
        assertEquals(listOf("reach-001" to "我所负责河流", "reach-002" to "指派河流", "reach-003" to "附近"),
            rivers.map { it.id to it.type })
        // Distance is read through Number so any numeric type works; only the first two are
        // checked, each within 5 m of 100 and 228.
        val metres = rivers.take(2).map { (it.distance as Number).toDouble() }
        assertTrue(metres.toString(), Math.abs(metres[0] - 100) < 5 && Math.abs(metres[1] - 228) < 5)

        val reach = CydeTroRiverItemData("reach-002", "东溪", tabType = "指派河流")
        val lines = io { repository.fetchReachTrajectories(reach) }
        // Two lines of two points each.
        assertEquals(listOf(2, 2), lines!!.map { it.size })
        // GPS coordinates become the map's (a few hundred metres off)
        assertTrue(lines[0][0].latitude != 30.253 && Math.abs(lines[0][0].latitude - 30.253) < 0.01)
        // The cached lines equal the fetched ones, so the fetch must have stored them.
        assertEquals(lines, io { repository.loadCachedTrajectories(reach) })
    }

    /**
     * A patrol is started on the river server, its problem report, track and end go up and
     * the phone's record is removed; a patrol never started there is not deleted there.
     */
    @Test
    fun patrolSentToTheRiverServer() {
        val db = InspectDatabase.getInstance()
        val fix = AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161 }
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "西溪", "350603", false))
        val record = InspectRecord("p-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, AMapLocationWrapper(fix, true, "s"),
            null, InspectConfig.currentUserId, relation, InspectExtendData("西溪", inspectVehicleCode = 2), beginTime = 1_000_000)
        io { db.inspectDao.updateInspect(record) }
        // The record has no server id yet, so deletion reports false.
        assertFalse(io { DeleteInspectTask.deleteInspect(record) })

        // With inspectId set, saveLocationPoint stores the three points against this record.
        DeprecateInspectManager.inspectId = record.id
        for (i in 0 until 3) {
            // Points step 0.001 degrees north, about 111 m each, so the two steps give about 222
            // m, which the end call's distance above 200 checks.
            val point = AMapLocation("gps").apply { latitude = 30.251 + i * 0.001; longitude = 120.161 }
            io { DeprecateInspectManager.saveLocationPoint(AMapLocationWrapper(point, true, "s")) }
        }
        val type = InspectConfigProvider.getReportConfig()!!.type
        io { db.reportDao.updateReport(InspectIssue("r-1", record.id, AMapLocationWrapper(fix, true, "s"), 1_200_000, "{\"desc\":\"漂浮物\"}", null, type)) }
        // End minus begin is 1_600_000 - 1_000_000 = 600_000 ms, i.e. the 600 s asserted for the
        // end call and the "00:10:00" stored.
        record.endTime = 1_600_000
        record.endLoc = AMapLocationWrapper(fix, true, "s")
        record.duration = "00:10:00"
        io { db.inspectDao.updateInspect(record) }

        // 0 is the result asserted for a full upload.
        assertEquals(0, io { CydeTroInspectStrategy.upload(record, false) })
        // Indices rely on the posting order: start, reports, trajectory, end.
        val posted = StubServer.posted("/api/v1/river/")
        val start = posted[0].asJsonObject.getAsJsonObject("body")
        // Vehicle code 2 is sent as the type "cycling".
        assertEquals("cycling", start.get("inspectType").asString)
        assertEquals("reach-001", start.getAsJsonObject("project").get("id").asString)
        val report = posted[1].asJsonObject.getAsJsonArray("body")[0].asJsonObject
        // The report carries the patrol id "1001" from the server's start answer, not the phone's
        // id "p-1".
        assertEquals("1001", report.get("patrolId").asString)
        assertEquals("漂浮物", report.getAsJsonObject("reportCustom").get("desc").asString)
        assertEquals(3, posted[2].asJsonObject.getAsJsonObject("body").getAsJsonArray("trajectory").size())
        val end = posted[3].asJsonObject.getAsJsonObject("body")
        assertEquals(600, end.get("duration").asInt)
        assertTrue(end.get("distance").asDouble > 200)
        // After the upload the local record and its reports are gone.
        assertNull(io { db.inspectDao.getInspect("p-1") })
        assertTrue(io { db.reportDao.getReports("p-1") }.isEmpty())
        // Cleared so later tests do not find this id.
        DeprecateInspectManager.clearInspectId()
    }

    /**
     * The river bridge, declared on the bridges' receiver, keeps a running patrol's time as the keep-alive
     * service ticks, sends its track every 30 s and its reports every 5 min.
     */
    @Test
    fun backgroundTimerBridge() {
        val db = InspectDatabase.getInstance()
        // declared in the manifest, loaded as a new process loads them
        ProcessState.bridges()
        // single fails if the river bridge is missing or loaded twice.
        val bridge = ModuleBridgeLoader.bridges.single { it is CydeTroInspectModuleBridge }
        val fix = AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161 }
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-002", "东溪", "350603", false))
        val record = InspectRecord("p-2", InspectConfig.sysId, null, InspectConfigProvider.suffix, AMapLocationWrapper(fix, true, "s"),
            null, InspectConfig.currentUserId, relation, InspectExtendData("东溪", inspectVehicleCode = 1),
            beginTime = System.currentTimeMillis() - 65_000)
        // startInspect supplies the server id that later track and report calls refer to.
        record.inspectId = io { CydeTroInspectStrategy.startInspect(record, null) }
        io { db.inspectDao.updateInspect(record) }
        DeprecateInspectManager.inspectId = record.id
        DeprecateInspectManager.timerEnabled = true
        io { DeprecateInspectManager.saveLocationPoint(AMapLocationWrapper(fix, true, "s")) }
        io { db.reportDao.updateReport(InspectIssue("r-2", record.id, AMapLocationWrapper(fix, true, "s"), 1_200_000, "{}",
            null, InspectConfigProvider.getReportConfig()!!.type)) }
        assertTrue(bridge.isTimerEnable())

        // Creating the service starts its ticks, which update the stored duration.
        val alive = Robolectric.buildService(MainAliveService::class.java).create()
        Async.until("time kept") { io { db.inspectDao.getInspect(record.id) }!!.duration.startsWith("00:01:0") }
        assertTrue(StubServer.posted("/api/v1/river/inspect/path").isEmpty())
        // A 30 000 ms tick sends the track but not the reports; the 300 000 ms tick below sends
        // the reports.
        bridge.timerTick(30_000)
        Async.until("track sent") { StubServer.posted("/api/v1/river/inspect/path").size() == 1 }
        assertTrue(StubServer.posted("/api/v1/river/reports").isEmpty())
        bridge.timerTick(300_000)
        Async.until("reports sent") { StubServer.posted("/api/v1/river/reports").size() == 1 }
        // Destroyed so its ticks do not reach later tests.
        alive.destroy()
    }

    /** The assign screen shows a tab per group of actors; the person picked goes back to the report form. */
    @Test
    fun assignScreenHandsBackThePick() {
        // Two actor groups; each actor_name becomes a tab title, and each person's key is what the
        // result returns.
        val actors = "[{\"actor_name\":\"河长办\",\"data\":[{\"id\":\"a-1\",\"key\":\"13800000005\",\"name\":\"钱七\",\"type\":\"person\"}," +
            "{\"id\":\"a-2\",\"key\":\"13800000001\",\"name\":\"张三\",\"type\":\"person\"}]}," +
            "{\"actor_name\":\"水利站\",\"data\":[{\"id\":\"a-3\",\"key\":\"dep-1\",\"name\":\"水利站\",\"type\":\"department\"}]}]"
        val intent = Intent(app, CydeTroIssueAssignActivity::class.java).putExtra("baseIssueActorJsonString", actors)
        val screen = Robolectric.buildActivity(CydeTroIssueAssignActivity::class.java, intent).setup().get()
        // Idling lets the tabs be built before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = screen.viewBinding.tlAssignHead
        assertEquals(listOf("河长办", "水利站"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        Screen.click(screen, "张三")
        Screen.click(screen, "确定")
        val picked = shadowOf(screen).resultIntent.getStringExtra("baseIssueActorResult")
        // The result is the picked actor's JSON, so its key identifies the person chosen.
        assertEquals("13800000001", org.json.JSONObject(picked!!).getString("key"))
    }

    /** A patrol's clock-ins, the start selfie among them, listed with their time and place; a photo opens the preview. */
    @Test
    fun clockInRecordsListedAndPreviewed() {
        val db = InspectDatabase.getInstance()
        val fix = AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161; address = "西溪桥头" }
        // This record already holds the server id "1001".
        val record = InspectRecord("p-3", InspectConfig.sysId, "1001", InspectConfigProvider.suffix, AMapLocationWrapper(fix, true, "s"),
            null, InspectConfig.currentUserId, "{}", InspectExtendData("西溪"), beginTime = 1_000_000)
        val clockIn = InspectConfigProvider.getClockInConfig()!!
        io { db.inspectDao.updateInspect(record) }
        io { db.reportDao.updateReport(InspectIssue("c-1", record.id, AMapLocationWrapper(fix, true, "s"), 1_000_000, "{}",
            ReportExtendData(clockIn, "startInspect", null, null), clockIn.type)) }
        // The attachment belongs to clock-in c-1; its first path is the one handed to the preview.
        io { db.attachmentDao.insertAttachment(Attachment("a-1", "c-1", "/sdcard/selfie.jpg", "/data/selfie.jpg", "attaId")) }

        val intent = Intent(app, CydeTroClockInRecordListActivity::class.java).putExtra("inspectParcelable", record)
        val screen = Robolectric.buildActivity(CydeTroClockInRecordListActivity::class.java, intent).setup().get()
        // Each poll idles the main looper so posted UI work runs before the texts are read.
        Async.until("records shown") { shadowOf(Looper.getMainLooper()).idle(); Screen.texts(screen).contains("开始巡河") }
        assertTrue(Screen.texts(screen).contains("西溪桥头"))
        screen.findViewById<android.view.View>(com.telrolia.inspect_for_cydetro.R.id.ivFirstItem).performClick()
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(MediaPreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives the attachment's first path.
        assertEquals(arrayListOf("/sdcard/selfie.jpg"), preview.getStringArrayListExtra("path"))
    }

    /** Signs 13800000002 in through the login screen (password and captcha), as a user would. */
    private fun signIn() {
        // The splash starts the login screen, whose intent is taken from the started activities.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent: Intent = shadowOf(app).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // The tag holds the checkbox's state; clicking only when unchecked avoids turning an
        // agreed policy off.
        if (!(login.findViewById<android.view.View>(R.id.iv_policy_check).tag as Boolean)) {
            login.findViewById<android.view.View>(R.id.iv_policy_check).performClick()
        }
        login.findViewById<android.view.View>(R.id.il_phone).findViewById<EditText>(R.id.et_input).setText("13800000002")
        login.findViewById<android.view.View>(R.id.il_password).findViewById<EditText>(R.id.et_input).setText("Passw0rd!")
        login.findViewById<android.view.View>(R.id.ll_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The captcha dialog may not appear; when it does, its code is read from the private
        // generator field and typed in.
        val captcha = login.supportFragmentManager.findFragmentByTag("captchaImageDialog") as CaptchaDialog?
        if (captcha != null) {
            val field = CaptchaDialog::class.java.getDeclaredField("captchaGenerator")
            field.isAccessible = true
            captcha.dialog!!.findViewById<EditText>(R.id.et_captcha).setText((field.get(captcha) as CaptchaGenerator).code)
            Screen.click(login, "确定")
        }
        // Waits until the account provider reports a login.
        Async.until("signed in") { AppGlobals.getAccountProvider().isLogin }
        shadowOf(Looper.getMainLooper()).idle()
        // Drains the activities the sign-in started, so later nextStartedActivity calls see only
        // their own.
        while (shadowOf(app).nextStartedActivity != null) {
            // the screens the sign-in opened are not needed here
        }
    }
}
