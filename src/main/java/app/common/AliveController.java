/*
 * Starts the keep-alive main service under the "MainActivity" tag and turns on account sync;
 * stopping only reports the main service as destroyed.
 */
package app.common;

import app.alive.SyncAccountHelper;

import com.telrolia.module_location.alive.util.MainAliveHelper;

public class AliveController {
    public static void startAliveService() {
        MainAliveHelper.INSTANCE.launchMainService("MainActivity");
        SyncAccountHelper.INSTANCE.enableSync();
    }

    public static void stopAliveService() {
        MainAliveHelper.INSTANCE.onMainServiceDestroyed();
    }
}
