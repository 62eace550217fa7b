/*
 * Toggles network monitoring on the shared ApiClient, gated by the "isDeveloper" preference.
 * enable installs the debug event-listener factory and a fresh MonitorInterceptor, then resets the
 * client. disable undoes both, and the enabled flag makes repeated calls no-ops.
 */
package app.common;

import com.telrolia.ecloudnative.EcloudNative;

import app.monitor.MonitorInterceptor;
import app.network2.ApiClient;
import app.ssl.DebugSslConfig;
import app.util.PreferenceUtil;

public class DebugMonitor {

  public static boolean enabled = false;
  public static MonitorInterceptor monitor;

  public static void enable() {
    if (!enabled) {
      if ((Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false)) {
        ApiClient.getInstance().setEventListenerFactory(DebugSslConfig.create());
        // disable keeps the old monitor reference, so an instance still registered is removed here
        // before the new one is added.
        if (monitor != null && ApiClient.getInstance().isNetworkInterceptor(monitor)) {
          ApiClient.getInstance().removeNetworkInterceptor(monitor);
        }
        monitor = new MonitorInterceptor(EcloudNative.INSTANCE.getMonitorId(), EcloudNative.INSTANCE.getMonitorKey());
        ApiClient.getInstance().addNetworkInterceptor(monitor);
        ApiClient.getInstance().reset();
        enabled = true;
      }
    }
  }

  public static void disable() {
    if (enabled) {
      ApiClient.getInstance().setEventListenerFactory(null);
      if (monitor != null) {
        ApiClient.getInstance().removeNetworkInterceptor(monitor);
      }
      ApiClient.getInstance().reset();
      enabled = false;
    }
  }

  /**
   * enable re-reads the preference. If developer mode has since been turned off, monitoring ends
   * up disabled.
   */
  public static void restart() {
    disable();
    enable();
  }

}
