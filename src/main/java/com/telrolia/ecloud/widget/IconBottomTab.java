/*
 * Icon-only tab that replaces BottomTab's setup with its own layout and icon size. Its title and
 * badge views stay null, so the inherited null checks skip text and badge work.
 */
package com.telrolia.ecloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telrolia.ecloud.R;

import app.common.AppGlobals;

import androidx.core.content.ContextCompat;

public class IconBottomTab extends BottomTab {

    public IconBottomTab(Context context) {
        super(context);
    }

    /**
     * Runs from the BottomTab constructor, because super(context) reaches init through the
     * two-argument constructor with null attributes.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_icon_bottom_tab, this, true);
        // Overwrites the static icon size shared with every other tab.
        iconSize = context.getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.icon_bottom_tab_icon_size);
        iconView = findViewById(R.id.tab_icon);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
            // Defaults here are gray and black instead of white.
            normalColor = ta.getColor(R.styleable.BottomTab_normalTextColor, Color.GRAY);
            checkedColor = ta.getColor(R.styleable.BottomTab_checkedTextColor, Color.BLACK);
            // If either icon lookup throws, the rest of the try block is skipped, setChecked
            // included. The tab then keeps checked false with no icon set, and the finally block
            // still recycles the array.
            normalIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), ta.getResourceId(R.styleable.BottomTab_normalIcon, -1));
            checkedIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), ta.getResourceId(R.styleable.BottomTab_checkedIcon, -1));
            setChecked(ta.getBoolean(R.styleable.BottomTab_tabChecked, false));
        } catch (Exception e) {

        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }

    }
}
