/*
 * Draws a pill-shaped label: a shadowed rounded background, a bitmap at the left edge and wrapped
 * text to its right, and reports a click on release. The constructor reads colours, text size,
 * text and icon from XML attributes and builds the paints. onMeasure sizes the view from
 * density-scaled defaults and the icon height, and onDraw lays everything out against the current
 * width and height. Touches play a press animation, and pressState decides whether release or the
 * animation's end clears it.
 */
package com.telrolia.ecloudinspectbase.widget

import util.DensityUtil
import android.content.Context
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
import com.telrolia.ecloudinspectbase.R
import kotlin.math.min

/**
 * 自定义标签
 */
class LabelView : View {
    var mLabelText: String? = "开始"
    var mLabelBackground: Int = 0
    var mLabelTextColor: Int = 0
    var mLabelTextSize: Int = 0
    var mBitmapLeftPic: Bitmap
    /**
     * Font height from top to bottom of the metrics, used in onDraw to centre the text vertically.
     */
    private var textHeight = 0f
    private var backgroundPaint: Paint? = null
    private var textPaint: TextPaint? = null
    /**
     * 0 while the finger is down and 1 after release; onAnimationEnd reads it to decide whether to
     * clear the press animation.
     */
    private var pressState = 0
    var mOnLabelClickListener: LabelClickListener? = null


    /**
     * Built on each draw from the current text, textPaint and width.
     */
    private val myStaticLayout: StaticLayout get() = run {
        StaticLayout(
            mLabelText,
            this.textPaint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            true
        )
    }

    /**
     * Also generates the two-argument constructor that layout inflation calls.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mBitmapLeftPic = BitmapFactory.decodeResource(resources, R.mipmap.side_head_img_loading)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LabelView)
        mLabelBackground = ta.getColor(R.styleable.LabelView_labelBackground, Color.WHITE)
        mLabelTextColor = ta.getColor(R.styleable.LabelView_labelTextColor, Color.BLACK)
        // The default 17 is in pixels.
        mLabelTextSize = ta.getDimensionPixelSize(R.styleable.LabelView_labelTextSize, 17)
        mLabelText = ta.getString(R.styleable.LabelView_labelText) ?: ""
        val bitmap = BitmapFactory.decodeResource(
            resources,
            ta.getResourceId(R.styleable.LabelView_leftPic, 0)
        )
        // Falls back to the placeholder when the attribute decode returns null.
        mBitmapLeftPic = bitmap ?: BitmapFactory.decodeResource(resources, R.mipmap.side_head_img_loading)
        initPaints()
        ta.recycle()
    }

    private fun initPaints() { // 画笔初始化
        backgroundPaint = Paint()
        backgroundPaint!!.isAntiAlias = true
        backgroundPaint!!.color = mLabelBackground
        // light gray shadow
        backgroundPaint!!.setShadowLayer(5f, 1f, 1f, Color.GRAY)
        textPaint = TextPaint()
        textPaint!!.isAntiAlias = true
        textPaint!!.color = mLabelTextColor
        textPaint!!.textAlign = Paint.Align.CENTER
        textPaint!!.textSize = mLabelTextSize.toFloat()
        val fontMetricsInt = textPaint!!.fontMetricsInt
        // Recomputed on every initPaints call, so a new text size also shifts the text's vertical
        // position.
        textHeight = (fontMetricsInt.bottom - fontMetricsInt.top).toFloat()
    }

    /**
     * AT_MOST takes the smaller of the default and the offered size, EXACTLY takes the offered
     * size, and UNSPECIFIED keeps the default; with a 260 px default, AT_MOST 200 gives 200.
     */
    private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
        var size: Int = defaultSize
        val mode = MeasureSpec.getMode(measureSpec)
        val sizeSpec = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.AT_MOST -> size = min(defaultSize, sizeSpec)
            MeasureSpec.EXACTLY -> size = sizeSpec
        }
        return size
    }

    /**
     * 重新配置所有控件属性
     */
    fun reinitialize() {
        // Call after changing the public colour or size properties, because the paints copy them
        // only here.
        initPaints()
        invalidate()
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        // If the press animation ends after the finger is up, it is cleared here; while the finger
        // is still down it stays until ACTION_UP.
        if (pressState == 1) {
            clearAnimation() //清除动画
        }
    }

    private val rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height


        // The background is inset 4 px at the sides and 19 px at top and bottom; on an 80 px tall
        // view it spans 19 to 61, with corner radius 40.
        rectF.left = 4f
        rectF.top = 19f
        rectF.right = (width - 4).toFloat()
        rectF.bottom = (height - 19).toFloat()
        val roundRadius = (height / 2).toFloat()
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, backgroundPaint!!)
        // The icon sits at the left edge, vertically centred; a 40 px icon in an 80 px view starts
        // at y 20.
        canvas.drawBitmap(mBitmapLeftPic, 0f, (height / 2 - mBitmapLeftPic.height / 2).toFloat(), null)
        // The text origin is the centre, shifted right by half the icon width less 4 px; with
        // width 260 and a 40 px icon, x = 130 - 4 + 20 = 146, and y is the centre minus half of
        // textHeight.
        canvas.translate(
            (width / 2 - 4 + mBitmapLeftPic.width / 2).toFloat(),
            height / 2 - textHeight / 2
        )
        myStaticLayout.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default height is at least 30 dp and never below the icon's height; the default
        // width is 130 dp.
        val defaultHeight = DensityUtil.dp2px(context, 30f).coerceAtLeast(mBitmapLeftPic.height)
        setMeasuredDimension(
            measureSize(widthMeasureSpec, DensityUtil.dp2px(context, 130f)),
            measureSize(heightMeasureSpec, defaultHeight)
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Reset so that an animation ending while the finger is held is kept.
            pressState = 0
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.press))
        }
        if (event.action == MotionEvent.ACTION_UP) {
            pressState = 1
            val animation = animation
            // If the animation ended before release, onAnimationEnd ran while pressState was still
            // 0, so it is cleared here instead.
            if (animation != null && animation.hasEnded()) {
                clearAnimation()
            }
            // The listener fires on every ACTION_UP, and the method always returns true so the
            // view receives the rest of each gesture.
            if (mOnLabelClickListener != null) {
                mOnLabelClickListener!!.onLabelClick(this)
            }
        }
        return true
    }

    fun setOnShortClickListener(listener: LabelClickListener?) {
        mOnLabelClickListener = listener
    }

    interface LabelClickListener {
        fun onLabelClick(labelView: LabelView)
    }
}
