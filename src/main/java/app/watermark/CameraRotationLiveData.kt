/*
 * Publishes the camera rotation in degrees as LiveData, fed by orientation sensor events only
 * while observers are active. Each raw angle is bucketed into a Surface rotation, turned into
 * degrees by computeRotation according to lens facing, and posted only when it changes.
 */
package app.watermark

import android.content.Context
import android.hardware.Camera
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.LiveData

class CameraRotationLiveData(context: Context, lensFacing: Int) : LiveData<Int>() {

    @Suppress("ProtectedInFinal")
    protected override fun onActive() {
        super.onActive()
        orientationListener.enable()
    }

    private val orientationListener: OrientationListener = OrientationListener(lensFacing, this, context.applicationContext)

    @Suppress("ProtectedInFinal")
    protected override fun onInactive() {
        super.onInactive()
        orientationListener.disable()
    }

    private class OrientationListener(
        private val lensFacing: Int,
        private val owner: CameraRotationLiveData,
        context: Context
    ) : OrientationEventListener(context) {

        /**
         * Angles 316..359, 0..45 and the -1 reported for a flat device all fall to ROTATION_0; for
         * example 100 gives ROTATION_270.
         */
        override fun onOrientationChanged(orientation: Int) {
            // Maps the sensor angle to the matching surface rotation
            val rotationIndex: Int = when (orientation) {
                in 46..135 -> Surface.ROTATION_270
                in 136..225 -> Surface.ROTATION_180
                in 226..315 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }

            val rotation: Int = computeRotation(lensFacing, rotationIndex)

            // Skips posting an unchanged rotation, so observers are notified only on real changes.
            if (rotation != owner.value) {
                owner.postValue(rotation)
            }
        }
    }

    companion object {

        @JvmStatic
        fun computeRotation(lensFacing: Int, surfaceRotation: Int): Int {
            val surfaceRotationDegrees = when (surfaceRotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }

            // The back lens reverses direction: ROTATION_90 gives (360 − 90) % 360 = 270, a front
            // lens gives (360 + 90) % 360 = 90; adding 360 keeps the value non-negative before the
            // modulo.
            val reverseDirection = if (lensFacing == Camera.CameraInfo.CAMERA_FACING_BACK) -1 else 1
            val rotation = 360 + surfaceRotationDegrees * reverseDirection
            return rotation % 360
        }

        /**
         * Any angle other than 0, 90, 180 or 270, such as 45 or -90, maps to ROTATION_0.
         */
        fun degreesToRotationIndex(degrees: Int): Int {
            return when (degrees) {
                0 -> Surface.ROTATION_0
                90 -> Surface.ROTATION_90
                180 -> Surface.ROTATION_180
                270 -> Surface.ROTATION_270
                else -> {
                    Surface.ROTATION_0
                }
            }
        }
    }
}
