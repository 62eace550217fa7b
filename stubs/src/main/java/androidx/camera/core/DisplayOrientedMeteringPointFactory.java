package androidx.camera.core;

import android.view.Display;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class DisplayOrientedMeteringPointFactory {
    private final float width;
    private final float height;

    public DisplayOrientedMeteringPointFactory(Display display, CameraInfo cameraInfo, float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** A point of the preview in the 0..1 range of its width and height. */
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height, 0.15f);
    }
}
