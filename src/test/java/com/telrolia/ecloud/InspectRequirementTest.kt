package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.core.AppConfig
import app.cydetro.river.CydeTroRiverRepository
import app.inspect.dialog.RequirementStatusDialog
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import app.location.filter.AliveLocationFilter
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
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
 * F-18: the river patrol's goals (duration and distance, from the user info the river home page
 * caches) as an inspection officer sees them on a saved patrol's detail, after signing in.
 */
@RunWith(RobolectricTestRunner::class)
class InspectRequirementTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var detail: ActivityController<CydeTroTemporaryDetailActivity>? = null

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
        // the served map jar fails when its view is detached, so the page is only stopped
        detail?.pause()?.stop()
        DeprecateInspectManager.locationEnabled = null
        DeprecateInspectManager.timerEnabled = null
        DeprecateInspectManager.currentActionCode = ""
        BaseApplication.getActivityStack().clear()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * F-18 (officer): a saved patrol of 35 minutes and 300 m meets the 30-minute goal, not the 1000 m
     * one; its report marked "handle myself" and not handled yet is named; the officer's list only
     * closes.
     */
    @Test
    fun officerSeesTheGoalsAndTheReportToHandle() {
        SignIn.toMain("13800000002", "Passw0rd!")
        val info = AppConfig.gson.toJsonTree(io { CydeTroRiverRepository().fetchUserInfo() }).asJsonObject
        info.addProperty("jobId", "29")
        storage.KeyValueStore.put("completionStatus", info.toString())
        val fix = AMapLocationWrapper(AMapLocation("gps").apply { latitude = 30.251; longitude = 120.161 }, true, "s")
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "示范一镇", "350603", false))
        val now = System.currentTimeMillis()
        val record = InspectRecord("p-goals", InspectConfig.sysId, "1001", InspectConfigProvider.suffix, fix, null, InspectConfig.currentUserId,
            relation, InspectExtendData("西溪"), beginTime = now - 40 * 60_000L, endTime = now - 5 * 60_000L)
        record.duration = "00:35:00"
        record.distance = 300f
        io {
            InspectDatabase.getInstance().reportDao.updateInspect(record)
            InspectDatabase.getInstance().inspectDao.updateReport(
                InspectIssue("r-1", "p-goals", fix, 1_000, "{}", null, InspectConfigProvider.getReportConfig()!!.type, uploadType = 2))
        }
        detail = Robolectric.buildActivity(CydeTroTemporaryDetailActivity::class.java,
            Intent(app, CydeTroTemporaryDetailActivity::class.java).putExtra("inspectParcelable", record)).setup()
        val page = detail!!.get()
        page.viewBinding.tvState.performClick()
        Async.until("the goals") { Screen.texts(page).contains("当前巡河存在未处理完成的问题，请前往处理完成后结束巡河！") }
        assertTrue(Screen.text(page), Screen.texts(page).containsAll(listOf("巡河时长30分钟", "巡河里程1000米")))
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<RequirementStatusDialog>().single().dialog!!.window!!.decorView
        fun icon(id: Int) = shadowOf(dialog.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(listOf(R.mipmap.ic_status_valid, R.mipmap.ic_status_invalid), listOf(icon(R.id.ivFirstStatus), icon(R.id.ivSecondStatus)))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.btnConfirm, R.id.btnResume, R.id.btnStop).map { dialog.findViewById<View>(it).visibility })
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.fragments.none { it is RequirementStatusDialog })
    }
}
