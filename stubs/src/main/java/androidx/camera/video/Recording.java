package androidx.camera.video;

import androidx.core.util.Consumer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

import standin.camera.StandInCamera;

/**
 * Stand-in for CameraX's Recording (androidx.camera:camera-video), which needs a camera device and
 * encoders that Robolectric does not have: stopping writes the clip of
 * standin.camera.StandInCamera to the output file when the recorder's capture is bound, then
 * reports Finalize (without data, and no file, when it is not bound).
 */
public final class Recording {
    private final Recorder recorder;
    private final FileOutputOptions options;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private boolean stopped;

    Recording(Recorder recorder, FileOutputOptions options, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.recorder = recorder;
        this.options = options;
        this.executor = executor;
        this.listener = listener;
    }

    public void pause() {
        if (stopped) {
            throw new IllegalStateException("The recording has been stopped or closed.");
        }
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        int error = VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA;
        if (recorder.capture != null && recorder.capture.getCamera() != null) {
            try {
                Files.copy(StandInCamera.clip.toPath(), options.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                error = VideoRecordEvent.Finalize.ERROR_NONE;
            } catch (IOException e) {
                error = VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA;
            }
        }
        int result = error;
        executor.execute(() -> listener.accept(new VideoRecordEvent.Finalize(options, result)));
    }
}
