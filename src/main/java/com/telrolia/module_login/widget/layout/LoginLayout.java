/*
 * A login button with three states set by showLoading, hideLoading and disable. Each state sets
 * the visibility of the label and the spinner and then sets the enabled and pressed flags. The
 * overridden setters pass those flags to a lazily created alpha helper.
 */
package com.telrolia.module_login.widget.layout;

import alpha.AlphaViewHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.module_login.R;

/**
 * Login button with two states, a text label (tv_login_text) or a loading view
 * (pb_login_loading). Its enabled and pressed changes are passed to the alpha helper.
 */
public class LoginLayout extends FrameLayout {

    /**
     * Created on first use; go through getAlphaViewHelper, because this field can still be null.
     */
    public AlphaViewHelper alphaHelper;

    public LoginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private AlphaViewHelper getAlphaViewHelper() {
        if (null == alphaHelper) {
            alphaHelper = new AlphaViewHelper(this);
        }
        return alphaHelper;
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Set as clickable so this FrameLayout receives clicks and pressed-state changes like a
        // button.
        setClickable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.login_layout_login, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginLayout);
        String text = ta.getString(R.styleable.LoginLayout_loginText);
        TextView loginTextView = contentView.findViewById(R.id.tv_login_text);
        // Falls back to a built-in label when the loginText attribute is absent.
        loginTextView.setText(text == null ? "登录" : text);
    }

    public void showLoading() {
        findViewById(R.id.tv_login_text).setVisibility(GONE);
        findViewById(R.id.pb_login_loading).setVisibility(VISIBLE);
        setEnabled(false);
        // Loading and disabled both leave the view disabled and pressed; they differ only in which
        // child is visible. Only hideLoading clears the pressed state.
        setPressed(true);
    }

    public void hideLoading() {
        findViewById(R.id.tv_login_text).setVisibility(VISIBLE);
        findViewById(R.id.pb_login_loading).setVisibility(GONE);
        setEnabled(true);
        setPressed(false);
    }

    public void disable() {
        findViewById(R.id.tv_login_text).setVisibility(VISIBLE);
        findViewById(R.id.pb_login_loading).setVisibility(GONE);
        setEnabled(false);
        setPressed(true);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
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

}
