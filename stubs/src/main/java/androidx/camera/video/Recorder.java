package androidx.camera.video;

import android.content.Context;

/**
 * Stand-in for CameraX's Recorder (androidx.camera:camera-video), which needs a camera device and
 * encoders that Robolectric does not have: a recording of a bound lens yields the clip of
 * standin.camera.StandInCamera when it stops.
 */
public final class Recorder implements VideoOutput {
    VideoCapture<?> capture;

    Recorder() {
    }

    public PendingRecording prepareRecording(Context context, FileOutputOptions options) {
        return new PendingRecording(this, options);
    }

    public static final class Builder {
        public Builder setQualitySelector(QualitySelector qualitySelector) {
            return this;
        }

        public Recorder build() {
            return new Recorder();
        }
    }
}
