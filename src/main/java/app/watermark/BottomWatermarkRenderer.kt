/*
 * Fills a strip layout from the bean, measures it against the photo's width, and paints the photo
 * and the strip into one new bitmap that is written as a JPEG.
 */
package app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.databinding.WatermarkBottomAppendBinding
import java.text.DecimalFormat
import java.util.Date

/**
 * The "bottomAdd" watermark: a strip with the name, time, coordinates and address appended below
 * the photo, as wide as the photo. The result is saved to filePath and the caller's bitmap is
 * recycled.
 */
object BottomWatermarkRenderer {

    fun render(context: Context, windowManager: WindowManager?, bitmap: Bitmap, filePath: String, bean: WatermarkBean) {
        // A zero-sized or recycled photo returns here, with nothing saved or recycled.
        if (BitmapUtils.isEmptyBitmap(bitmap) || bitmap.isRecycled) return
        val binding = WatermarkBottomAppendBinding.inflate(LayoutInflater.from(context))
        binding.tvVillageName.text = bean.name ?: ""
        binding.tvTime.text = WatermarkPainter.getDateFormat().format(Date())
        val lat = bean.lat
        val lng = bean.lng
        // A missing or NaN coordinate shows the fixed no-location text instead.
        binding.tvLatLng.text = if (lat == null || lng == null || lat.isNaN() || lng.isNaN()) {
            "信号弱,未获取到定位信息"
        } else {
            // Three decimals, longitude first: 116.40739 shows as "116.407".
            DecimalFormat(".000").run { "经度:${format(lng)} 纬度:${format(lat)}" }
        }
        // An empty address hides both its text and its icon, so the strip is shorter.
        if (bean.address.isNullOrEmpty()) {
            binding.tvLocationAddress.visibility = View.GONE
            binding.ivLocationIcon.visibility = View.GONE
        } else {
            binding.tvLocationAddress.text = bean.address
        }
        // This is a copy, so setting widthPixels to the photo width leaves the shared screen
        // metrics untouched; the strip is then measured at most that wide.
        val stripMetrics = DisplayMetrics().apply {
            setTo(context.resources.displayMetrics)
            widthPixels = bitmap.width
        }
        val strip = BitmapUtils.createWatermarkBitmap(stripMetrics, bitmap, binding.root, 1.0f)
        // A 3000x4000 photo with a 400-pixel strip gives 3000x4400, with the strip drawn from
        // y=4000; white fills any width the strip leaves.
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height + strip.height, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(Color.WHITE)
            drawBitmap(bitmap, 0f, 0f, null)
            drawBitmap(strip, 0f, bitmap.height.toFloat(), null)
        }
        BitmapUtils.saveBitmap(out, filePath)
        strip.recycle()
        out.recycle()
        bitmap.recycle()
    }
}
