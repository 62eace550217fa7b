package com.telrolia.ecloud

import android.app.Application
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectSettings
import app.location.filter.AliveLocationFilter
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The river variant's settings, read from the organisation's config. */
@RunWith(RobolectricTestRunner::class)
class InspectSettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
    }

    @After
    fun close() {
        DeprecateInspectManager.locationEnabled = null
        AliveLocationFilter.reset()
        // an object: it keeps the limits it was given, a new process starts with the defaults
        PreferenceUtil.put(app, "login_org_config", "")
        AliveLocationFilter.whenUpdateConfig(InspectSettings)
    }

    /** With a river patrol running, its bridge hands the filter the organisation's least speed and distance at the first fix: a later fix fast and far enough is kept, one too near is not. */
    @Test
    fun riverLimitsFilterThePatrolFixes() {
        SignIn.toMain("13800000002", "Passw0rd!")
        // the organisation's config asks for at least 3 m/s and 40 m between kept fixes
        val orgs = JSONObject(PreferenceUtil.get(app, "login_org_config", "").toString())
        for (sysId in orgs.keys()) {
            val org = orgs.getJSONObject(sysId)
            val config = JSONObject(org.getString("appConfig"))
            config.optJSONObject("ECloudInspect")?.put("minInspectSpeed", 3)?.put("minInspectDistance", 40)
            org.put("appConfig", config.toString())
        }
        PreferenceUtil.put(app, "login_org_config", orgs.toString())
        ProcessState.bridges()
        DeprecateInspectManager.locationEnabled = true
        AliveLocationFilter.reset()
        assertTrue(AliveLocationFilter.filter(fix(30.25, 120.16, 0)).isValid)
        // about 50 m on in 10 s
        assertTrue(AliveLocationFilter.filter(fix(30.25032, 120.16037, 10_000)).isValid)
        // about 15 m on
        assertFalse(AliveLocationFilter.filter(fix(30.2504, 120.1605, 20_000)).isValid)
    }

    private fun fix(lat: Double, lng: Double, time: Long) = AMapLocation("gps").apply {
        latitude = lat
        longitude = lng
        locationType = AMapLocation.LOCATION_TYPE_GPS
        trustedLevel = AMapLocation.TRUSTED_LEVEL_HIGH
        accuracy = 5f
        speed = 5f
        this.time = time
    }
}
