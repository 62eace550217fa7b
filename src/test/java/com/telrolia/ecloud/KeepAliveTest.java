/*
 * Drives the location module's keep-alive classes through Robolectric and reads their effects from
 * shadows: started services and activities, scheduled alarms, sync settings and view states.
 * TestBridge is the test's own module bridge, declared in setUp and removed in tearDown. Its flags
 * (timer, location, lockScreen) set what it asks of the keep-alive code, and its events and ticks
 * lists record what reached it. setUp also makes bindService to PackageProcessRemoteService
 * connect to that service's real binder. Service and activity controllers run lifecycles by hand,
 * while nextStarted and waitFor idle the main looper until an expected effect shows.
 */
package com.telrolia.ecloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_location.R;
import com.telrolia.module_location.alive.notification.NotificationTempActivity;
import com.telrolia.module_location.alive.service.AliveAssistantOneService;
import com.telrolia.module_location.alive.service.MainAliveService;
import com.telrolia.module_location.alive.service.PackageProcessRemoteService;
import com.telrolia.module_location.alive.util.KeepAliveManager;
import com.telrolia.module_location.alive.util.WakeUpReceiverHelper;
import com.telrolia.module_location.setting.BackgroundPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import app.alive.SyncAccountHelper;
import app.alive.SyncAdapter;
import app.alive.SyncService;
import bridge.ModuleBridgeDispatcher;
import bridge.ModuleBridgeLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keep-alive: module bridges found from the manifest, the main alive
 * service and its assistant relaunching it, the sync account, the background-permission guide.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ProcessState.noActivities();
        // Declares the test's bridge before each test so ModuleBridgeLoader finds it among the
        // manifest's bridges; tearDown removes it.
        TestBridge.declare(app, true);
        // the main process's binder, as the system hands it to whoever binds it
        Intent remote = new Intent(app, PackageProcessRemoteService.class);
        // Maps the intent to a component name and to the binder that onBind of a created
        // PackageProcessRemoteService returns. A bindService call from the app with this intent
        // then receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(remote,
                new ComponentName(app, PackageProcessRemoteService.class),
                Robolectric.buildService(PackageProcessRemoteService.class, remote).create().get().onBind(remote));
    }

    @After
    public void tearDown() throws Exception {
        TestBridge.declare(app, false);
    }

    /** The manifest's bridges are loaded (entries with another value are not) and hear the app's and the main screen's states. */
    @Test
    public void bridgesFromManifestHearLifecycle() {
        // the call module's, the two inspection modules' and this test's
        assertEquals(4, ModuleBridgeLoader.INSTANCE.getBridges().size());
        // One of the loaded bridges must be the TestBridge declared in setUp.
        assertTrue(ModuleBridgeLoader.INSTANCE.getBridges().stream().anyMatch(b -> b instanceof TestBridge));
        ModuleBridgeDispatcher.INSTANCE.notifyAppCreated(app);
        ModuleBridgeDispatcher.INSTANCE.notifyMainActivityStateChange(1);
        // Each notification must reach TestBridge once and in call order, and the list must hold
        // nothing else.
        assertEquals(List.of("action 11", "main 1"), TestBridge.events);
    }

    /** The main alive service ticks the modules' timers; its assistant relaunches it on the clock's tick and on its alarm. */
    @Test
    public void assistantRelaunchesMainAliveService() throws Exception {
        // Turns on the test bridge's timer, so the main service's ticks land in its ticks list.
        TestBridge.timer = true;
        ServiceController<MainAliveService> main = Robolectric.buildService(MainAliveService.class).create();
        assertEquals(List.of("alive created"), TestBridge.events);
        // Creating the main service starts its assistant. That start intent is reused below to
        // build the assistant as the system would.
        Intent assistantStart = shadowOf(app).getNextStartedService();
        assertEquals(AliveAssistantOneService.class.getName(), assistantStart.getComponent().getClassName());
        // The tick is not there at once: waitFor repeatedly idles the main looper and sleeps until
        // the tick appears.
        waitFor(() -> TestBridge.ticks.contains(1000L));

        // create and startCommand(0, 1) run onCreate and then onStartCommand with no flags and
        // start id 1. After them, an alarm must be scheduled.
        ServiceController<AliveAssistantOneService> assistant =
                Robolectric.buildService(AliveAssistantOneService.class, assistantStart).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The clock's tick and the assistant's own alarm broadcast must each start the main
        // service. nextStarted consumes each start, so the second check needs a fresh one.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(MainAliveService.class.getName(), nextStarted(MainAliveService.class));
        app.sendBroadcast(new Intent(AliveAssistantOneService.ALIVE_ALARM_ONE_TAG));
        assertEquals(MainAliveService.class.getName(), nextStarted(MainAliveService.class));

        // Destroying the main service records its second event.
        main.destroy();
        assertEquals(List.of("alive created", "alive destroyed"), TestBridge.events);
        // the main service has not marked itself alive with the assistant: the dying assistant relaunches it
        assistant.destroy();
        assertEquals(MainAliveService.class.getName(), nextStarted(MainAliveService.class));
    }

    /** With the screen off, a module with location gets its lock-screen activity; the notification's tap opens the main screen. */
    @SuppressWarnings("unchecked")
    @Test
    public void screenOffAndNotificationTap() throws Exception {
        // With the bridge reporting location use, the screen-off broadcast must start the bridge's
        // lock-screen activity. Here that is SplashActivity, cast through Class<?> to the
        // FragmentActivity class type the field takes.
        TestBridge.location = true;
        TestBridge.lockScreen = (Class<FragmentActivity>) (Class<?>) SplashActivity.class;
        // The helper's static receiver field is cleared by reflection, so start() does not find a
        // receiver already set.
        java.lang.reflect.Field registered = WakeUpReceiverHelper.class.getDeclaredField("receiver");
        registered.setAccessible(true);
        registered.set(null, null);
        KeepAliveManager.INSTANCE.start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper above lets the broadcast reach its receiver before the started
        // activity is read.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The notification activity finishes itself during setup and starts MainActivity.
        NotificationTempActivity tap = Robolectric.buildActivity(NotificationTempActivity.class).setup().get();
        assertTrue(tap.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
    }

    /** Keep-alive makes a sync account that syncs every 60 s; each sync launches the main alive service. */
    @Test
    public void syncAccountWakesMainAliveService() {
        TestBridge.location = true;
        // enableSync must create one account of the type named by the sync_account_type resource,
        // with automatic sync on for the package's .sync.provider authority.
        SyncAccountHelper.INSTANCE.enableSync();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.sync_account_type));
        assertEquals(1, accounts.length);
        String authority = app.getPackageName() + ".sync.provider";
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], authority);
        // PeriodicSync.period is in seconds, so 60 means one sync a minute.
        assertEquals(60, syncs.get(0).period);

        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create();
        // The sync service must hand out a non-null binder. The adapter is then called directly,
        // as the sync framework would, and one sync must start the main service.
        assertNotNull(sync.get().onBind(new Intent()));
        new SyncAdapter(app, true).onPerformSync(accounts[0], null, authority, null, null);
        assertEquals(MainAliveService.class.getName(), nextStarted(MainAliveService.class));
    }

    /** The guide shows each setting's state, opens its system screen, and shows the phone maker's steps (or a tip). */
    @Test
    public void backgroundPermissionGuide() {
        // The maker name set here has a step list. The overlay permission is refused both in
        // Settings and in the SYSTEM_ALERT_WINDOW app-op, and battery optimization is ignored for
        // the package.
        ShadowBuild.setManufacturer("huawei");
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        BackgroundPermissionActivity guide = Robolectric.buildActivity(BackgroundPermissionActivity.class).setup().get();
        // Each button's label shows the state read when the activity was set up.
        assertEquals("已忽略", text(guide, R.id.btnBatteryOptimize));
        assertEquals("前往设置", text(guide, R.id.btnOverlay));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rvStep).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.tvGuardTips).getVisibility());

        // The overlay button must open the system overlay screen for this package, given as a
        // package: URI.
        guide.findViewById(R.id.btnOverlay).performClick();
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // A new activity is built after the overlay is allowed, since the first one is never told
        // to refresh in this test.
        BackgroundPermissionActivity again = Robolectric.buildActivity(BackgroundPermissionActivity.class).setup().get();
        assertEquals("已允许", text(again, R.id.btnOverlay));

        // An unknown maker has no steps, so the tip text shows in place of the list.
        ShadowBuild.setManufacturer("unknown");
        BackgroundPermissionActivity other = Robolectric.buildActivity(BackgroundPermissionActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.rvStep).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tvGuardTips).getVisibility());
    }

    /**
     * Reads the text of the TextView with that id; any other view type at that id throws
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class name of the next started service of that class, waited for (binders answer on the main looper). */
    private String nextStarted(Class<?> service) {
        // Polls for up to 10 s. Each round idles the main looper, then drains the started-service
        // queue, dropping starts of other services. It returns null on timeout, which makes the
        // caller's assertEquals fail. It does not sleep between rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service.getName().equals(intent.getComponent().getClassName())) {
                    return service.getName();
                }
            }
        }
        return null;
    }

    /**
     * Checks the condition first, so a condition that is already true returns at once. Otherwise
     * each round idles the main looper and sleeps 50 ms, failing with "timed out" after 10 s.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
