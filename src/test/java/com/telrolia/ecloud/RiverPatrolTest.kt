package com.telrolia.ecloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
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
 * The river patrol in progress (G-8 to G-16, F-17): 13800000002 signs in, a patrol of reach-001 is
 * started on the river server as the river home page starts it, and the patrol page opens with the
 * extras the home page hands on.
 */
@RunWith(RobolectricTestRunner::class)
class RiverPatrolTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var page: ActivityController<CydeTroInspectActivity>? = null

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
        SignIn.toMain("13800000002", "Passw0rd!")
    }

    @After
    fun close() {
        // the served map jar fails when its view is detached, so the page is not destroyed
        page?.pause()?.stop()
        com.telrolia.ecloudbase.base.BaseApplication.getActivityStack().clear()
        DeprecateInspectManager.clearInspectId()
        AliveLocationFilter.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fix(lat: Double, lng: Double, accuracy: Int = 1, speed: Float = 1f) = AMapLocationWrapper(
        AMapLocation("gps").apply { latitude = lat; longitude = lng; gpsAccuracyStatus = accuracy; this.speed = speed }, true, "s")

    /** Starts a patrol of 西溪 (reach-001) on the river server and keeps it, as the home page's start does. */
    private fun startPatrol(vehicle: Int = 1): InspectRecord {
        val relation = CydeTroInspectRelation.toRelationJson(CydeTroInspectRelation("reach-001", "西溪", "350603", false))
        val record = InspectRecord("patrol-1", InspectConfig.sysId, null, InspectConfigProvider.suffix, fix(30.2505, 120.1605),
            null, InspectConfig.currentUserId, relation, InspectExtendData("西溪", inspectVehicleCode = vehicle),
            beginTime = System.currentTimeMillis())
        record.inspectId = io { CydeTroInspectStrategy.startInspect(record, null) }
        io { InspectDatabase.getInstance().reportDao.updateInspect(record) }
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

    /** G-8: the page shows the patrol running, its reach line, the fix's GPS strength, time and distance as they grow. */
    @Test
    fun patrolInProgress() {
        val record = startPatrol()
        val activity = openPatrol(record)
        assertEquals("巡河中", text(activity, R.id.u3))
        AliveLocationFilter.latestResult = fix(30.2506, 120.1606, accuracy = 1)
        Async.until("GPS strength") { shadowOf(Looper.getMainLooper()).idle(); text(activity, R.id.tv_gps_accuracy) == "强" }
        record.duration = "00:12:34"
        record.distance = 1234.5f
        io { InspectDatabase.getInstance().reportDao.updateInspect(record) }
        Async.until("time and distance") {
            shadowOf(Looper.getMainLooper()).idle()
            text(activity, R.id.tv_duration) == "00:12:34" && text(activity, R.id.tv_distance) == "1.23 km"
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.h0).visibility)
    }
}
