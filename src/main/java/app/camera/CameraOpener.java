package app.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Utility class to select which camera should be opened.
 */
public final class CameraOpener {

  public static final String TAG = "Y7.c";

  /**
   * Opens the requested camera with {@link Camera#open(int)}, if one exists.
   *
   * @param requestedCameraId camera ID, or a negative value to pick the first
   *  back-facing camera (camera #0 if there is none).
   * @return {@link OpenedCamera} object, or null if no matching camera was found.
   */
  public static OpenedCamera open(int requestedCameraId) {
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      Log.w(TAG, "No cameras!");
      return null;
    }

    boolean explicitRequest = requestedCameraId >= 0;

    int index;
    Camera.CameraInfo cameraInfo = null;
    if (explicitRequest) {
      cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(requestedCameraId, cameraInfo);
      index = requestedCameraId;
    } else {
      index = 0;
      while (index < numCameras) {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
          break;
        }
        index++;
      }
    }

    Camera camera;
    if (index < numCameras) {
      Log.i(TAG, "Opening camera #" + index);
      camera = Camera.open(index);
    } else {
      if (explicitRequest) {
        Log.w(TAG, "Requested camera does not exist: " + requestedCameraId);
        camera = null;
      } else {
        Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
        camera = Camera.open(0);
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
      }
    }

    if (camera == null) {
      return null;
    }
    return new OpenedCamera(index, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
  }
}
