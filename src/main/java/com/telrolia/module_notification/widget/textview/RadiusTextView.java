/*
 * Paints a pill-shaped fill behind the text: an anti-aliased rounded rectangle over the whole view
 * in the theme color, with a corner radius of half the height. setBgColor changes the fill color
 * and redraws.
 */
package com.telrolia.module_notification.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telrolia.ecloudbase.R;

import androidx.core.content.ContextCompat;

public class RadiusTextView extends AppCompatTextView {

    public Paint backgroundPaint;

    public RadiusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context, attrs);
    }

    public final void initPaint(Context context, AttributeSet attrs) {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.base_theme_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius uses integer division of the height, so a 40px-tall view gets radius 20 and
        // fully round ends. Drawing before super.onDraw keeps the text on top of the fill.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, backgroundPaint);

        super.onDraw(canvas);
    }

    public void setBgColor(int color){
        backgroundPaint.setColor(color);
        // invalidate makes onDraw run again with the new color.
        invalidate();
    }
}
