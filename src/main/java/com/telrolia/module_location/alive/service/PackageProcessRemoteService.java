/*
 * Android Service that answers every bind request with a newly created AliveServiceBinder and
 * overrides nothing else.
 */
package com.telrolia.module_location.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import service.alive.AliveServiceBinder;

public class PackageProcessRemoteService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new AliveServiceBinder();
    }
}
