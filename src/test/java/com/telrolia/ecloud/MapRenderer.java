package com.telrolia.ecloud;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the AMap map's native renderer (a Robolectric shadow of AMap, for tests that need
 * the map to move: the served map SDK keeps its camera in its GL engine, which does not run here).
 * The map reports itself loaded; a camera move or animation to a position settles at once on it and
 * reports its end to the camera listener, as the renderer does after its last frame. A test opts in
 * with {@code @Config(shadows = MapRenderer.class, instrumentedPackages = "com.amap.api.maps")}.
 */
@Implements(AMap.class)
public class MapRenderer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.924, 116.398), 10f, 0f, 0f);
    private AMap.OnCameraChangeListener cameraListener;

    @Implementation
    protected void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        if (listener != null) {
            main.post(listener::onMapLoaded);
        }
    }

    @Implementation
    protected void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        settle(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        settle(update);
    }

    private void settle(CameraUpdate update) {
        CameraPosition to = update.getCameraUpdateFactoryDelegate().cameraPosition;
        if (to == null) {
            return;
        }
        camera = to;
        if (cameraListener != null) {
            main.post(() -> cameraListener.onCameraChangeFinish(to));
        }
    }
}
