package app.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers of the watermark renderers.
 */
object BitmapUtils {

    fun isEmptyBitmap(bitmap: Bitmap?): Boolean = bitmap == null || bitmap.width == 0 || bitmap.height == 0

    /**
     * Lays the watermark view out at most as wide as the screen and draws it into a bitmap of its
     * size times scale.
     */
    fun createWatermarkBitmap(displayMetrics: DisplayMetrics, bitmap: Bitmap, view: View, scale: Float): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val out = Bitmap.createBitmap(
            (view.measuredWidth * scale).toInt().coerceAtLeast(1),
            (view.measuredHeight * scale).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(out)
        canvas.scale(scale, scale)
        view.draw(canvas)
        return out
    }

    /** Writes the bitmap as a JPEG to path; false when it could not be written. */
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
