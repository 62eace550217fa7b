/*
 * Lays its children side by side and forces the first one to the row's full size, so any later
 * child sits past the right edge; it reveals them by scrolling the view's content sideways.
 * onInterceptTouchEvent takes over a gesture once it moves horizontally past the touch slop.
 * onTouchEvent then follows the finger, clamps the scroll to 0..menuWidth, and on release snaps
 * fully open or shut. Only the second child's width sets the swipe range.
 */
package com.telrolia.ecloudbase.widget.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list row whose first child fills the row and whose second child (e.g. a delete button) lies
 * beyond its right edge: swiping left reveals it, swiping right or close() hides it again.
 */
public class SwipeLayout extends LinearLayout {
    private final int touchSlop;
    private float downX;
    private int downScroll;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(0);
        if (content != null) {
            // Re-measures the first child at exactly the row's size after the normal pass, so it
            // fills the row and pushes the next child out of sight.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the row's full height and starts where the previous one ended; with
            // a 1080 px row and a 200 px button, the button spans 1080..1280.
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            left += child.getMeasuredWidth();
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll: starting closed with downX 500, a move
                // to 420 gives 80.
                int x = (int) (downScroll + downX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with a 200 px menu, a scroll of 120 opens to 200 and a
                // scroll of 100 closes to 0.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public boolean isOpen() {
        // Any nonzero scroll counts as open, including a row in the middle of a drag.
        return getScrollX() > 0;
    }

    public void close() {
        scrollTo(0, 0);
    }
}
