/*
 * Immutable holder for a Camera opened by CameraOpener.open, together with the id it was opened
 * under, its facing and the orientation value read from Camera.CameraInfo; the getters only read
 * these final fields.
 */
package app.camera;

import android.hardware.Camera;

/**
 * Encapsulates a camera instance opened by {@link CameraOpener#open(int)}.
 */
public final class OpenedCamera {

  public final int cameraId;
  public final Camera camera;
  public final CameraFacing facing;
  public final int orientation;

  public OpenedCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
    this.cameraId = cameraId;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  public Camera getCamera() {
    return camera;
  }

  public CameraFacing getFacing() {
    return facing;
  }

  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    // Produces text such as "Camera #1 : FRONT,270".
    return "Camera #" + cameraId + " : " + facing + ',' + orientation;
  }

}
