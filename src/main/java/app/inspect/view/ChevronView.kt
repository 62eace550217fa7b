/*
 * Draws a white stroked downward chevron inside a square of side size and always measures itself
 * as that square. Only the two-argument constructor sets size, paint and path; with the
 * one-argument constructor size stays 0 and paint and path stay null, so the view measures 0×0 and
 * draws nothing.
 */
package app.inspect.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

internal class ChevronView constructor(context: Context?) : View(context) {

    private var size = 0

    private var center_x = 0
    private var center_y = 0
    private var strokeWidth = 0f

    private var paint: Paint? = null
    private var path: Path? = null

    constructor(context: Context?, size: Int) : this(context) {
        this.size = size
        center_x = size / 2
        center_y = center_x
        strokeWidth = size / 15f
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.color = Color.WHITE
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = strokeWidth
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path?.let {
            // size/4 is integer division. Example with size 60: strokeWidth is 4, so the points
            // are (4,17), (30,43) and (56,17). Insetting by the stroke width keeps the stroke
            // inside the square.
            it.moveTo(strokeWidth, (size / 4 + strokeWidth / 2).toFloat())
            it.lineTo(
                    center_x.toFloat(),
                    (size / 4 + center_y - strokeWidth / 2).toFloat()
            )
            it.lineTo(
                    (size - strokeWidth).toFloat(),
                    (size / 4 + strokeWidth / 2).toFloat()
            )
            paint?.let { p ->
                canvas.drawPath(it, p)
            }

        }
    }

    /**
     * The parent's measure specs are ignored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, size)
    }
}
