package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;

import com.telrolia.debuginfo.initializer.RequestCaptureInitializer;
import com.telrolia.ecloud.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConfig;
import app.common.DebugMonitor;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.util.PreferenceUtil;
import storage.RequestDatabase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * For a developer account every screen carries the floating debug button; it opens the
 * panel with the screen's intent extras and the HTTP calls captured. Others get no button.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {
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
    public void developerOpensPanelWithExtrasAndCalls() {
        // androidx.startup ran the capture's initializer at start
        assertSame(app, RequestCaptureInitializer.AppContextHolder.getApplicationContext());

        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(Screen.texts(plain).contains("调试"));

        // a developer account (as the login stores it, then restarts the monitor)
        RequestDatabase.Companion.getInstance().clearAll(); // one per process: other tests' calls go
        PreferenceUtil.put(app, "isDeveloper", true);
        DebugMonitor.restart();
        ApiClient.getInstance().create(ApiService.class).checkUpdate(AppConfig.updateUrl).blockingFirst();
        Async.until("call captured", () -> RequestDatabase.Companion.getInstance().loadRecords().size() == 1);

        Intent intent = new Intent(app, SplashActivity.class).putExtra("noticeId", "n-42");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Screen.click(splash, "调试");
        Async.until("panel", () -> Screen.text(splash).contains("网络请求"));
        String panel = Screen.text(splash);
        assertTrue(panel, panel.contains("Bundle数据"));
        assertTrue(panel, panel.contains("SplashActivity"));
        assertTrue(panel, panel.contains("noticeId ---> n-42"));
        Async.until("captured call listed", () -> Screen.text(splash).contains(AppConfig.updateUrl));
    }
}
