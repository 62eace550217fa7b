package com.telrolia.ecloud;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.log.AppDatabase;

import org.robolectric.Robolectric;

import app.location.filter.AliveLocationFilter;
import app.network2.ApiClient;

/**
 * Test helper: process-wide singletons as a new process has them. Robolectric keeps static state
 * from test to test while each test gets new app data and runs Application.onCreate again, which
 * adds one more set of interceptors to the shared HTTP client (every call would then pass each
 * interceptor once per earlier start). The databases kept in static fields would otherwise stay in
 * the app data of the test that opened them first, so a later test would read that test's rows.
 */
public final class ProcessState {
    private ProcessState() {
    }

    /** The log and notice databases open afresh; the HTTP client is built with this start's interceptors; no activities. */
    public static void fresh(Application app) {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        if (com.telrolia.module_database.AppDatabase.instance != null) {
            com.telrolia.module_database.AppDatabase.instance.close();
            com.telrolia.module_database.AppDatabase.instance = null;
        }
        try {
            java.lang.reflect.Field inspect = com.telrolia.ecloudinspectbase.database.InspectDatabase.class.getDeclaredField("stored");
            inspect.setAccessible(true);
            if (inspect.get(null) != null) {
                ((androidx.room.RoomDatabase) inspect.get(null)).close();
                inspect.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiClient.instance = null;
        ((BaseApplication) app).initHttpInterceptors();
        try {
            // the river clock-in points' "none to fetch" mark lives as long as the process
            java.lang.reflect.Field noPoints = app.inspect.cydetro.ClockInPointRepository.class.getDeclaredField("noPointsRecordIds");
            noPoints.setAccessible(true);
            ((java.util.Set<?>) noPoints.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            // a fix posted just before the last test's looper went stays pending, and the LiveData posts no more
            java.lang.reflect.Field pending = androidx.lifecycle.LiveData.class.getDeclaredField("mPendingData");
            java.lang.reflect.Field notSet = androidx.lifecycle.LiveData.class.getDeclaredField("NOT_SET");
            pending.setAccessible(true);
            notSet.setAccessible(true);
            // but a fix posted since (a background thread of the last test) is still to be delivered by the
            // new looper: dropping its value would deliver NOT_SET, whose failed cast stops the LiveData for good
            Object live = AliveLocationFilter.INSTANCE.getLatestResultLiveData();
            java.lang.reflect.Field delivery = androidx.lifecycle.LiveData.class.getDeclaredField("mPostValueRunnable");
            java.lang.reflect.Field delegate = androidx.arch.core.executor.ArchTaskExecutor.class.getDeclaredField("mDelegate");
            java.lang.reflect.Field handler = androidx.arch.core.executor.DefaultTaskExecutor.class.getDeclaredField("mMainHandler");
            delivery.setAccessible(true);
            delegate.setAccessible(true);
            handler.setAccessible(true);
            Object executor = delegate.get(androidx.arch.core.executor.ArchTaskExecutor.getInstance());
            android.os.Handler main = executor instanceof androidx.arch.core.executor.DefaultTaskExecutor
                    ? (android.os.Handler) handler.get(executor) : null;
            if (main == null || !main.hasCallbacks((Runnable) delivery.get(live))) {
                pending.set(live, notSet.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        noActivities();
        try {
            // nor event subscribers: the screens of earlier tests (never destroyed) stayed on the event bus and each
            // answered this test's events (every workbench's badge refresh wrote its empty menu over the stored one)
            java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet())) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's activity stack (static) empty, as a new process starts it: Robolectric keeps it from
     * test to test, with the screens earlier tests opened and never destroyed.
     */
    public static void noActivities() {
        if (BaseApplication.getActivityStack() != null) {
            BaseApplication.getActivityStack().clear();
        }
    }

    /**
     * The start of each patrol test: the startup provider and a fresh process, the stand-in server's
     * seed state and keys, the policy agreed, no fix kept, and location allowed (background too).
     */
    public static void patrolTest(Application application) {
        startupProvider();
        fresh(application);
        StubServer.reset();
        StubServer.useServerKeys();
        app.util.PreferenceUtil.put(application, "login_is_agree_policy", true);
        AliveLocationFilter.INSTANCE.reset();
        org.robolectric.Shadows.shadowOf(application).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * The manifest's androidx.startup provider, which a device creates at the start of each process
     * (Robolectric does not). androidx.startup remembers for the whole process which initializers
     * have run, so that is forgotten first: they run again, for this test's app.
     */
    public static void startupProvider() {
        try {
            java.lang.reflect.Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.telrolia.ecloud.androidx-startup");
    }

    /**
     * The module bridges loaded again from the manifest's meta-data: a process loads them once, on
     * first use, and Robolectric keeps that list from test to test.
     */
    public static void bridges() {
        try {
            java.lang.reflect.Method load = bridge.ModuleBridgeLoader.class.getDeclaredMethod("loadBridges");
            load.setAccessible(true);
            lazy(bridge.ModuleBridgeLoader.class, "bridges", load.invoke(bridge.ModuleBridgeLoader.INSTANCE));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets what a Kotlin object's `by lazy` property holds, as a new process would make it. */
    public static void lazy(Class<?> owner, String property, Object value) {
        try {
            java.lang.reflect.Field delegate = owner.getDeclaredField(property + "$delegate");
            delegate.setAccessible(true);
            Object lazy = delegate.get(null);
            java.lang.reflect.Field held = lazy.getClass().getDeclaredField("_value");
            held.setAccessible(true);
            held.set(lazy, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
