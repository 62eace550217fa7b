/*
 * Keeps an image view spinning while it is attached and visible. Attaching the view or making it
 * visible starts a looping animator on its rotation property, and detaching or hiding the view
 * cancels that animator. The single animator field is shared by all these paths, and a new
 * animator is built only when none is running, so repeated start calls do not stack animations.
 */
package com.telrolia.netrtc.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * 自身旋转的ImageView
 * 生命周期内一直在旋转,初始化->从不可见变为可见
 */
class RotateSelfImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    private var rotator: Animator? = null

    fun startRotation() {
        // After cancel the old animator reports not started, so restarting builds a fresh one that
        // begins again at 0 degrees.
        if (rotator?.isStarted != true) {
            // The view makes one full turn every 2000 ms at constant speed and restarts forever.
            rotator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                duration = 2000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }
    }

    fun stopRotation() {
        rotator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRotation()
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == INVISIBLE || visibility == GONE) {
            stopRotation()
        } else {
            startRotation()
        }
        // The animator is switched before the new visibility is applied, and VISIBLE starts it.
        super.setVisibility(visibility)
    }
}
