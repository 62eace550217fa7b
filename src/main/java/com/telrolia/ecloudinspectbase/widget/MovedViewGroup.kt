/*
 * Moves itself by changing `translationX` and `translationY`, so its layout position stays where
 * the parent placed it. Interception takes the gesture from children only once movement passes the
 * slop. `onTouchEvent` then drags, and a release without a drag becomes a click.
 */
package com.telrolia.ecloudinspectbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A floating group the user can drag across its parent (the single-river home page's saved-patrol
 * button and badge). A touch that does not move past the touch slop stays a click.
 */
class MovedViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    /**
     * Returning true after the slop sends children ACTION_CANCEL and routes later events here.
     * Before that, children still get the touch.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> dragging = dragging || moved(event)
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = dragging || moved(event)
                if (dragging) {
                    // Raw screen coordinates are used because the view itself moves. Each step
                    // adds its delta, then resets the start, so a down at 100 and a move to 130
                    // adds 30.
                    translationX += event.rawX - downX
                    translationY += event.rawY - downY
                    downX = event.rawX
                    downY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) performClick()
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun moved(event: MotionEvent) =
        Math.abs(event.rawX - downX) > touchSlop || Math.abs(event.rawY - downY) > touchSlop
}
