package androidx.camera.video;

/** Stand-in for CameraX video (androidx.camera:camera-video), which needs a camera device and encoders that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class Quality {
    public static final Quality SD = new Quality();
    public static final Quality HD = new Quality();
    public static final Quality FHD = new Quality();
    public static final Quality UHD = new Quality();
    public static final Quality LOWEST = new Quality();
    public static final Quality HIGHEST = new Quality();

    private Quality() {
    }
}
