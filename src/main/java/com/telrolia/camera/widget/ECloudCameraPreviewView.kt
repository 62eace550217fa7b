/*
 * Inflates the preview layout into this view and passes every touch first to a pinch detector,
 * then to a tap detector, reporting results to a single PreviewGestureListener. The pinch scale is
 * a running product that restarts at each pinch. Events that arrive during a pinch are not passed
 * to the tap detector. onTouchEvent returns true for every event, so the view keeps receiving the
 * rest of each gesture.
 */
package com.telrolia.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.telrolia.camera.databinding.WidgetCameraPreviewBinding

/**
 * The camera screen's preview with its controls (flash, lens switch, capture bar, focus ring,
 * photo and video previews). Touches on it are handed on as pinch (scale relative to the
 * gesture's start) and single taps.
 */
class ECloudCameraPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Because attachToParent is true, the inflated layout becomes this FrameLayout's child, and
     * callers reach the controls through this binding.
     */
    val eCloudCameraPreviewViewBinding: WidgetCameraPreviewBinding =
        WidgetCameraPreviewBinding.inflate(LayoutInflater.from(context), this, true)

    private var listener: PreviewGestureListener? = null
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Starting again from 1 makes each reported scale relative to the start of the current
            // pinch, not to earlier pinches.
            scale = 1f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each scaleFactor is relative to the previous event, so multiplying gives the total
            // since onScaleBegin. For example, factors 1.1 and then 1.2 report 1.1 and then 1.32.
            scale *= detector.scaleFactor
            listener?.onScale(scale)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener?.onScaleEnd(scale)
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown is what lets GestureDetector go on to report onSingleTapUp
        // for the same touch.
        override fun onDown(e: MotionEvent): Boolean {
            listener?.onDown(e)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onSingleTap(e)
            return true
        }
    })

    fun setPreviewGestureListener(listener: PreviewGestureListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // The scale detector always sees the event first. The tap detector gets it only when no
        // pinch is in progress.
        if (!scaleDetector.isInProgress) tapDetector.onTouchEvent(event)
        return true
    }

    interface PreviewGestureListener {
        fun onDown(e: MotionEvent)
        fun onScale(scale: Float)
        fun onScaleEnd(scale: Float)
        fun onSingleTap(e: MotionEvent)
    }
}
