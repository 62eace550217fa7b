package androidx.camera.video;

import androidx.camera.core.UseCase;

/** Stand-in for CameraX video (androidx.camera:camera-video), which needs a camera device and encoders that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class VideoCapture<T extends VideoOutput> extends UseCase {
    private final T output;

    private VideoCapture(T output) {
        this.output = output;
    }

    public static <T extends VideoOutput> VideoCapture<T> withOutput(T output) {
        VideoCapture<T> capture = new VideoCapture<>(output);
        if (output instanceof Recorder) {
            ((Recorder) output).capture = capture;
        }
        return capture;
    }

    public T getOutput() {
        return output;
    }

    public void setTargetRotation(int rotation) {
    }
}
