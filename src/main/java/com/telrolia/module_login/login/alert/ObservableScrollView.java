/*
 * ScrollView that passes every scroll change to a single listener and tells it when the bottom of
 * its first child is on screen. The bottom test, childBottom <= height + scrollY, runs after each
 * scroll and after each layout. Because of the layout check, content short enough to fit without
 * scrolling also counts as scrolled to the bottom.
 */
package com.telrolia.module_login.login.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {


    public OnScrollViewListener scrollListener;

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        scrollListener = listener;
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            // 调用接口中的方法
            scrollListener.onScrolled(this, x, y, oldX, oldY);
            View childView = getChildAt(0);
            // Example: with child bottom 1500, height 1000 and scrollY 500, the test is 1500 <=
            // 1500, so the bottom is reached; with scrollY 499 it is not. The callback fires again
            // on every later scroll that still meets the test.
            if (childView.getBottom() <= getHeight() + getScrollY()) {
                scrollListener.onScrolledToBottom();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollListener != null) {
            View childView = getChildAt(0);
            if (childView != null && childView.getBottom() <= getHeight() + getScrollY()) {
                scrollListener.onScrolledToBottom();
            }
        }
    }

    public interface OnScrollViewListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);

        void onScrolledToBottom();
    }
}
