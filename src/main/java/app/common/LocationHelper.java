/*
 * Drives an AMapLocationClient in two modes. Continuous mode polls every second through
 * LocationListenerWrapper, which delivers one final result and then tears the client down via
 * WeakLocationStopper. Sign-in mode passes every update straight to the delegate until destroy or
 * another start. Both starts reuse an existing client after unregistering and stopping it, and
 * create one only when none exists.
 */
package app.common;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class LocationHelper {

  /**
   * Location listener wrapper.
   *
   * if error occurs when location update is received, this wrapper will keep the delegateListener
   * alive but won't notify the delegate listener, until maxErrorCount errors are caught
   */
  public static class LocationListenerWrapper implements AMapLocationListener {

    public int errorCount = 0;
    public final int maxErrorCount;
    public AMapLocationListener delegateListener;
    public LocationCallback stopCallback;

    public LocationListenerWrapper(final int maxErrorCount,
        final AMapLocationListener listener,
        final LocationCallback stopCallback) {
      this.maxErrorCount = maxErrorCount;
      delegateListener = listener;
      this.stopCallback = stopCallback;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
      if (delegateListener == null) {
        return;
      }
      if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
        errorCount++;
        if (errorCount == maxErrorCount) {
          delegateListener.onLocationChanged(aMapLocation);
          errorCount = 0;
          if (stopCallback != null) {
            // Destroys the client from inside its own callback, which is why the delegate is
            // cleared afterwards and not used again.
            stopCallback.onComplete();
          }
          delegateListener = null;
          stopCallback = null;
        }
      } else {
        delegateListener.onLocationChanged(aMapLocation);
        if (stopCallback != null) {
          stopCallback.onComplete();
        }
        delegateListener = null;
        stopCallback = null;
      }
    }
  }

  public interface LocationCallback {

    public void onComplete();
  }

  public AMapLocationClient client;
  public LocationListenerWrapper locationWrapper;
  public AMapLocationListener listener = null;
  public LocationCallback stopCallback = null;

  /**
   * Does nothing when no client exists. Afterwards the next start creates a new client.
   */
  public void destroy() {
    if (client != null) {
      if (listener != null) {
        client.unRegisterLocationListener(listener);
      }
      client.disableBackgroundLocation(true);
      client.stopLocation();
      client.onDestroy();

      client = null;
      listener = null;
      locationWrapper = null;
      stopCallback = null;
    }
  }

  public void startContinuousLocation(Context ctx, final int maxErrorCount,
      final AMapLocationListener delegate) {
    if (delegate == null) {
      return;
    }
    /*
     * Acquire location client
     */
    if (client != null) {
      if (listener != null) {
        client.unRegisterLocationListener(listener);
      }
      client.stopLocation();
    } else {
      // If construction throws, client stays null and the later block skips starting, so the
      // delegate is never called.
      try {
        client = new AMapLocationClient(ctx);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /*
     * Acquire location option
     */
    AMapLocationClientOption option = new AMapLocationClientOption();
    option.setInterval(1000);
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    option.setNeedAddress(true);
    option.setLocationCacheEnable(true);

    if (client != null) {
      client.setLocationOption(option);
      // The stopper holds this helper weakly, so the client's listener chain does not keep the
      // helper reachable.
      this.stopCallback = new WeakLocationStopper(new WeakReference<>(this));
      locationWrapper = new LocationListenerWrapper(maxErrorCount, delegate, this.stopCallback);
      client.setLocationListener(locationWrapper);
      listener = locationWrapper;
      client.startLocation();
    }
  }

  /**
   * There is no wrapper or stop callback here, so the delegate receives each update and must end
   * tracking itself through destroy.
   */
  public void startSignInLocation(Context ctx, final AMapLocationListener delegate) {
    if (delegate == null) {
      return;
    }
    /*
     * Acquire location client
     */
    if (client != null) {
      if (listener != null) {
        client.unRegisterLocationListener(listener);
      }
      client.stopLocation();
    } else {
      try {
        client = new AMapLocationClient(ctx);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /*
     * Acquire location option
     */
    AMapLocationClientOption option = new AMapLocationClientOption();
    option.setNeedAddress(true);
    option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

    if (client != null) {
      client.setLocationOption(option);
      client.setLocationListener(delegate);
      listener = delegate;
      client.startLocation();
    }
  }

  public static class WeakLocationStopper implements LocationCallback {

    public final WeakReference<LocationHelper> weakOwner;

    public WeakLocationStopper(WeakReference<LocationHelper> weakOwner) {
      this.weakOwner = weakOwner;
    }

    @Override
    public void onComplete() {
      LocationHelper owner = weakOwner.get();
      // Clears the wrapper and listener only when a listener is registered. It then stops and
      // destroys the client and nulls it, so the next start builds a new one.
      if (owner != null && getClient(owner) != null) {
        if (getListener(owner) != null) {
          getClient(owner).unRegisterLocationListener(getListener(owner));
          setLocationWrapper(owner, null);
          setListener(owner, null);
        }
        getClient(owner).stopLocation();
        getClient(owner).onDestroy();
        setClient(owner, null);
      }
    }
  }

  public static AMapLocationClient getClient(LocationHelper helper) {
    return helper.client;
  }

  public static AMapLocationClient setClient(LocationHelper helper, AMapLocationClient client) {
    return helper.client = client;
  }

  public static AMapLocationListener getListener(LocationHelper helper) {
    return helper.listener;
  }

  public static AMapLocationListener setListener(LocationHelper helper,
      AMapLocationListener listener) {
    return helper.listener = listener;
  }

  public static LocationListenerWrapper setLocationWrapper(LocationHelper helper,
      LocationListenerWrapper wrapper) {
    return helper.locationWrapper = wrapper;
  }
}
