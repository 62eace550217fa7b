package com.telrolia.camera.bean

/**
 * What the camera screen captured: type 0 is a photo, 1 a video; url is the file's path.
 */
data class CameraCaptureResult(val type: Int, val url: String)
