package com.telrolia.ecloud;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.AppConfig;
import app.common.DebugMonitor;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.util.PreferenceUtil;
import inspect.data.RequestStatisticsData;
import storage.RequestDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * With a developer account the shared HTTP client records each call (headers, body, the
 * timings of its phases); for other accounts the monitor is off and records nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** On a device the platform creates the manifest's providers at start; Robolectric does so on first use. */
    @Before
    public void startProviders() {
        ProcessState.startupProvider();
    }

    /** The monitor is process-wide; the next test starts without it, as after a logout. */
    @After
    public void monitorOff() {
        DebugMonitor.disable();
    }

    @Test
    public void developerCallsAreRecordedOthersAreNot() throws Exception {
        RequestDatabase db = RequestDatabase.Companion.getInstance();
        db.clearAll(); // the capture outlives a test: it is one per process
        // not a developer: nothing is recorded
        DebugMonitor.restart();
        assertFalse(DebugMonitor.enabled);
        update();
        assertTrue(db.loadRecords().isEmpty());

        PreferenceUtil.put(app, "isDeveloper", true);
        DebugMonitor.restart();
        assertTrue(DebugMonitor.enabled);
        update();
        Async.until("timings recorded", () -> db.loadRecords().size() == 1
                && db.loadRecords().get(0).getRequestDuration() != null);
        RequestStatisticsData call = db.loadRecords().get(0);
        assertEquals(AppConfig.updateUrl, call.getGeneralInfo().getUrl());
        assertEquals(200, call.getGeneralInfo().getStatusCode());
        assertTrue(call.getResponseBody(), call.getResponseBody().contains("\"versionName\":\"1.0.1\""));
        assertNotNull(call.getRequestDuration());
        assertTrue(call.getRequestDuration().getTotalDuration() >= 0);
    }

    private static void update() {
        ApiClient.getInstance().create(ApiService.class).checkUpdate(AppConfig.updateUrl).blockingFirst();
    }
}
