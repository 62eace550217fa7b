/*
 * Draws a tooltip bubble: a filled rounded box holding one line of text, with a small triangle
 * pointing down from its bottom edge at a chosen x. init() derives tipsWidth and tipsHeight from
 * the text metrics, padding and arrow size. onMeasure reports that size for WRAP_CONTENT, and
 * onDraw paints from the same fields. Nothing appears until setTriangleX supplies a non-zero x.
 */
package com.telrolia.module_login.widget.view;

import androidx.core.content.ContextCompat;
import util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.module_login.R;

public class PolicyTipsView extends View {

    public Paint bgPaint;
    public Paint textPaint;
    public String text = "请先勾选同意再开启";
    public float arrowSize;
    /**
     * X of the arrow tip in pixels; 0 means unset and suppresses all drawing.
     */
    public float triangleX;
    public int tipsWidth = 0;
    public int tipsHeight = 0;
    public int padding = 0;

    public PolicyTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Recomputes the size with the same formula as init and redraws, but requests no new layout.
     */
    private void setTips(String tips) {
        this.text = tips;
        tipsHeight = (int) (getTextHeight(textPaint) + arrowSize + padding * 2);
        tipsWidth = (int) (measureTextWidth(textPaint, this.text)) + padding * 2;
        invalidate();
    }

    /**
     * Ascent is negative, so ascent -37 and descent 10 give a line height of 47 px.
     */
    public float getTextHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public float measureTextWidth(Paint textPaint, String strText) {
        return textPaint.measureText(strText);
    }

    public final void init() {
        arrowSize = DensityUtil.dp2px(getContext(), 6);
        padding = DensityUtil.dp2px(getContext(), 6);

        //提示语的背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.login_policy_tips_bg));
        bgPaint.setStyle(Paint.Style.FILL);

        // Copying bgPaint keeps anti-aliasing and FILL style; colour and size are then replaced,
        // the size in raw pixels.
        textPaint = new Paint(bgPaint);
        textPaint.setTextSize(40);
        textPaint.setColor(ContextCompat.getColor(getContext(), com.telrolia.ecloudbase.R.color.login_policy_tips_text));
        // Example: text height 47, arrowSize 12 and padding 12 give tipsHeight 47+12+24 = 83.
        tipsHeight = (int) (getTextHeight(textPaint) + arrowSize + padding * 2);
        tipsWidth = (int) (measureTextWidth(textPaint, this.text)) + padding * 2;

    }


    @Override
    public void onDraw(Canvas canvas) {

        if (!TextUtils.isEmpty(text) && triangleX != 0) {
            Path path = new Path();
            // The tip sits on the bottom edge and the base lies arrowSize higher: triangleX 100
            // with arrowSize 12 spans x 94 to 106.
            path.moveTo(triangleX, tipsHeight);
            path.lineTo(triangleX - arrowSize / 2, tipsHeight - arrowSize);
            path.lineTo(triangleX + arrowSize / 2, tipsHeight - arrowSize);
            path.close();


            //画 箭头
            canvas.drawPath(path, bgPaint);

            //画提示框背景
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = tipsWidth;
            // Ending the box arrowSize above the bottom leaves that strip for the arrow.
            rectF.bottom = tipsHeight - arrowSize;
            canvas.drawRoundRect(rectF, 10, 10, bgPaint);

            // The y is the text baseline; padding/2 is integer division, so padding 13 adds 6.
            canvas.drawText(text, padding, getTextHeight(textPaint) + padding/2, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so its default size stands when neither dimension is WRAP_CONTENT;
        // layout params must already be set here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //如果 当前控件设定的是精确值就使用  精确值
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            setMeasuredDimension(tipsWidth, tipsHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(tipsWidth, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, tipsHeight);
        }
    }


    public void setBgColor(int color) {
        if (bgPaint != null) {
            bgPaint.setColor(color);
        }
        invalidate();
    }

    public void setTextColor(int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
        }
        invalidate();
    }

    public void setTextSize(float textSize) {
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
        invalidate();
    }

    /**
     * Only stores the value; with no invalidate, the new position shows on the next redraw.
     */
    public void setTriangleX(float triangleX) {
        this.triangleX = triangleX;
    }
}
