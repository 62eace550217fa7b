package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

/**
 * Stand-in for CameraX's Camera2 implementation (androidx.camera:camera-camera2), the part that
 * drives the device's cameras: here the device is standin.camera.StandInCamera.
 */
public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig("CameraX stand-in (standin.camera.StandInCamera)");
    }
}
