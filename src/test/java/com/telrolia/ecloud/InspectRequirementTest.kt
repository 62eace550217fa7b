/*
 * Checks the goal dialog, RequirementStatusDialog, that an officer sees in two places: a saved
 * patrol's detail page and a running patrol's stop button. Both tests first sign in and cache user
 * info with jobId "29", which is what they treat as the officer's job. The first test saves a
 * 35-minute, 300 m patrol together with a report still to handle and opens the detail page. The
 * second starts a 31-minute, 1200 m patrol on the stub server, long-presses stop, and checks which
 * dialog buttons appear before and after the report is handled. Teardown resets the static patrol,
 * location and activity-stack state so it does not carry into the next test.
 */
package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.inspect.cydetro.CydeTroInspectStrategy
import app.core.AppConfig
import app.cydetro.river.CydeTroRiverRepository
import app.inspect.dialog.RequirementStatusDialog
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity
import com.telrolia.inspect_for_cydetro.temporarypage.view.activity.CydeTroTemporaryDetailActivity
import entity.InspectIssue
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import util.InspectConfig

/**
 * The river patrol's goals (duration and distance, from the user info the river home page
 * caches) as an inspection officer sees them on a saved patrol's detail and when ending a patrol,
 * after signing in.
 */
@RunWith(RobolectricTestRunner::class)
class InspectRequirementTest {
    /**
     * The controllers are kept in fields so `close` can stop whichever page a test opened.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private var detail: ActivityController<CydeTroTemporaryDetailActivity>? = null
    private var patrol: ActivityController<CydeTroInspectActivity>? = null

    /**
     * Runs a suspend DB or repository call on Dispatchers.IO and blocks the test thread until it
     * returns.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        ProcessState.patrolTest(app)
    }

    /**
     * The ordering matters here: the observer is removed and the pages stopped before the shared
     * static state is reset and the main looper is drained.
     */
    @After
    fun close() {
        // the served map jar fails when its view is detached, so the page is only stopped
        detail?.pause()?.stop()
        // The location live data is app-wide and outlives the page, so the page's observer is
        // removed explicitly before the page stops.
        patrol?.get()?.let { AliveLocationFilter.getLatestResultLiveData().removeObserver(it.locationObserver) }
        patrol?.pause()?.stop()
        // DeprecateInspectManager holds the current patrol and its switches in static state; these
        // lines return it to blank for the next test.
        DeprecateInspectManager.clearInspectId()
        DeprecateInspectManager.locationEnabled = null
        DeprecateInspectManager.timerEnabled = null
        DeprecateInspectManager.currentActionCode = ""
        BaseApplication.getActivityStack().clear()
        AliveLocationFilter.reset()
        // Runs any work the teardown posted to the main thread before the next test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * For an officer, a saved patrol of 35 minutes and 300 m meets the 30-minute goal, not the 1000 m
     * one; its report marked "handle myself" and not handled yet is named; the officer's list only
     * closes.
     */
    @Test
    fun officerSeesTheGoalsAndTheReportToHandle() {
        officerSignedIn()
        val fix = fix(30.251, 120.161)
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "示范一镇", "350603", false))
        val now = System.currentTimeMillis()
        // Begins 40 minutes ago and ends 5 minutes ago, which gives the 35 minutes set as the
        // duration just below.
        val record = InspectRecord("p-goals", InspectConfig.sysId, "1001", InspectConfigProvider.suffix, fix, null, InspectConfig.currentUserId,
            relation, InspectExtendData("西溪"), beginTime = now - 40 * 60_000L, endTime = now - 5 * 60_000L)
        record.duration = "00:35:00"
        // 300 m is below the 1000 m goal while 35 min is above the 30 min one, so the first status
        // icon should be valid and the second invalid.
        record.distance = 300f
        io {
            InspectDatabase.getInstance().inspectDao.updateInspect(record)
            // uploadType 2 is the report the doc comment calls "handle myself"; it has no
            // selfCustom value yet, so it counts as not handled.
            InspectDatabase.getInstance().reportDao.updateReport(
                InspectIssue("r-1", "p-goals", fix, 1_000, "{}", null, InspectConfigProvider.getReportConfig()!!.type, uploadType = 2))
        }
        // The detail page receives the saved record as a parcelable extra under
        // "inspectParcelable".
        detail = Robolectric.buildActivity(CydeTroTemporaryDetailActivity::class.java,
            Intent(app, CydeTroTemporaryDetailActivity::class.java).putExtra("inspectParcelable", record)).setup()
        val page = detail!!.get()
        // Tapping the state label makes the page check the goals and open the dialog.
        page.viewBinding.tvState.performClick()
        Async.until("the goals") { Screen.texts(page).contains("当前巡河存在未处理完成的问题，请前往处理完成后结束巡河！") }
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("巡河时长30分钟", "巡河里程1000米")))
        // `single()` fails the test if the dialog was added zero times or more than once.
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<RequirementStatusDialog>().single().dialog!!.window!!.decorView
        // Reads the resource id the ImageView's drawable was created from, so the icons can be
        // compared as mipmap ids.
        fun icon(id: Int) = shadowOf(dialog.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(listOf(R.mipmap.ic_status_valid, R.mipmap.ic_status_invalid), listOf(icon(R.id.ivFirstStatus), icon(R.id.ivSecondStatus)))
        // From the detail page only confirm is shown; resume and stop are hidden, which is the
        // "the officer's list only closes" case in the doc comment.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.btnConfirm, R.id.btnResume, R.id.btnStop).map { dialog.findViewById<View>(it).visibility })
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After confirm, the dialog fragment is expected to be gone from the fragment manager.
        assertTrue(page.supportFragmentManager.fragments.none { it is RequirementStatusDialog })
    }

    /** Signs 13800000002 in and caches the user's goals (30 min, 1000 m) as the river home page does, with the inspection officer's job. */
    private fun officerSignedIn() {
        SignIn.toMain("13800000002", "Passw0rd!")
        // Fetches the user info from the stub server and turns it into a JsonObject, so jobId can
        // be overwritten before it is cached under "completionStatus".
        val info = AppConfig.gson.toJsonTree(io { CydeTroRiverRepository().fetchUserInfo() }).asJsonObject
        info.addProperty("jobId", "29")
        storage.KeyValueStore.put("completionStatus", info.toString())
    }

    /**
     * gpsAccuracyStatus 1 is set on every location built here.
     */
    private fun fix(lat: Double, lng: Double) = AMapLocationWrapper(AMapLocation("gps").apply { latitude = lat; longitude = lng; gpsAccuracyStatus = 1 }, true, "s")

    /**
     * For an officer, ending a running patrol (of a reach without clock-in points) shows the officer its goals; a report
     * still to handle leaves only "go and handle"; once handled, the officer may go on or stop, and
     * stopping pauses the patrol for the draft or the upload.
     */
    @Test
    fun officerEndsAfterHandlingTheReports() {
        officerSignedIn()
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-009", "西溪", "350603", false))
        // The patrol began 31 minutes ago and has no server id yet; `startInspect` on the next
        // line supplies it.
        val record = InspectRecord("patrol-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, fix(30.2505, 120.1605),
            null, InspectConfig.currentUserId, relation, InspectExtendData("西溪", inspectVehicleCode = 1),
            beginTime = System.currentTimeMillis() - 31 * 60_000L)
        record.inspectId = io { CydeTroInspectStrategy.startInspect(record, null) }
        // 31 minutes and 1200 m both reach the 30-minute and 1000 m goals, so
        // `isAllRequirementValid` is expected to become true.
        record.duration = "00:31:00"
        record.distance = 1200f
        val report = InspectIssue("r-1", record.id, record.beginLoc, 1_000, "{}", null, InspectConfigProvider.getReportConfig()!!.type, uploadType = 2)
        io {
            InspectDatabase.getInstance().inspectDao.updateInspect(record)
            InspectDatabase.getInstance().reportDao.updateReport(report)
        }
        // Marks this record as the current patrol before the patrol page opens.
        DeprecateInspectManager.setCurrentInspectId(record.id)
        // The page gets the local id, the relation JSON and the config suffix as extras.
        patrol = Robolectric.buildActivity(CydeTroInspectActivity::class.java, Intent(app, CydeTroInspectActivity::class.java)
            .putExtra("localInspectId", record.id).putExtra("inspectRelation", record.project)
            .putExtra("configCode", InspectConfigProvider.suffix)).setup()
        val page = patrol!!.get()
        // the reach has no clock-in points, so the officer may end it anywhere
        Async.until("clock-in points") { page.viewModel.clockInPointList.value?.isEmpty() == true }
        Async.until("goals met") { page.viewModel.isAllRequirementValid() }

        // Presses the stop button, advances the main looper two seconds while it is held, then
        // releases, which amounts to a long press; it then waits for the dialog and returns its
        // decor view.
        fun stop(): View {
            val button = page.findViewById<View>(R.id.cv_stop_inspect)
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
            Async.until("the officer's dialog") { page.supportFragmentManager.fragments.any { it is RequirementStatusDialog } }
            return page.supportFragmentManager.fragments.filterIsInstance<RequirementStatusDialog>().single().dialog!!.window!!.decorView
        }
        // Gives the visibility of confirm, resume and stop, in that order, as booleans.
        fun shown(dialog: View) = listOf(R.id.btnConfirm, R.id.btnResume, R.id.btnStop).map { dialog.findViewById<View>(it).visibility == View.VISIBLE }

        var dialog = stop()
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("当前巡河存在未处理完成的问题，请前往处理完成后结束巡河！", "前往处理")))
        // With a report still to handle, only the resume button is shown, labelled 前往处理.
        assertEquals(listOf(false, true, false), shown(dialog))
        // Closes the dialog with its close icon so the next `stop()` opens it again.
        dialog.findViewById<View>(R.id.ivCloseDialog).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Giving the report a selfCustom time is what counts as handling it here.
        io { InspectDatabase.getInstance().reportDao.updateReport(report.copy(selfCustom = "{\"time\":\"2026-12-15 08:00:00\"}")) }
        dialog = stop()
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("当前巡河不存在未处理完成的问题。", "继续巡查")))
        // Once handled, both resume (继续巡查) and stop are offered.
        assertEquals(listOf(false, true, true), shown(dialog))
        dialog.findViewById<View>(R.id.btnStop).performClick()
        // Stopping leads to the draft and upload choices.
        Async.until("draft or upload") { Screen.texts(page).containsAll(listOf("暂存", "上报")) }
        // The page's status label should now show the patrol as paused.
        assertEquals("巡河暂停", page.findViewById<TextView>(R.id.u3).text.toString())
    }
}
