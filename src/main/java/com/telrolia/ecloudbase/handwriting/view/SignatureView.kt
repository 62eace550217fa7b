/*
 * Builds a single Path from touch events and draws it on screen and, through signatureBitmap, onto
 * an off-screen white bitmap. The signed flag makes the listener fire once per change of state:
 * onSigned on the first move after the pad was empty, and onUnsigned only when clear() empties a
 * pad that was signed.
 */
package com.telrolia.ecloudbase.handwriting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The handwriting pad: the finger draws black strokes on white. The listener hears when the pad
 * gets its first stroke and when it is cleared.
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Three density-independent pixels, so strokes look equally thick on every screen; a
        // density of 2.0 gives 6 px.
        strokeWidth = resources.displayMetrics.density * 3
    }
    private val path = Path()
    private var signed = false
    private var listener: OnSignedListener? = null

    /** The pad as drawn: a white bitmap of its size with the strokes. */
    val signatureBitmap: Bitmap
        get() {
            // coerceAtLeast(1) keeps createBitmap from getting a zero size, which it rejects,
            // before the view is laid out; such a call yields a 1×1 white bitmap.
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
            return bitmap
        }

    fun setOnSignedListener(listener: OnSignedListener) {
        this.listener = listener
    }

    fun clear() {
        path.reset()
        invalidate()
        if (signed) {
            signed = false
            listener?.onUnsigned()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only DOWN and MOVE are consumed; any other action returns false before invalidate.
        when (event.action) {
            // A press alone only moves the pen, so a tap without movement neither draws anything
            // nor marks the pad as signed.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                if (!signed) {
                    signed = true
                    listener?.onSigned()
                }
            }
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    interface OnSignedListener {
        fun onSigned()
        fun onUnsigned()
    }
}
