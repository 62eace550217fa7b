/*
 * A text view that draws a rounded outline behind its text. When selected, it also draws a white
 * fill, a coloured triangular badge and a white check mark in the bottom-right corner. Colours
 * come from XML attributes, read once from the init block, which also builds the paints, rect and
 * blend mode that onDraw reuses on every frame. select and deselect change only the flag and the
 * text colour. onDraw picks the shape from the flag and then lets the text draw on top.
 */
package com.telrolia.ecloudinspectbase.widget

import util.DensityUtil
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.telrolia.ecloudinspectbase.R

/**
 * 右下角选中控件
 *
 * @property normalColor 未选中颜色
 * @property selectedColor 选中颜色
 * @property selected 是否选中
 */
class BottomRightSelectedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    // 未选中颜色
    var normalColor = Color.parseColor("#666666")

    // 选中颜色
    var selectedColor = Color.parseColor("#4ea8ec")

    // 画笔
    lateinit var fillPaint: Paint
    /**
     * strokePaint serves both the white fill and the outline, so onDraw sets its style and colour
     * before each use.
     */
    lateinit var strokePaint: Paint
    lateinit var checkPaint: Paint

    // 区域
    lateinit var rectF: RectF

    // 交叉区域模式
    lateinit var xfermode: PorterDuffXfermode

    /**
     * Badge leg length in dp, converted to pixels on each draw.
     */
    private val arrowSize = 12
    private val arrowPath = Path()
    private val checkPath = Path()

    /**
     * 选中
     */
    @JvmField
    var selected = false

    /**
     * 初始化画笔
     */
    fun initPaints(attrs: AttributeSet?, context: Context) {
        val typeArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.BottomRightSelectedView)
        // Each colour keeps its default when the attribute is absent.
        normalColor = typeArray.getColor(R.styleable.BottomRightSelectedView_normalColor, normalColor)
        selectedColor = typeArray.getColor(R.styleable.BottomRightSelectedView_selectedColor, selectedColor)

        // Draws in a software layer, where the badge's SRC_IN mode blends against the pixels
        // already drawn in this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = selectedColor
            isAntiAlias = true
        }

        strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = DensityUtil.dp2px(1f)
            color = normalColor
        }

        checkPaint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DensityUtil.dp2px(1f)
        }

        rectF = RectF()
        // SRC_IN keeps the source only where pixels already exist, so the badge is clipped to the
        // white rounded rectangle drawn before it and takes its rounded corner.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The typed array is released once both colours are read; it must not be used after this.
        typeArray.recycle()
    }

    /**
     * Runs after the property initializers above, so the default colours exist before attributes
     * override them.
     */
    init {
        initPaints(attrs, context)
    }

    /**
     * 选中
     */
    fun select() {
        selected = true
        // Only the flag and text colour change here; the shape follows the flag on the next draw.
        setTextColor(selectedColor)
    }

    /**
     * 取消选中
     */
    fun deselect() {
        selected = false
        setTextColor(normalColor)
    }

    override fun onDraw(canvas: Canvas) {
        val viewHeight = height.toFloat()
        val viewWidth = width.toFloat()

        // Inset by half a dp on every side, half the 1 dp stroke width, so the outline stays
        // inside the bounds. For example, a 100×40 px view at density 2 gets a rect from (1,1) to
        // (99,39).
        val left = DensityUtil.dp2px(0.5f)
        val top = DensityUtil.dp2px(0.5f)
        val right = viewWidth - DensityUtil.dp2px(0.5f)
        val bottom = viewHeight - DensityUtil.dp2px(0.5f)
        rectF.set(
            left, top, right, bottom
        )

        if (selected) {
            // 白色背景
            strokePaint.apply {
                // The white fill is drawn first so the badge's SRC_IN mode has pixels to land on.
                style = Paint.Style.FILL
                color = Color.WHITE
            }
            canvas.drawRoundRect(
                rectF, DensityUtil.dp2px(5f), DensityUtil.dp2px(5f), strokePaint
            )

            // 角标
            arrowPath.apply {
                reset()
                // Right triangle at the bottom-right corner, with both legs arrowSize dp long; at
                // density 2 each leg is 24 px.
                moveTo(viewWidth, viewHeight)
                lineTo(viewWidth, viewHeight - DensityUtil.dp2px(arrowSize.toFloat()))
                lineTo(viewWidth - DensityUtil.dp2px(arrowSize.toFloat()), viewHeight)
                lineTo(viewWidth, viewHeight)
            }
            fillPaint.xfermode = xfermode
            canvas.drawPath(arrowPath, fillPaint)

            // 对号
            checkPath.apply {
                reset()
                // The check points are fractions of the badge size measured back from the
                // bottom-right corner. With 24 px it runs from (w−14.4, h−6) down to (w−9.6,
                // h−2.4), then up to (w−3, h−12).
                moveTo(
                    (width - DensityUtil.dp2px(context, arrowSize) * 0.6).toFloat(),
                    (height - DensityUtil.dp2px(context, arrowSize) * 0.25).toFloat()
                )
                lineTo(
                    (width - DensityUtil.dp2px(context, arrowSize) * 0.4).toFloat(),
                    (height - DensityUtil.dp2px(context, arrowSize) * 0.1).toFloat()
                )
                lineTo(
                    viewWidth - DensityUtil.dp2px(context, arrowSize) / 8f,
                    (height - DensityUtil.dp2px(context, arrowSize) * 0.5).toFloat()
                )
            }
            canvas.drawPath(checkPath, checkPaint)

            // 描边
            strokePaint.apply {
                // The outline is drawn last in the selected branch, so the border stays over the
                // fill and the badge.
                style = Paint.Style.STROKE
                color = selectedColor
            }
            canvas.drawRoundRect(
                rectF, DensityUtil.dp2px(5f), DensityUtil.dp2px(5f), strokePaint
            )
        } else {
            // 描边
            strokePaint.apply {
                style = Paint.Style.STROKE
                color = normalColor
            }
            canvas.drawRoundRect(
                rectF, DensityUtil.dp2px(5f), DensityUtil.dp2px(5f), strokePaint
            )
        }

        // Text is drawn after the shapes so it sits on top of them.
        super.onDraw(canvas)
    }
}
