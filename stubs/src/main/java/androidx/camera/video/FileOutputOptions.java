package androidx.camera.video;

import java.io.File;

/** Stand-in for CameraX video (androidx.camera:camera-video), which needs a camera device and encoders that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class FileOutputOptions {
    private final File file;

    FileOutputOptions(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public static final class Builder {
        private final File file;

        public Builder(File file) {
            this.file = file;
        }

        public FileOutputOptions build() {
            return new FileOutputOptions(file);
        }
    }
}
