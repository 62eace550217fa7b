package watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.watermark.BitmapUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stamps the signing time in the bottom right corner of a signature and saves it as a JPEG.
 */
object WatermarkHelper {

    fun addWatermark(bitmap: Bitmap, path: String): Boolean {
        val stamped = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            textSize = stamped.height / 24f
            textAlign = Paint.Align.RIGHT
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        Canvas(stamped).drawText(time, stamped.width - paint.textSize, stamped.height - paint.textSize, paint)
        return BitmapUtils.saveBitmap(stamped, path)
    }
}
