package com.telrolia.ecloud;

import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.telrolia.ecloud.app.ECloudApplication;

/**
 * The manifest's application as Robolectric starts it (robolectric.properties), in a device's
 * order: a device creates the manifest's androidx.startup provider, which runs the initializers it
 * lists, before Application.onCreate; Robolectric would create it only on use.
 */
public class HostApplication extends ECloudApplication {
    @Override
    public void onCreate() {
        try {
            // androidx.startup remembers for the whole process which initializers ran: a new app, a new process
            java.lang.reflect.Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".androidx-startup";
        info.name = InitializationProvider.class.getName();
        info.packageName = getPackageName();
        new InitializationProvider().attachInfo(this, info);
        super.onCreate();
    }
}
