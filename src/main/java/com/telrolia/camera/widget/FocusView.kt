package com.telrolia.camera.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The square ring shown where the user tapped to focus.
 */
class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#EE16AE16")
        strokeWidth = resources.displayMetrics.density * 1.5f
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the rectangle's edge, so insetting by the full stroke width
        // keeps it unclipped. At density 2 the stroke is 3px and the rectangle starts 3px in from
        // each side.
        val inset = paint.strokeWidth
        canvas.drawRect(inset, inset, width - inset, height - inset, paint)
    }
}
