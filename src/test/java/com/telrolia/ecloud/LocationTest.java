package com.telrolia.ecloud;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.telrolia.module_location.alive.notification.NotificationTempActivity;
import com.telrolia.module_location.location.AliveLocationUtil;
import com.telrolia.module_location.location.ECloudPatrolLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.common.MapPrivacyHelper;
import app.location.LocationHelper;
import app.location.filter.AMapLocationWrapper;
import app.location.filter.AliveLocationFilter;
import app.motion.MotionDetector;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location during patrols: fixes come from the AMap location client, which reads
 * the phone's GPS; here the GPS is Robolectric's location manager, fed a track of points.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestBridge.declare(app, true);
        // agreed privacy policy (the AMap SDKs refuse to work before) and a signed-in user
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        MapPrivacyHelper.INSTANCE.updateMapPrivacy();
        PreferenceUtil.put(app, "login_user_selected_org", "{\"sysId\":\"org1\"}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        TestBridge.declare(app, false);
        // the filter's results reach its LiveData (static) through the main looper: a post left
        // pending here would be dropped with the looper's queue, and that LiveData would post no more
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A module asks for location; the track's bad jump is dropped, the rest reaches the module; then it stops. */
    @Test
    public void patrolTrackWithJumpFiltered() {
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(motion);
        ProcessState.lazy(MotionDetector.class, "sensorManager", sensors);
        TestBridge.location = true;
        AliveLocationUtil.INSTANCE.restartIfNeeded();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ECloudPatrolLocationService.class.getName(), start.getComponent().getClassName());
        ServiceController<ECloudPatrolLocationService> service =
                Robolectric.buildService(ECloudPatrolLocationService.class, start).create().startCommand(0, 1);
        Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(NotificationTempActivity.class.getName(), tap.getComponent().getClassName());
        // no movement sensed since detection began: the phone counts as still
        assertFalse(MotionDetector.INSTANCE.isDeviceMoving());

        // the AMap client starts listening to the GPS on a thread of its own, and hands on its latest fix every 2 s
        Async.until("the AMap client listening", () -> !shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // a walk to the north-east at about 7 m/s; once the module has its first fixes, the track jumps 1.1 km away for 2 s
        int sent = 0;
        int jump = -1;
        while (TestBridge.fixes.size() < 14) {
            assertTrue("the module got " + TestBridge.fixes.size() + " fixes", sent < 60);
            if (jump < 0 && TestBridge.fixes.size() >= 3) {
                jump = sent;
            }
            double lat = 30.25 + sent * 0.00005 + (jump >= 0 && sent < jump + 2 ? 0.01 : 0);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(motion, new float[] {0.3f, 0.2f, 0.2f})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            shadowOf(gps).simulateLocation(fix(lat, 120.16 + sent * 0.00005));
            sent++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sleep(100);
        }
        assertTrue(MotionDetector.INSTANCE.isDeviceMoving());
        for (AMapLocationWrapper fix : TestBridge.fixes) {
            assertTrue(fix.isValid());
            // the AMap client hands on the fix in its own coordinates, a few hundred metres off
            assertTrue(fix.getLocation().getLatitude() < 30.255);
        }

        TestBridge.location = false;
        AliveLocationUtil.INSTANCE.checkStopService();
        assertEquals(ECloudPatrolLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(AliveLocationUtil.INSTANCE.isLocationStarted());
    }

    /** A fresh fix of the phone wins the race: in AMap's coordinates, with the address the phone's geocoder gives. */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void oneShotLocationFromThePhone() throws Exception {
        resetRace();
        Address address = new Address(java.util.Locale.CHINA);
        address.setLocality("杭州市");
        address.setAddressLine(0, "浙江省杭州市西湖区文三路");
        PhoneGeocoder.addresses.clear();
        PhoneGeocoder.addresses.add(address);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.25, 120.16));
        shadowOf(gps).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(30.25, 120.16));

        AMapLocation here = locate(true);
        assertEquals("system", here.getProvider());
        assertEquals("浙江省杭州市西湖区文三路", here.getAddress());
        assertEquals("杭州市", here.getCity());
        // converted from the phone's WGS-84 to AMap's coordinates
        assertTrue(Math.abs(here.getLatitude() - 30.25) > 0.001);
        // the AMap client that lost the race is stopped, not left running
        java.lang.reflect.Field client = LocationHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        Async.until("AMap client stopped", () -> {
            try {
                return client.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** No fix from the phone within 6 s: the answer is the AMap client's, whatever it got. */
    @Test
    public void oneShotLocationFromAMapAfterTimeout() throws Exception {
        resetRace();
        long asked = System.nanoTime();
        AMapLocation here = locate(false);
        assertTrue(System.nanoTime() - asked >= 6_000_000_000L);
        assertNotEquals("system", here.getProvider());
    }

    /** Runs LocationHelper.requestLocation, feeding the GPS meanwhile if asked, and returns what its callback got. */
    private AMapLocation locate(boolean gpsFixes) {
        AtomicReference<AMapLocation> got = new AtomicReference<>();
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        LocationHelper.INSTANCE.requestLocation(value -> {
            got.set(value);
            answered.set(true);
        });
        long end = System.currentTimeMillis() + 20_000;
        while (!answered.get()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            if (gpsFixes) {
                shadowOf(gps).simulateLocation(fix(30.25, 120.16));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            sleep(100);
        }
        return got.get();
    }

    /** LocationHelper remembers for the process its location manager and which source answered last; a new process races both. */
    private void resetRace() throws Exception {
        ProcessState.lazy(LocationHelper.class, "locationManager", gps);
        java.lang.reflect.Field counter = LocationHelper.class.getDeclaredField("counter");
        counter.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicInteger) counter.get(LocationHelper.INSTANCE)).set(0);
    }

    /** Continuous location hands on the first good fix and stops its client; failures only once there were maxErrorCount of them. */
    @Test
    public void continuousLocationUntilFirstFix() {
        app.common.LocationHelper helper = new app.common.LocationHelper();
        List<AMapLocation> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        helper.startContinuousLocation(app, 100, got::add);
        for (int sent = 0; got.isEmpty(); sent++) {
            assertTrue("no fix", sent < 30);
            shadowOf(gps).simulateLocation(fix(30.25, 120.16 + sent * 0.0001));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sleep(100);
        }
        assertEquals(1, got.size());
        assertEquals(0, got.get(0).getErrorCode());
        assertNull(helper.client);

        List<AMapLocation> failures = new ArrayList<>();
        app.common.LocationHelper.LocationListenerWrapper wrapper = new app.common.LocationHelper.LocationListenerWrapper(2, failures::add, null);
        AMapLocation failed = amapFix(0, 0, 0);
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        wrapper.onLocationChanged(failed);
        assertTrue(failures.isEmpty());
        wrapper.onLocationChanged(failed);
        assertEquals(1, failures.size());
    }

    /** AppContext picks the filter; the same 50 m hop in 10 s passes the legacy rules (56 m) but not the new ones (4 m/s). */
    @Test
    public void filterChosenByAppContext() throws Exception {
        AppContext.setNewFilterEnabled(true);
        try {
            assertEquals(List.of(true, false), hop());
        } finally {
            AppContext.setNewFilterEnabled(false);
        }
        assertEquals(List.of(true, true), hop());
        // a fix the AMap client failed to make is never valid
        AMapLocation failed = amapFix(30.25, 120.16, System.currentTimeMillis());
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        assertFalse(AliveLocationFilter.INSTANCE.filter(failed).isValid());
    }

    /** Two fixes, the second 10 s later and about 50 m to the north-east: whether each passes. */
    private static List<Boolean> hop() throws Exception {
        AliveLocationFilter.INSTANCE.reset();
        AMapLocation first = amapFix(30.25, 120.16, 0);
        boolean firstValid = AliveLocationFilter.INSTANCE.filter(first).isValid();
        AMapLocation second = amapFix(30.25032, 120.16037, first.getTime() + 10_000);
        return List.of(firstValid, AliveLocationFilter.INSTANCE.filter(second).isValid());
    }

    private static AMapLocation amapFix(double lat, double lng, long time) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setTrustedLevel(AMapLocation.TRUSTED_LEVEL_HIGH);
        location.setAccuracy(5);
        location.setSpeed(5);
        location.setTime(time);
        return location;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setSpeed(7);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
