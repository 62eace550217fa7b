/*
 * A FrameLayout that hands the same window insets to every child instead of stopping at the first
 * consumer. It also requests insets again whenever a child is added.
 */
package com.telrolia.ecloudbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class FitSystemWindowFrameLayout extends FrameLayout {

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A child added after insets were dispatched would otherwise miss them until the next
        // pass.
        ViewCompat.requestApplyInsets(child);
    }


    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = super.dispatchApplyWindowInsets(insets);

        // Each child gets the original insets. The returned value is the last child's result,
        // which replaces the value from super.
        if (!insets.isConsumed()) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                windowInsets = getChildAt(i).dispatchApplyWindowInsets(insets);
            }
        }

        return windowInsets;
    }

}
