package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public interface CameraControl {
    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action);
}
