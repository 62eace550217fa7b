/*
 * On every touch-down, closes each visible SwipeLayout row other than the one under the finger,
 * then lets the list handle the event as usual. Only attached children that are themselves
 * SwipeLayouts are checked.
 */
package com.telrolia.ecloudbase.widget.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of SwipeLayout rows: a touch that starts on another row closes the row left open.
 */
public class SwipeRecylerView extends RecyclerView {

    public SwipeRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Null when the touch falls between rows, and then every open row closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeLayout && ((SwipeLayout) child).isOpen()) {
                    ((SwipeLayout) child).close();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
