/*
 * A TextView that passes each pressed and enabled change on to an AlphaViewHelper right after the
 * normal state update. Two setters switch either reaction off.
 */
package com.telrolia.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import alpha.AlphaViewHelper;

/**
 * A TextView that turns half transparent while pressed or disabled.
 */
public class AlphaTextView extends AppCompatTextView {

    /**
     * Read only through getAlphaViewHelper, which creates it on first use.
     */
    private AlphaViewHelper alphaViewHelper;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // super runs first, so the view's own pressed state is already set when the helper reacts.
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled changes that happen during construction also reach the helper, because
        // getAlphaViewHelper creates it at that point.
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    /**
     * Both switches are forwarded to the helper, creating it if needed.
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
}
