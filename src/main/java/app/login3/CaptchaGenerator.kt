/*
 * Draws a random four-character captcha into a white, density-scaled bitmap and keeps the chosen
 * characters in code. generateImage picks each character from charset with a SecureRandom,
 * measures them to center the run both ways, and draws each in its own random color. It then
 * scatters random lines and dots over the text. code is set only inside generateImage, so reading
 * it before the first call throws.
 */
package app.login3

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import java.security.SecureRandom
import java.util.Random

@Suppress("unused")
class CaptchaGenerator {
    private val density = Resources.getSystem().displayMetrics.density
    /**
     * Sizes are dp scaled to pixels; at density 2.0 the bitmap is 240 by 100.
     */
    private var width = (120 * density).toInt()
    private var height = (50 * density).toInt()

    private val charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val codeLength = 4
    private var fontSize = 30 * density
    private val lineCount = 4
    private val dotCount = 100

    lateinit var code:String

    private val random: Random = SecureRandom()

    // 生成随机颜色
    private fun randomColor(): Int {
        val r = random.nextInt(256)
        val g = random.nextInt(256)
        val b = random.nextInt(256)
        return Color.rgb(r, g, b)
    }

    // 画干扰线
    private fun drawNoiseLine(canvas: Canvas, paint: Paint) {
        // nextInt(bound) returns 0 to bound minus 1, so line endpoints stay inside the bitmap.
        val x1 = random.nextInt(width).toFloat()
        val y1 = random.nextInt(height).toFloat()
        val x2 = random.nextInt(width).toFloat()
        val y2 = random.nextInt(height).toFloat()
        paint.strokeWidth = 2f
        paint.color = randomColor()
        canvas.drawLine(x1, y1, x2, y2, paint)
    }

    // 生成验证码 Bitmap
    fun generateImage(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = fontSize
        val minSpacing = fontSize / 4
        // 计算每个字符的总宽度
        val chars = StringBuilder()
        var totalCharWidth = 0f
        for (i in 0 until codeLength) {
            val c = charset[random.nextInt(charset.length)]
            chars.append(c)
            // Each width is summed with one gap, so the total carries a trailing gap that startX
            // adds back before halving.
            totalCharWidth += paint.measureText(c.toString()) + minSpacing
        }
        code = chars.toString()

        // 计算起始X坐标（居中）
        val startX = (width - totalCharWidth + minSpacing) / 2
        // Centers the text box vertically; fontMetrics.top is negative, e.g. height 100, box 40
        // and top -32 give baseline 62.
        val baseline = (height - (paint.fontMetrics.bottom - paint.fontMetrics.top)) / 2 - paint.fontMetrics.top

        // 画文字
        var x = startX
        for (c in code.toCharArray()) {
            paint.color = randomColor()
            canvas.drawText(c.toString(), x, baseline, paint)
            x += paint.measureText(c.toString()) + minSpacing
        }

        // 干扰线
        for (i in 0 until lineCount) {
            drawNoiseLine(canvas, paint)
        }

        // 噪点
        for (j in 0 until dotCount) {
            paint.color = randomColor()
            canvas.drawCircle(
                random.nextInt(width).toFloat(),
                random.nextInt(height).toFloat(),
                2f,
                paint
            )
        }

        canvas.save()
        canvas.restore()

        return bitmap
    }
}
