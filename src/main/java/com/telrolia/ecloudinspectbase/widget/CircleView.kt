/*
 * Draws a round button made of a shadowed filled circle, an optional bitmap above the centre and
 * text below it, and turns touches into either a click or a press-and-hold gesture. The
 * constructor reads the attributes once and builds the paints and two animators. onMeasure and
 * onLayout then size the circle and the arc rectangle that onDraw uses. When longTouch is true, a
 * press shrinks the circle and sweeps a red arc for one second, and a completed sweep reports
 * onLongPress. Otherwise a press plays the press animation and release reports a click.
 */
package com.telrolia.ecloudinspectbase.widget

import util.DensityUtil
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.telrolia.ecloudinspectbase.R
import kotlin.math.min

class CircleView : View {
    var circleBackground: Int = Color.WHITE
    var circleTextColor: Int = Color.WHITE
    var circleTextSize: Int = 0
    var circleSrc: Bitmap? = null
    var circleText: String = ""
    /**
     * Read from the attributes at construction; if it is later set to null, onTouchEvent ignores
     * all input but still consumes it.
     */
    var longTouch: Boolean? = null
    private var shortClickListener: ShortClickListener? = null
    private var longPressListener: LongPressListener? = null
    private var clickListener: OnClickListener? = null

    /**
     * Radius actually drawn; it equals baseRadius after layout and shrinks toward 95% of it while
     * pressAnimator runs.
     */
    private var currentRadius: Int = 0
    private lateinit var arcRect: RectF
    /**
     * Arc length in degrees, drawn clockwise from the top (270); progress 0.5 gives 180, a half
     * circle.
     */
    private var sweepAngle: Int = 0
    /**
     * Set once the full sweep has reported onLongPress and cleared on each ACTION_DOWN, so
     * onLongPress fires at most once per press and onPressEnd is then skipped.
     */
    private var longPressFired = false
    private var baseRadius: Int = 0

    private lateinit var circlePaint: Paint
    private lateinit var textPaint: TextPaint
    private lateinit var arcPaint: Paint
    private lateinit var pressAnimator: ValueAnimator
    private lateinit var sweepAnimator: ValueAnimator
    /**
     * Border width in pixels (borderDp converted); the arc rectangle reaches half of it beyond the
     * circle.
     */
    private var arcInset: Int = 0

