package com.telrolia.scankit.widget.viewfinder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The scan screen's viewfinder: a 300 dp square in the middle of the screen (where the scanner
 * reads) with a scan line in the chosen colour; the rest is dimmed.
 */
class ViewFinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val maskPaint = Paint().apply { color = Color.parseColor("#60000000") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4ea8ec")
        strokeWidth = resources.displayMetrics.density * 2
    }

    fun setScanLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = 300 * resources.displayMetrics.density
        val left = (width - size) / 2
        val top = (height - size) / 2
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        canvas.drawRect(0f, top + size, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, top, left, top + size, maskPaint)
        canvas.drawRect(left + size, top, width.toFloat(), top + size, maskPaint)
        canvas.drawLine(left, top + size / 2, left + size, top + size / 2, linePaint)
    }
}
