package com.telrolia.ecloud;

import android.app.Application;

import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.log.AppDatabase;

import app.network2.ApiClient;

/**
 * Test helper: process-wide singletons as a new process has them. Robolectric keeps static state
 * from test to test while each test gets new app data and runs Application.onCreate again, which
 * adds one more set of interceptors to the shared HTTP client (every call would then pass each
 * interceptor once per earlier start).
 */
public final class ProcessState {
    private ProcessState() {
    }

    /** The log database opens afresh; the HTTP client is built with this start's interceptors. */
    public static void fresh(Application app) {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        ApiClient.instance = null;
        ((BaseApplication) app).initHttpInterceptors();
    }
}
