package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.camera.StandInCamera;

/**
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), which needs a
 * camera device that Robolectric does not have: it offers the two lenses of
 * standin.camera.StandInCamera and binds use cases to one of them until they are unbound or their
 * lifecycle ends.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    /**
     * Both facings always resolve here, whatever the device.
     */
    private final List<StandInCamera.Lens> lenses = Arrays.asList(
            new StandInCamera.Lens(CameraSelector.LENS_FACING_BACK), new StandInCamera.Lens(CameraSelector.LENS_FACING_FRONT));
    private final List<UseCase> bound = new ArrayList<>();
    private static CameraXConfig config;

    /** Chooses the camera implementation once for the process, as CameraX allows. */
    public static void configureInstance(CameraXConfig cameraXConfig) {
        if (config != null) {
            throw new IllegalStateException("CameraX has already been configured.");
        }
        config = cameraXConfig;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        // Without configureInstance this stub always fails, whereas CameraX falls back to the
        // default implementation that camera-camera2 provides.
        if (config == null) {
            future.setException(new IllegalStateException("CameraX is not configured properly: no camera implementation was given."));
        } else {
            future.set(INSTANCE);
        }
        return future;
    }

    public List<CameraInfo> getAvailableCameraInfos() {
        return new ArrayList<>(lenses);
    }

    public boolean hasCamera(CameraSelector selector) {
        return lens(selector) != null;
    }

    /**
     * Unlike CameraX, this stub neither checks for the main thread nor rejects use cases already
     * bound to another lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
        StandInCamera.Lens lens = lens(selector);
        if (lens == null) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create LifecycleCamera with destroyed lifecycle.");
        }
        for (UseCase useCase : group.getUseCases()) {
            bound.add(useCase);
            useCase.onBind(lens);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(group.getUseCases());
            }
        });
        return lens;
    }

    public void unbindAll() {
        unbind(new ArrayList<>(bound));
    }

    private void unbind(List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase)) {
                useCase.onBind(null);
            }
        }
    }

    private StandInCamera.Lens lens(CameraSelector selector) {
        for (StandInCamera.Lens lens : lenses) {
            if (lens.lensFacing == selector.getLensFacing()) {
                return lens;
            }
        }
        return null;
    }
}
