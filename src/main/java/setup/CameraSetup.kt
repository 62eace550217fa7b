package setup

import androidx.camera.camera2.Camera2Config
import androidx.camera.lifecycle.ProcessCameraProvider

/**
 * Chooses the camera implementation (Camera2) for CameraX once per process, before the first
 * camera screen asks for the camera provider.
 */
object CameraSetup {
    private var configured = false

    @Synchronized
    fun setup() {
        if (!configured) {
            ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig())
            configured = true
        }
    }
}
