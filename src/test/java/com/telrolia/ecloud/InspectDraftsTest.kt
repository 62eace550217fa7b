/*
 * Drives the village inspection's drafts flow against Robolectric and the stub server. draft()
 * writes one ended patrol with a single safe report and an attachment whose file does not exist,
 * and openDraft() signs in and walks from the workbench through the home page's drafts tab to that
 * draft's detail. Each screen is opened through open(), which records its controller for close(),
 * and next() polls for the intent the current screen started. The two tests then upload the draft
 * or delete it, and both check that the local record is gone afterwards.
 */
package com.telrolia.ecloud

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import com.amap.api.location.AMapLocation
import com.google.android.material.tabs.TabLayout
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity
import com.telrolia.inspect_for_xgy.temporarypage.view.activity.XgyTemporaryInspectDetailActivity
import app.inspect.remote.InspectRecordUploader
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import inspect2.InspectConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import util.InspectConfig
import java.io.File

/**
 * A patrol saved on the phone is listed on the village inspection's
 * drafts tab with its report count; its detail shows the summary and the reports; a report opens
 * read-only, and a safe report of a patrol at a key point offers the key point page; the draft is
 * uploaded (after the missing-photo question) or deleted on the server.
 */
@RunWith(RobolectricTestRunner::class)
class InspectDraftsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller started through open(), so close() can pause, stop and destroy them.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    /**
     * Runs a suspend call on the IO dispatcher and blocks until it returns, so database and
     * uploader work is done before the next assertion.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        ProcessState.patrolTest(app)
    }

    @After
    fun close() {
        // The list is reversed so that the screen opened last, such as the report, ends before the
        // screen that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.releaseCaptures()
        AliveLocationFilter.reset()
        // Drains work the teardown posted to the main looper so it does not spill into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every fix carries the same address, which is the text the detail shows and the test taps to
     * open the report.
     */
    private fun fix(lat: Double, lng: Double, time: Long) = AMapLocationWrapper(
        AMapLocation("gps").apply { latitude = lat; longitude = lng; this.time = time; address = "东岭村口" }, true, "s-1")

    /** A patrol of the signed-in user, ended and saved on the phone, with a safe report whose photo is gone. */
    private fun draft(): InspectRecord {
        val relation = JSONObject().put("villageCode", "350603101001").put("villageName", "东岭村").put("areaCode", "350603101")
        // The begin and end times are 600,000 ms apart, which matches the "00:10:00" that
        // openDraft waits for. The detail is expected to show the 221F distance as 0.22KM.
        val record = InspectRecord("d-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, fix(24.512, 117.648, 1_000_000),
            fix(24.514, 117.648, 1_600_000), InspectConfig.currentUserId, relation.toString(), InspectExtendData("东岭村", "point"),
            "00:10:00", 221F, 1_000_000, 1_600_000)
        // The !! fails the test at once if the provider has no safe report config.
        val config = InspectConfigProvider.safeReportConfig!!
        val custom = JSONObject().put("happen_time", "2026-12-15 08:00:00").put("signin_note", "一切平安")
        // The report's fix and time, 1,200,000 ms, fall between the patrol's begin and end.
        val issue = InspectIssue("r-1", record.id, fix(24.513, 117.648, 1_200_000), 1_200_000, custom.toString(),
            ReportExtendData(config, null, null, null), config.type)
        // started on the server when the patrol began
        record.inspectId = io { InspectRecordUploader.fetchInspectId(record, JSONObject()) }
        io {
            InspectDatabase.getInstance().inspectDao.updateInspect(record)
            InspectDatabase.getInstance().reportDao.updateReport(issue)
            // The path names a cache file that is never created, which is what makes the upload
            // ask about missing photos.
            InspectDatabase.getInstance().attachmentDao.insertAttachment(Attachment("a-1", "r-1", File(app.cacheDir, "gone.jpg").path, null, "files"))
        }
        return record
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // A wrong navigation fails here, at the intent's target, rather than later on the screen's
        // contents.
        assertEquals(type.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        // Idling lets the work posted during setup run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        Async.until("the next screen") {
            // A start may be recorded on the activity or on the application, so both are polled.
            // Each read consumes the intent it returns.
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Signs in, opens the village inspection from the workbench and its drafts tab, and the draft there. */
    private fun openDraft(): XgyTemporaryInspectDetailActivity {
        val main = open(MainActivity::class.java, SignIn.toMain("13800000002", "Passw0rd!"))
        // draft() reads InspectConfig's user and sysId when it is called, so it runs after the
        // sign-in screen is set up.
        draft()
        ContactsTest.waitFor("the workbench") { Screen.texts(main).contains("村级巡查") }
        Screen.tap(main, "村级巡查")
        val home = open(XgyHomePageActivity::class.java, next(main))
        // Tab index 1 is the drafts tab, which lists the saved patrol.
        home.findViewById<TabLayout>(R.id.tl_home_page_tab_root).getTabAt(1)!!.select()
        ContactsTest.waitFor("the draft listed") { Screen.texts(home).contains("东岭村") }
        // The draft holds exactly one report, so its count reads 1.
        assertTrue(Screen.text(home), Screen.texts(home).contains("问题数：1"))
        Screen.tap(home, "东岭村")
        val detail = open(XgyTemporaryInspectDetailActivity::class.java, next(home))
        ContactsTest.waitFor("the draft's detail") { Screen.texts(detail).contains("00:10:00") }
        return detail
    }

    @Test
    fun draftListedOpenedAndUploaded() {
        val detail = openDraft()
        // The detail shows the village, the user, the distance and the report's address.
        assertTrue(Screen.text(detail), Screen.texts(detail).containsAll(listOf("东岭村", "李四", "0.22KM", "东岭村口")))

        // the report opens read-only; a safe report of a patrol at a key point offers the key point page
        Screen.tap(detail, "东岭村口")
        val report = open(XgyIssueActivity::class.java, next(detail))
        // A read-only form offers no save button.
        assertFalse(Screen.text(report), Screen.texts(report).contains("保存"))
        // The capture is set before the click so that the routed start of the web page is
        // recorded.
        val web = Screen.capture("/base/web")
        report.findViewById<android.view.View>(com.telrolia.ecloudinspectbase.R.id.ibHardPointReport).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The key point page's URL ends with the tenant taken from InspectConfig.sysId.
        assertTrue(web.single().extra.getString("url")!!.endsWith("mobile.html#/znd?sysId=2c28&tenantId=" + InspectConfig.sysId))

        Screen.click(detail, "上报")
        Screen.click(detail, "是")
        // the report's photo is no longer on the phone: asked first, then sent without it
        Async.until("the missing-photo question") { Screen.texts(detail).contains("检测到巡查记录部分照片缺失，是否继续上传？") }
        Screen.click(detail, "是")
        Async.until("uploaded") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        // This is the first report body posted, and its process type is the safe report's.
        val sent = StubServer.posted("api/river/reports").get(0).asJsonObject.getAsJsonArray("body").get(0).asJsonObject
        assertEquals("平安报", sent.get("process_type").asString)
        // A successful upload removes the patrol from the phone.
        assertNull(io { InspectDatabase.getInstance().inspectDao.getInspect("d-1") })
        assertTrue(detail.isFinishing)
    }

    @Test
    fun draftDeletedOnTheServer() {
        val detail = openDraft()
        Screen.click(detail, "删除")
        Screen.click(detail, "是")
        Async.until("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功!" }
        // The delete posts the inspect info with deleted set to true. The last post to that path
        // is the one checked.
        assertTrue(StubServer.posted("api/river/inspect/info").last().asJsonObject.getAsJsonObject("body").get("deleted").asBoolean)
        assertNull(io { InspectDatabase.getInstance().inspectDao.getInspect("d-1") })
        assertTrue(detail.isFinishing)
    }
}
