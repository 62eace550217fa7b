/*
 * An image button that passes each pressed and enabled change on to an AlphaViewHelper right after
 * the normal state update. Unlike the other two alpha views, it offers no setters for switching
 * either reaction off.
 */
package com.telrolia.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import alpha.AlphaViewHelper;

/**
 * An image button that turns half transparent while pressed or disabled.
 */
public class AlphaImageButton extends AppCompatImageButton {

    /**
     * Read only through getAlphaViewHelper, which creates it on first use.
     */
    private AlphaViewHelper alphaViewHelper;

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Created on first use, since the super constructor may already call setEnabled.
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // super runs first, so the helper reacts to a state the view already holds.
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Changes made during construction also reach the helper, because it is created on demand.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }
}
