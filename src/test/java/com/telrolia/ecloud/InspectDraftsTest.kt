package com.telrolia.ecloud

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.router.RouterFacade
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.google.android.material.tabs.TabLayout
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity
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

/**
 * X-10, F-20: a patrol saved on the phone is listed on the village inspection's drafts tab with its
 * report count, and opens the draft's detail screen.
 */
@RunWith(RobolectricTestRunner::class)
class InspectDraftsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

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
        // the served map jar fails when its view is detached (MapsInitializer.isSupportRecycleView missing)
        opened.reversed().forEach { it.pause().stop() }
        // not destroyed, so they are taken off the app's screen stack by hand
        com.telrolia.ecloudbase.base.BaseApplication.getActivityStack().clear()
        Screen.releaseCaptures()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fix(lat: Double, lng: Double, time: Long) = AMapLocationWrapper(
        AMapLocation("gps").apply { latitude = lat; longitude = lng; this.time = time; address = "东岭村口" }, true, "s-1")

    /** A patrol of the signed-in user, ended and saved on the phone, with a safe report whose photo is gone. */
    private fun draft(): InspectRecord {
        val relation = JSONObject().put("villageCode", "350603101001").put("villageName", "东岭村").put("areaCode", "350603101")
        val record = InspectRecord("d-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, fix(24.512, 117.648, 1_000_000),
            fix(24.514, 117.648, 1_600_000), InspectConfig.currentUserId, relation.toString(), InspectExtendData("东岭村", "point"),
            "00:10:00", 221F, 1_000_000, 1_600_000)
        val config = InspectConfigProvider.safeReportConfig!!
        val custom = JSONObject().put("happen_time", "2026-12-15 08:00:00").put("signin_note", "一切平安")
        val issue = InspectIssue("r-1", record.id, fix(24.513, 117.648, 1_200_000), 1_200_000, custom.toString(),
            ReportExtendData(config, null, null, null), config.type)
        // started on the server when the patrol began
        record.inspectId = io { InspectRecordUploader.fetchInspectId(record, JSONObject()) }
        io {
            InspectDatabase.getInstance().reportDao.updateInspect(record)
            InspectDatabase.getInstance().inspectDao.updateReport(issue)
            InspectDatabase.getInstance().attachmentDao.insertAttachment(Attachment("a-1", "r-1", File(app.cacheDir, "gone.jpg").path, null, "files"))
        }
        return record
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        Async.until("the next screen") {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    @Test
    fun draftListedWithItsReportCount() {
        SignIn.toMain("13800000002", "Passw0rd!")
        draft()
        RouterFacade.route("/ytinspect/start").start(app)
        shadowOf(Looper.getMainLooper()).idle()
        val home = open(XgyHomePageActivity::class.java, shadowOf(app).nextStartedActivity)
        home.findViewById<TabLayout>(R.id.tl_home_page_tab_root).getTabAt(1)!!.select()
        Async.until("the draft listed") { Screen.texts(home).contains("东岭村") }
        assertTrue(Screen.text(home), Screen.texts(home).contains("问题数：1"))
        Screen.tap(home, "东岭村")
        val detail = next(home)
        assertEquals("com.telrolia.inspect_for_xgy.temporarypage.view.activity.XgyTemporaryInspectDetailActivity", detail.component!!.className)
        assertEquals("d-1", detail.getParcelableExtra<InspectRecord>("inspectParcelable")!!.id)
    }
}
