/*
 * A ModuleBridge whose answers are read from static fields and whose callbacks are appended to
 * static lists, so a test can steer and observe the instance the app creates from the manifest
 * declaration. declare clears all of that state, adds or removes this class's meta-data entry on
 * ModuleBridgeReceiver, and reloads the bridges through ProcessState. The flags are volatile and
 * the lists copy-on-write because callbacks may arrive off the test thread.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.telrolia.module_location.bridge.ModuleBridge;
import com.telrolia.module_location.bridge.ModuleBridgeReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.location.filter.AMapLocationWrapper;
import app.location.filter.PointFilterConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a module's bridge, declared as the modules declare theirs (meta-data
 * "ECloudModuleBridge" on ModuleBridgeReceiver), that records what the app hands it.
 */
public class TestBridge implements ModuleBridge {
    /**
     * Returned to the app by isLocationEnable; timer below plays the same part for isTimerEnable.
     */
    static volatile boolean location;
    static volatile boolean timer;
    /**
     * Returned by screenLockActivity; null unless a test sets it.
     */
    static volatile Class<FragmentActivity> lockScreen;
    static final List<AMapLocationWrapper> fixes = new CopyOnWriteArrayList<>();
    static final List<Long> ticks = new CopyOnWriteArrayList<>();
    /**
     * Each lifecycle callback adds a short text such as "main 1" or "alive created", in arrival
     * order.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();

    /** Declares this bridge in the manifest (or takes it out) and loads the bridges as a new process does. */
    static void declare(Application app, boolean declared) throws Exception {
        // Cleared first, so anything recorded before this call is gone, whichever way declared is
        // set.
        location = false;
        timer = false;
        lockScreen = null;
        fixes.clear();
        ticks.clear();
        events.clear();
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, ModuleBridgeReceiver.class), PackageManager.GET_META_DATA);
        if (declared) {
            // The key is this class's name and the value is the marker the modules use for their
            // own bridges.
            receiver.metaData.putString(TestBridge.class.getName(), "ECloudModuleBridge");
        } else {
            receiver.metaData.remove(TestBridge.class.getName());
        }
        // Writes the edited receiver info back into the package manager; ProcessState.bridges then
        // reloads the bridges from it.
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        ProcessState.bridges();
    }

    @Override
    public boolean isLocationEnable() {
        return location;
    }

    @Override
    public boolean isTimerEnable() {
        return timer;
    }

    @Override
    public void locationChange(AMapLocationWrapper wrapper) {
        fixes.add(wrapper);
    }

    @Override
    public void timerTick(long mills) {
        ticks.add(mills);
    }

    @Override
    public void onActionStateChange(int state) {
        events.add("action " + state);
    }

    @Override
    public void onMainActivityStateChange(int state) {
        events.add("main " + state);
    }

    @Override
    public void aliveServiceOnCreated() {
        events.add("alive created");
    }

    @Override
    public void aliveServiceDestroyed() {
        events.add("alive destroyed");
    }

    @Override
    public PointFilterConfig pointFilterConfig() {
        return null;
    }

    @Override
    public Class<FragmentActivity> screenLockActivity() {
        return lockScreen;
    }
}
