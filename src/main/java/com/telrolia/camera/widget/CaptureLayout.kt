package com.telrolia.camera.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import playback.PlaybackController
import playback.ReturnListener
import playback.Task

/**
 * The camera screen's bottom bar. Idle it shows the shutter and a return button: a tap on the
 * shutter takes a photo (features 0x101 or 0x103), holding it records (0x102 or 0x103) until it
 * is released or the duration is reached; a recording shorter than a second is reported as too
 * short. While disabled (a capture is being taken) the shutter starts nothing. Once a capture is shown (reset) it offers retake (cancel) and confirm.
 */
class CaptureLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        const val BUTTON_STATE_ONLY_CAPTURE = 0x101
        const val BUTTON_STATE_ONLY_RECORDER = 0x102
        const val BUTTON_STATE_BOTH = 0x103
        const val MIN_DURATION = 1000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var captureListener: PlaybackController? = null
    private var returnListener: ReturnListener? = null
    private var typeListener: Task? = null
    private var buttonFeatures = BUTTON_STATE_BOTH
    private var duration = 15_000L
    private var recordStart = 0L
    private var recording = false

    private val tip = label("", Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { isClickable = false }
    private val shutter = label("拍摄", Gravity.CENTER)
    private val back = label("返回", Gravity.CENTER_VERTICAL or Gravity.START)
    private val cancel = label("重拍", Gravity.CENTER_VERTICAL or Gravity.START)
    private val confirm = label("确定", Gravity.CENTER_VERTICAL or Gravity.END)
    private val endRecording = Runnable { finishRecording() }

    init {
        shutter.setOnClickListener {
            if (isEnabled && buttonFeatures != BUTTON_STATE_ONLY_RECORDER) captureListener?.takePicture()
        }
        shutter.setOnLongClickListener {
            if (!isEnabled || buttonFeatures == BUTTON_STATE_ONLY_CAPTURE) return@setOnLongClickListener false
            recording = true
            recordStart = SystemClock.uptimeMillis()
            handler.postDelayed(endRecording, duration)
            captureListener?.recordStart()
            true
        }
        shutter.setOnTouchListener { _, event ->
            if (recording && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                finishRecording()
            }
            false
        }
        back.setOnClickListener { returnListener?.onReturn() }
        cancel.setOnClickListener { typeListener?.cancel() }
        confirm.setOnClickListener { typeListener?.confirm() }
        showIdle()
    }

    private fun label(text: String, gravity: Int) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#66000000"))
        val pad = (resources.displayMetrics.density * 12).toInt()
        setPadding(pad, pad, pad, pad)
        isClickable = true
        this@CaptureLayout.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun finishRecording() {
        if (!recording) return
        recording = false
        handler.removeCallbacks(endRecording)
        val time = SystemClock.uptimeMillis() - recordStart
        if (time < MIN_DURATION) captureListener?.recordShort(time) else captureListener?.recordEnd(time)
    }

    fun setButtonFeatures(features: Int) {
        buttonFeatures = features
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setTip(text: String) {
        post { tip.text = text }
    }

    /** Shows the tip fading in and out again. */
    fun setTextWithAnimation(text: String) {
        post {
            tip.text = text
            tip.alpha = 1f
            tip.animate().alpha(0f).setStartDelay(1500).setDuration(500).start()
        }
    }

    fun setCaptureListener(listener: PlaybackController) {
        captureListener = listener
    }

    fun setReturnListener(listener: ReturnListener) {
        returnListener = listener
    }

    fun setTypeListener(listener: Task) {
        typeListener = listener
    }

    /** Recording: only the shutter shows. */
    fun showCapturing() {
        show(shutter = true, back = false, choice = false)
    }

    /** Ready to capture again. */
    fun showIdle() {
        show(shutter = true, back = true, choice = false)
    }

    /** A capture is shown: retake or confirm it. */
    fun reset() {
        show(shutter = false, back = false, choice = true)
    }

    private fun show(shutter: Boolean, back: Boolean, choice: Boolean) {
        this.shutter.visibility = if (shutter) VISIBLE else GONE
        this.back.visibility = if (back) VISIBLE else GONE
        cancel.visibility = if (choice) VISIBLE else GONE
        confirm.visibility = if (choice) VISIBLE else GONE
    }
}
