/*
 * A pill-shaped update button drawn in software, showing either a label in text status or a filled
 * fraction with a percentage in progress status. setProgress switches to progress status without
 * touching the enabled state. setStatus enables the view in text status and disables it in
 * progress status. Press and enable changes are passed on to AlphaViewHelper for visual feedback.
 */
package com.telrolia.ecloudbase.widget.progress;

import util.DensityUtil;

import alpha.AlphaViewHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.ecloudbase.R;

import androidx.core.content.ContextCompat;

/**
 * 版本升级进度View
 */

public class UpdateProgressView extends View {

    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public String text;
    /**
     * Any status other than these two makes onDraw draw only the background.
     */
    public static int STATUS_TEXT = 1;
    public static int STATUS_PROGRESS = 2;
    public int status = STATUS_TEXT;
    /**
     * A percentage from 0 to 100, drawn only in progress status.
     */
    public int progress;
    /**
     * Fallback size in pixels used for wrap_content sides; initView sets it to 200dp by 40dp.
     */
    public int defaultWidth = 0;
    public int defaultHeight = 0;

    public UpdateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AlphaViewHelper alphaViewHelper;

    /**
     * Created lazily on the first enable or press change.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    public final void initView(Context context, AttributeSet attrs) {
        defaultWidth = DensityUtil.dp2px(context, 200.0F);
        defaultHeight = DensityUtil.dp2px(context, 40.0F);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.update_progress_background));
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(backgroundPaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.update_progress_foreground));
        // SRC_IN keeps the progress colour only where the rounded background was already drawn,
        // which clips the fill to the pill shape.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.update_progress_text));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.update_progress_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A software layer gives the Xfermode the view's own layer to composite against, so the
        // clipping sees only the background.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        text = context.getResources()
                .getString(R.string.update_progress_default_text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // top is negative and bottom positive, so (height - top - bottom) / 2 centres the glyph
        // box. For example, height 40, top -30 and bottom 8 give a baseline of 31, spanning 1 to
        // 39.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // baseline that centers the text vertically
        int offsetY = (int) ((getHeight() - top - bottom) / 2);
        RectF bgRectF = new RectF(0, 0, getWidth(), getHeight());
        // A corner radius of half the height makes semicircular ends.
        canvas.drawRoundRect(bgRectF, getHeight() / 2, getHeight() / 2, backgroundPaint);
        if (status == STATUS_TEXT) {
            // The full rect is filled, but SRC_IN keeps only the rounded part, so the whole pill
            // is coloured behind the label.
            canvas.drawRect(0, 0, getWidth(), getHeight(), progressPaint);
            canvas.drawText(text, getWidth() / 2, offsetY, textPaint);
        } else if (status == STATUS_PROGRESS) {
            // Dividing by 100f avoids integer division, which would give 0 below 100. For example,
            // width 300 at progress 40 fills 120 pixels.
            canvas.drawRect(0, 0, getWidth() * (progress / 100f), getHeight(), progressPaint);
            canvas.drawText(progress + "%", getWidth() / 2, offsetY, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When neither side is wrap_content, the size from super.onMeasure stands. A wrap_content
        // side takes its default size and the other side keeps the spec size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //  按照自定义+ 默认控件大小设置
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //都是默认按钮大小
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, defaultHeight);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Values outside 0–100 are ignored, leaving both status and progress unchanged.
        if (progress >= 0 && progress <= 100) {
            status = STATUS_PROGRESS;
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * 设置状态
     */
    public void setStatus(int status) {
        // Any other value is stored without changing the enabled state.
        this.status = status;
        if (status == STATUS_TEXT) {
            setEnabled(true);
        } else if (status == STATUS_PROGRESS) {
            setEnabled(false);
        }
        invalidate();
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        // There is no invalidate here, so the new label appears on the next redraw.
        this.text = text;
    }

}
