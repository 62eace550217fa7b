package com.telrolia.dwebview.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The thin loading bar above a page: filled in its colour to the page's progress, hidden when
 * the page has loaded.
 */
public class WebHorizenProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress;

    public WebHorizenProgressBar(Context context) {
        super(context);
        paint.setColor(0xFF2196F3);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
