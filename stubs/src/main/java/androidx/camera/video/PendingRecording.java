package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/** Stand-in for CameraX video (androidx.camera:camera-video), which needs a camera device and encoders that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class PendingRecording {
    private final Recorder recorder;
    private final FileOutputOptions options;

    PendingRecording(Recorder recorder, FileOutputOptions options) {
        this.recorder = recorder;
        this.options = options;
    }

    public PendingRecording withAudioEnabled() {
        return this;
    }

    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        Recording recording = new Recording(recorder, options, executor, listener);
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start(options)));
        return recording;
    }
}
