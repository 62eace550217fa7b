/*
 * Builds one matrix for mirroring, rotation and downscaling, and applies it in a single bitmap
 * copy that replaces the input.
 */
package app.watermark

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.DisplayMetrics

/**
 * Turns a captured photo upright as its EXIF says (rotation, mirroring), no larger than the
 * screen, and saves it.
 */
object ImageMetadataProcessor {

    fun process(
        rotation: Int,
        flippedHorizontally: Boolean,
        flippedVertically: Boolean,
        bitmap: Bitmap,
        displayMetrics: DisplayMetrics?
    ): Bitmap {
        val matrix = Matrix()
        if (flippedHorizontally) matrix.postScale(-1f, 1f)
        if (flippedVertically) matrix.postScale(1f, -1f)
        matrix.postRotate(rotation.toFloat())
        val longSide = maxOf(bitmap.width, bitmap.height)
        val screenSide = displayMetrics?.let { maxOf(it.widthPixels, it.heightPixels) } ?: longSide
        // This only shrinks: a 4000x3000 photo on a 2400x1080 screen gets scale 0.6, giving
        // 2400x1800; with no metrics there is no scaling.
        if (screenSide in 1 until longSide) {
            val scale = screenSide.toFloat() / longSide
            matrix.postScale(scale, scale)
        }
        // When there is nothing to change, the input itself comes back, not recycled.
        if (matrix.isIdentity) return bitmap
        val out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap may return the same instance, which must not be recycled.
        if (out != bitmap) bitmap.recycle()
        return out
    }

    fun save(bitmap: Bitmap, path: String) {
        BitmapUtils.saveBitmap(bitmap, path)
        bitmap.recycle()
    }
}
