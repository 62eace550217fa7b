/*
 * Stamps a watermark onto a photo and saves it. drawWatermark sizes text from the screen width
 * with fitTextSize, fills an inflated layout with fillWatermarkView, renders it to a bitmap
 * through BitmapUtils, shrinks it to 55% and draws it near the top-left of a mutable copy of the
 * photo, which is then written to filePath. The timestamp comes from one shared lazily created
 * formatter, also returned by getDateFormat.
 */
package app.watermark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.telrolia.camera.R
import com.telrolia.camera.bean.WatermarkBean
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WatermarkPainter {
    @get:JvmName("dateFormatInstance") private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }

    fun drawWatermark(
        context: Context,
        windowManager: WindowManager?,
        bitmap: Bitmap,
        filePath: String,
        bean: WatermarkBean
    ) {
        //绘制水印
        var displayMetrics = DisplayMetrics()
        // With a null window manager the metrics stay zeroed, so a width under 10 px falls back to
        // the resource display metrics.
        windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
        if (displayMetrics.widthPixels < 10) {
            displayMetrics = context.resources.displayMetrics
        }
        val density = displayMetrics.density
        // An empty or recycled input draws and saves nothing.
        if (BitmapUtils.isEmptyBitmap(bitmap) || bitmap.isRecycled) {
            return
        }
        //原图片
        val originBitmap = bitmap.copy(bitmap.config, true)
        val watermarkViewRoot =
            LayoutInflater.from(context).inflate(R.layout.watermark_layout, null, false)
        val fitTextSize = fitTextSize(displayMetrics, originBitmap, bean)
        fillWatermarkView(context, watermarkViewRoot, fitTextSize, displayMetrics, bean)

        val watermarkBitmap =
            BitmapUtils.createWatermarkBitmap(displayMetrics, originBitmap, watermarkViewRoot, 1.0f)

        // The watermark is shrunk to 55%, e.g. 1000×400 px becomes 550×220 px.
        val scale = 0.55f
        val scaledWatermark = Bitmap.createScaledBitmap(
            watermarkBitmap,
            (watermarkBitmap.width.toFloat() * scale).toInt(),
            (watermarkBitmap.height.toFloat() * scale).toInt(),
            true
        )
        val canvas = Canvas(originBitmap)
        //左侧偏移
        val leftOffset = density * 5
        // Only a portrait image at least as tall as the screen gets pushed below the cutout or
        // status bar; any other image keeps the 5 dp top margin.
        val topOffset =
            if (bitmap.width < bitmap.height && bitmap.height >= displayMetrics.heightPixels) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val cutout = windowManager?.defaultDisplay?.cutout
                    val boundingRects = cutout?.boundingRects
                    if (cutout == null || boundingRects.isNullOrEmpty()) {
                        leftOffset
                    } else {
                        val statusBarHeight = cutout.safeInsetTop
                        statusBarHeight + leftOffset
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val resourceId = context.resources.getIdentifier(
                        "status_bar_height",
                        "dimen",
                        "android"
                    )
                    val statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
                    statusBarHeight + leftOffset
                } else {
                    leftOffset
                }
            } else {
                leftOffset
            }
        canvas.drawBitmap(
            scaledWatermark,
            null,
            RectF(
                leftOffset,
                topOffset,
                leftOffset + scaledWatermark.width,
                topOffset + scaledWatermark.height
            ),
            null
        )
        // The caller's bitmap is recycled here too, so it must not be used after this call;
        // recycle errors are ignored.
        BitmapUtils.saveBitmap(originBitmap, filePath)
        try {
            watermarkBitmap.recycle()
            scaledWatermark.recycle()
            bitmap.recycle()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the shared instance, so any change made to it also alters later watermark
     * timestamps.
     */
    fun getDateFormat(): SimpleDateFormat {
        return dateFormat
    }


    @SuppressLint("SetTextI18n")
    fun fillWatermarkView(
        context: Context,
        v: View,
        fitTextSize: Float,
        displayMetrics: DisplayMetrics,
        bean: WatermarkBean
    ) {
        val vNameSplit = v.findViewById<View>(R.id.vNameSplit)
        val vStart = v.findViewById<View>(R.id.vStart)
        val tvAppName = v.findViewById<ImageView>(R.id.tvAppName)
        val tvName = v.findViewById<TextView>(R.id.tvName)
        val tvTime = v.findViewById<TextView>(R.id.tvTime)
        val tvLatLng = v.findViewById<TextView>(R.id.tvLatLng)
        val ivLocation = v.findViewById<ImageView>(R.id.ivLocation)
        val tvLocation = v.findViewById<TextView>(R.id.tvLocation)

        tvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize)
        tvLatLng.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize)
        // Sizes derive from the text size; with fitTextSize 40 px and density 3: spacer width 8,
        // icon width 31, logo height 43, and name text 49 px.
        vStart.updateLayoutParams {
            width = (fitTextSize / 5).toInt()
        }
        ivLocation.updateLayoutParams {
            width = (fitTextSize - displayMetrics.density * 3).toInt()
        }
        tvAppName.updateLayoutParams {
            height = (displayMetrics.density * 1 + fitTextSize).toInt()
        }
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize)
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize + displayMetrics.density * 3)

        // The pattern gives three decimals, e.g. 116.4 formats as "116.400", and values below 1
        // lose their leading zero, such as ".500".
        DecimalFormat(".000").apply {
            if (!TextUtils.isEmpty(bean.name)) {
                tvName.text = bean.name
            }
            // The logo and its divider show only when running under that one package name, and are
            // hidden otherwise.
            if (context.packageName == "com.telrolia.skeg") {
                vNameSplit.visibility = View.VISIBLE
                tvAppName.visibility = View.VISIBLE
            } else {
                vNameSplit.visibility = View.GONE
                tvAppName.visibility = View.GONE
            }
            // Stamps the current time at drawing, not the capture time.
            tvTime.text = dateFormat.format(Date())
            // A null or NaN latitude or longitude shows the weak-signal message instead of
            // coordinates.
            if (bean.lat == null || bean.lng == null || bean.lat!!.isNaN()) {
                tvLatLng.text = "信号弱,未获取到定位信息"
            } else if (bean.lng == null || bean.lng!!.isNaN()) {
                tvLatLng.text = "信号弱,未获取到定位信息"
            } else {
                tvLatLng.text = "经度:${format(bean.lng)} 纬度:${format(bean.lat)}"
            }

            // An empty or null address hides the location line entirely.
            if (!TextUtils.isEmpty(bean.address)) {
                tvLocation.text = bean.address
                tvLocation.visibility = View.VISIBLE
            } else {
                tvLocation.visibility = View.GONE
            }
        }
    }

    fun fitTextSize(
        displayMetrics: DisplayMetrics,
        originBitmap: Bitmap,
        bean: WatermarkBean
    ): Float {
        //适配屏幕的文字大小
        val targetWidth = displayMetrics.widthPixels
        val horizontal = originBitmap.width > originBitmap.height
        // Starts at 1 dp and grows by 1 px per step, so the result is in pixels.
        var textSize = displayMetrics.density * 1
        TextPaint().apply {
            this.textSize = textSize
            val name = bean.name ?: ""
            // Sample text whose length depends on the name length and the image orientation
            val targetText = when (name.length) {
                in 0..10 -> if (horizontal) "测".repeat(33) else "测".repeat(17)
                in 11 until 20 -> if (horizontal) "测".repeat(38) else "测".repeat(20)
                else -> if (horizontal) "测".repeat(41) else "测".repeat(23)
            }
            // Stops at the first size whose sample reaches the target width; if each glyph
            // measures about as wide as the text size, 1080 px with 17 glyphs ends near 64 px.
            while (measureText(targetText) < targetWidth) {
                textSize += 1
                setTextSize(textSize)
            }
        }
        //控制水印大小
        return textSize
    }
}
