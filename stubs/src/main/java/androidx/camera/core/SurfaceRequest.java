package androidx.camera.core;

import android.util.Size;

import java.io.File;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class SurfaceRequest {
    private final Size resolution;
    private final File frame;

    public SurfaceRequest(Size resolution, File frame) {
        this.resolution = resolution;
        this.frame = frame;
    }

    public Size getResolution() {
        return resolution;
    }

    /** Stand-in only: the picture the lens sees, which the preview shows. */
    public File getFrame() {
        return frame;
    }
}
