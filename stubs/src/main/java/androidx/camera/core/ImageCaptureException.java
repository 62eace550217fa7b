package androidx.camera.core;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