    private val defaultWidth = 100
    private val defaultHeight = 100
    /**
     * Milliseconds the finger must be held for the arc to complete a full turn.
     */
    private val sweepDuration = 1_000
    private val borderDp = 4
    /**
     * Pixel offset applied twice in onDraw: once to set the bitmap's bottom edge below the centre,
     * and again to start the text below that.
     */
    private val textOffset = 15

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs, defStyleAttr)
    }

    interface ShortClickListener {
        fun onCircleClick(circleView: View)
    }

    fun setOnShortClickListener(listener: ShortClickListener?) { shortClickListener = listener }
    fun setOnLongListener(listener: LongPressListener?) { longPressListener = listener }
    fun setClickListener(listener: OnClickListener?) { clickListener = listener }


    interface LongPressListener {
        fun onPressStart(circleView: View)
        fun onLongPress(circleView: View)
        fun onPressEnd(circleView: View)
    }

    // Shrinks the circle by up to 5% while pressed
    private  val updateRadius: (ValueAnimator) -> Unit = {
        val scale = it.animatedValue as Float
        currentRadius = (baseRadius * (1f - scale * 0.05f)).toInt()
        invalidate()
    }

    // Grows the progress arc; a full sweep fires the long press once
    private  val updateSweep: (ValueAnimator) -> Unit = {
        val progress = it.animatedValue as Float
        sweepAngle = (360 * progress).toInt()
        invalidate()
        if (progress == 1f) {
            // Stops the animator at its end value and clears the arc, so the ring disappears as
            // soon as the long press is reached.
            sweepAnimator.cancel()
            sweepAngle = 0; invalidate()
            longPressListener?.let {
                if (!longPressFired) it.onLongPress(this)
                longPressFired = true
            }
        }
    }

    private fun initPaints() {
        circlePaint = Paint().apply {
            isAntiAlias = true; color = circleBackground
            setShadowLayer(5f, 1f, 1f, Color.GRAY)
        }
        textPaint = TextPaint().apply {
            isAntiAlias = true; color = circleTextColor
            textAlign = Paint.Align.CENTER; textSize = circleTextSize.toFloat()
        }
        // Drives updateRadius from 0 to 1 over 200 ms; with baseRadius 92 the radius ends at 87
        // (92 × 0.95 = 87.4, truncated).
        pressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener(updateRadius)
        }
        arcPaint = Paint().apply {
            isAntiAlias = true; color = Color.RED; style = Paint.Style.STROKE
            isAntiAlias = true
            // The stroke is one dp thinner than the border, which is 3 dp with borderDp 4.
            strokeWidth = DensityUtil.dp2px(context, borderDp - 1.0f).toFloat()
        }
        // Rebuilt on every initPaints call; the update listeners are stored as properties, so a
        // new animator behaves the same.
        initSweepAnimator()
    }

    private fun initSweepAnimator() {
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = sweepDuration.toLong(); interpolator = LinearInterpolator()
            addUpdateListener(updateSweep)
        }
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.circleview)
        // Any opaque colour, including the initial Color.WHITE, is negative as an Int, so on
        // construction the attribute is read with blue as its default.
        if (circleBackground < 0) circleBackground = ta.getColor(R.styleable.circleview_circleBackground, Color.BLUE)
        circleTextColor = ta.getColor(R.styleable.circleview_circleTextColor, Color.WHITE)
        // The default 17 is already in pixels and is not scaled by density.
        circleTextSize = ta.getDimensionPixelSize(R.styleable.circleview_circleTextSize, 17)
        circleText = ta.getString(R.styleable.circleview_circleText) ?: ""
        // If decoding yields nothing, circleSrc stays null and onDraw draws no bitmap.
        if (circleSrc == null) {
            circleSrc = BitmapFactory.decodeResource(resources, ta.getResourceId(R.styleable.circleview_circleSrc, 0))
        }
        if (longTouch == null) longTouch = ta.getBoolean(R.styleable.circleview_longTouch, false)
        arcInset = DensityUtil.dp2px(context, borderDp)
        // Paints are built only after every attribute is copied, because they read
        // circleBackground, circleTextColor and circleTextSize.
        initPaints()
        ta.recycle()
    }

    /**
     * AT_MOST caps the default at the offered size, EXACTLY uses the offered size, and UNSPECIFIED
     * falls back to the default; for a 200 px default, AT_MOST 150 gives 150 and EXACTLY 300 gives
     * 300.
     */
    private fun measureSize(measureSpec: Int, defaultSize: Int) =
        MeasureSpec.getMode(measureSpec).let { mode -> MeasureSpec.getSize(measureSpec).let { size -> if (mode == MeasureSpec.AT_MOST) min(defaultSize, size) else if (mode == MeasureSpec.EXACTLY) size else defaultSize } }

    /**
     * Call after changing the public colour or text-size properties, because the paints copy those
     * values only when built; the animators are recreated too.
     */
    fun reinitialize() { initPaints(); invalidate() }
    /**
     * Cancels both animators so their listeners stop changing state and invalidating after the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() { super.onDetachedFromWindow(); sweepAnimator.cancel(); pressAnimator.cancel() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width; val height = height
        canvas.drawCircle(width / 2f, height / 2f, currentRadius.toFloat(), circlePaint)
        canvas.save()
        // arcRect is lateinit and is set in onLayout, so the view must be laid out before its
        // first draw.
        if (longTouch == true) canvas.drawArc(arcRect, 270f, sweepAngle.toFloat(), false, arcPaint)
        // The origin moves to the centre plus textOffset, so the bitmap drawn at its negative
        // height sits, horizontally centred, with its bottom edge just below the centre.
        canvas.translate(width / 2f, (height / 2).toFloat() + textOffset)
        circleSrc?.let { canvas.drawBitmap(it, -it.width / 2f, -it.height.toFloat(), null) }
        canvas.translate(0f, textOffset.toFloat())
        // The layout width is the full canvas width, measured from the shifted origin; restore
        // then undoes both translations.
        StaticLayout(circleText, textPaint, canvas.width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true).draw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val availW = width - paddingLeft - paddingRight
        val availH = height - paddingTop - paddingBottom
        // For a 200 × 200 view with no padding at density 2, this gives 100 - 8 = 92 px, leaving
        // room for the arc stroke.
        baseRadius = (min(availW, availH) / 2) - DensityUtil.dp2px(context, borderDp)
        currentRadius = baseRadius
        // The rect is a square centred on the circle, reaching half the border beyond its radius.
        arcRect = RectF(
            width / 2f - currentRadius - arcInset / 2f, height / 2f - currentRadius - arcInset / 2f,
            width / 2f + currentRadius + arcInset / 2f, height / 2f + currentRadius + arcInset / 2f
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default is 100 dp each way, used unless the parent imposes a smaller or exact size.
        val w = measureSize(widthMeasureSpec, DensityUtil.dp2px(context, defaultWidth))
        val h = measureSize(heightMeasureSpec, DensityUtil.dp2px(context, defaultHeight))
        setMeasuredDimension(w, h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returns true, so the view keeps receiving the gesture's later events, even while
        // disabled or when longTouch is null.
        if (isEnabled) longTouch?.let { lt ->
            if (lt) {
                when (event.action) {
                    // Clears longPressFired so each new press can report onLongPress again, then
                    // starts both the shrink and the one-second sweep.
                    MotionEvent.ACTION_DOWN -> { longPressFired = false; longPressListener?.onPressStart(this); pressAnimator.start(); sweepAnimator.start() }
                    // onPressEnd is reported only when the press is released or cancelled before
                    // the arc completes. Both animators then run back towards their start.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { if (!longPressFired) longPressListener?.onPressEnd(this); pressAnimator.reverse(); sweepAnimator.reverse() }
                }
            } else {
                when (event.action) {
                    // Short mode only plays the press view animation; ACTION_CANCEL is not handled
                    // here, so a cancelled touch reports no click.
                    MotionEvent.ACTION_DOWN -> startAnimation(AnimationUtils.loadAnimation(context, R.anim.press))
                    MotionEvent.ACTION_UP -> { shortClickListener?.onCircleClick(this); clickListener?.onClick(this) }
                }
            }
        }
        return true
    }
}
