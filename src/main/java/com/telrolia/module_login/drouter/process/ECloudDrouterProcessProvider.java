/*
 * Makes sure AppGlobals holds the Application when the DRouter remote provider starts in a process
 * where it is unset, by initialising it from the provider context before the parent onCreate runs.
 */
package com.telrolia.module_login.drouter.process;

import android.app.Application;

import com.didi.drouter.remote.RemoteProvider;

import app.common.AppGlobals;

import annotation.KeepAnnotation;

/**
 * Drouter多进程时执行初始化操作
 */
@KeepAnnotation
public class ECloudDrouterProcessProvider extends RemoteProvider {
    @Override
    public boolean onCreate() {
        if (AppGlobals.getApplication() == null) {
            AppGlobals.init((Application) getContext());
        }
        return super.onCreate();
    }
}
