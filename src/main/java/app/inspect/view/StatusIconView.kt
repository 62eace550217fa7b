/*
 * Draws one of two circular status icons into a size×size square, picked by type. WARNING gives a
 * light gray disc with a black outlined loop and a filled triangular tip. PASS gives a white disc
 * with a green outlined check shape. Any other type draws nothing. All geometry is derived once in
 * init from size, and the single paint is reconfigured during each draw, so each branch sets its
 * own color and style before use.
 */
package app.inspect.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

class StatusIconView constructor(context: Context?, type: Int, size: Int) : View(context) {

    var type = 0
    var size = 0
    var radius = 0f
    var centerX = 0f
    var centerY = 0f
    var strokeWidth = 0f
    var iconUnit = 0f
    var paint: Paint? = Paint()
    var path: Path? = Path()
    /**
     * Oval for arcTo: a square two units wide that sits right of the center. Example with size
     * 120: radius 60, iconUnit 10, strokeWidth 2.4, and bounds (60,50,80,70).
     */
    var bounds: RectF?

    init {
        this.type = type
        this.size = size
        radius = size.toFloat() / 2.0f
        centerX = radius
        centerY = radius
        strokeWidth = size.toFloat() / 50F
        iconUnit = size.toFloat() / 12F
        bounds = RectF(
                centerX,
                centerY - iconUnit,
                centerX + 2F * iconUnit,
                centerY + iconUnit
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (type == WARNING) {
            paint?.apply {
                isAntiAlias = true
                color = 0xEEDCDCDC.toInt()
                style = Paint.Style.FILL
                canvas.drawCircle(centerX, centerY, radius, this)

                color = Color.BLACK
                style = Paint.Style.STROKE
                this.strokeWidth = this@StatusIconView.strokeWidth
            }
            path?.let {
                paint?.let { p ->
                    it.moveTo(centerX - iconUnit / 7F, centerY + iconUnit)
                    it.lineTo(
                            centerX + iconUnit,
                            centerY + iconUnit
                    )
                    // A start angle of 90 is the bottom of the oval, matching the current point. A
                    // negative sweep goes counterclockwise, through the right edge (80,60), up to
                    // the top (70,50).
                    bounds?.let { b -> it.arcTo(b, 90F, -180F) }
                    it.lineTo(
                            centerX - iconUnit,
                            centerY - iconUnit)
                    canvas.drawPath(it, p)

                    // The stroke is finished; the tip that follows is filled.
                    p.style = Paint.Style.FILL

                    // Reset so that the triangle is drawn alone and the outline is not filled.
                    // With size 120 its corners are (50,45), (50,55.65) and (44,50).
                    it.reset()
                    it.moveTo(
                            centerX - iconUnit,
                            (centerY - iconUnit * 3.0 / 2.0).toFloat()
                    )
                    it.lineTo(
                            centerX - iconUnit,
                            (centerY - iconUnit / 2.3).toFloat()
                    )
                    it.lineTo(
                            (centerX - iconUnit * 1.6).toFloat(),
                            centerY - iconUnit
                    )
                    it.close()
                    canvas.drawPath(it, p)
                }
            }
        }
        if (type == PASS) {

            paint?.let { p ->
                path?.let { pp ->
                    p.apply {
                        isAntiAlias = true
                        color = Color.WHITE
                        style = Paint.Style.FILL
                        canvas.drawCircle(centerX, centerY, radius, this)

                        isAntiAlias = true
                        style = Paint.Style.STROKE
                        color = 0xFF00CC00.toInt()
                        this.strokeWidth = this@StatusIconView.strokeWidth
                    }
                    // With size 120, the closed outline runs through (40,60), (54.34,75.58),
                    // (90,45.88) and (54.34,72.77), then back to the start. The result is a thin
                    // check stroked in green.
                    pp.moveTo(
                            centerX - size / 6F,
                            centerY
                    )
                    pp.lineTo(
                            centerX - size / 21.2F,
                            centerY + size / 7.7F
                    )
                    pp.lineTo(
                            centerX + size / 4F,
                            centerY - size / 8.5F
                    )
                    pp.lineTo(
                            centerX - size / 21.2F,
                            centerY + size / 9.4F
                    )
                    pp.close()
                    canvas.drawPath(pp, p)
                }
            }
        }
    }

    /**
     * The result of super.onMeasure is overwritten; the view is always size×size, whatever the
     * specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(size, size)
    }

    companion object {
        const val PASS = 2
        const val WARNING = 1
    }
}
