package standin.camera;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

/**
 * Stand-in for the phone's camera device, which Robolectric does not have: a back and a front
 * lens that see a picture file and record a clip file, both from stubs/camera unless a test
 * points them at others. The CameraX and ScanKit stand-ins take their photos, scan frames and
 * clips from here.
 */
public final class StandInCamera {
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/camera");
    /** What the lens sees: the photo a capture saves and the frame a scanner reads. */
    public static File frame = new File(DATA, "photo.jpg");
    /** What a recording yields. */
    public static File clip = new File(DATA, "clip.mp4");

    private StandInCamera() {
    }

    /** Back to the stubs/camera picture and clip. */
    public static void reset() {
        frame = new File(DATA, "photo.jpg");
        clip = new File(DATA, "clip.mp4");
    }

    /** One lens (CameraSelector.LENS_FACING_BACK or _FRONT) with its zoom (1x to 4x) and focus. */
    public static final class Lens implements Camera, CameraInfo, CameraControl {
        public final int lensFacing;
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new Zoom(1f));

        public Lens(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            ResolvableFuture<Void> done = ResolvableFuture.create();
            if (ratio < Zoom.MIN || ratio > Zoom.MAX) {
                done.setException(new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range"));
            } else {
                zoom.postValue(new Zoom(ratio));
                done.set(null);
            }
            return done;
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            ResolvableFuture<FocusMeteringResult> done = ResolvableFuture.create();
            done.set(new FocusMeteringResult(!action.getMeteringPoints().isEmpty()));
            return done;
        }
    }

    private static final class Zoom implements ZoomState {
        static final float MIN = 1f;
        static final float MAX = 4f;
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX;
        }

        @Override
        public float getMinZoomRatio() {
            return MIN;
        }

        @Override
        public float getLinearZoom() {
            return (ratio - MIN) / (MAX - MIN);
        }
    }
}
