package app.camera;

/**
 * Direction a camera faces, indexed like the native Android facing values.
 */
public enum CameraFacing {
    /** Value representing the rear-facing camera. */
    BACK,

    /** Value representing the front-facing camera. */
    FRONT;
}
