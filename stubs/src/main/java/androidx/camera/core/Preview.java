package androidx.camera.core;

import android.util.Size;

import standin.camera.StandInCamera;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class Preview extends UseCase {
    private final Size resolution;
    private SurfaceProvider surfaceProvider;

    Preview(Size resolution) {
        this.resolution = resolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (getCamera() != null && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(new SurfaceRequest(resolution, StandInCamera.frame));
        }
    }

    @Override
    public void onBind(Camera camera) {
        super.onBind(camera);
        if (camera != null && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(new SurfaceRequest(resolution, StandInCamera.frame));
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        /**
         * The request always carries this size as given, 1080x1920 when unset, where CameraX picks
         * a size the camera supports.
         */
        private Size resolution = new Size(1080, 1920);

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview(resolution);
        }
    }
}
