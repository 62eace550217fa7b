package androidx.camera.video;

/** Stand-in for CameraX video (androidx.camera:camera-video), which needs a camera device and encoders that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public abstract class VideoRecordEvent {
    private final FileOutputOptions outputOptions;

    VideoRecordEvent(FileOutputOptions outputOptions) {
        this.outputOptions = outputOptions;
    }

    public FileOutputOptions getOutputOptions() {
        return outputOptions;
    }

    public static final class Start extends VideoRecordEvent {
        Start(FileOutputOptions outputOptions) {
            super(outputOptions);
        }
    }

    public static final class Finalize extends VideoRecordEvent {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_NO_VALID_DATA = 8;
        private final int error;

        Finalize(FileOutputOptions outputOptions, int error) {
            super(outputOptions);
            this.error = error;
        }

        public boolean hasError() {
            return error != ERROR_NONE;
        }

        public int getError() {
            return error;
        }
    }
}
