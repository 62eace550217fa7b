/*
 * A verification code field paired with a get-code button that counts down after use. Text edits
 * go to the listener as onVerificationInputChanged, and button clicks go to it as
 * onGetVerificationClick. startCountdown unbinds and greys the button, then ticks once a second on
 * the io scheduler and updates the label on the main thread. When the count reaches 0,
 * resetVerifyButton rebinds the button. countdownDisposable is the shared state that marks a
 * countdown as running; detaching the view disposes it and restores the button.
 */
package com.telrolia.module_login.widget.layout;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrolia.module_login.R;
import com.telrolia.widget.view.AlphaTextView;

import app.common.AppGlobals;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

public class VerificationInputLayout extends FrameLayout implements View.OnClickListener, TextWatcher {

    public OnVerificationClickListener listener;
    /**
     * When this is non-null and not disposed, a countdown is running; startCountdown and
     * onDetachedFromWindow both check it.
     */
    public Disposable countdownDisposable;
    public AlphaTextView verifyButton;
    public int countSec = 60;
    /**
     * The default comes from a resource in initView, and setVerificationColor can replace it.
     * resetVerifyButton reapplies it after each countdown.
     */
    public int verifyColor = 0;
    public EditText codeEdit;

    public interface OnVerificationClickListener {
        void onVerificationInputChanged(String input);

        void onGetVerificationClick();
    }

    public VerificationInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        verifyColor = ContextCompat.getColor(context, R.color.login_verification_color);
        LayoutInflater.from(context).inflate(R.layout.login_layout_verification_input, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationInputLayout);

        String hint = ta.getString(R.styleable.VerificationInputLayout_verification_input_hint);
        int hintColor = ta.getColor(R.styleable.VerificationInputLayout_verification_input_hintColor, Color.parseColor("#a3a3a3"));
        int textColor = ta.getColor(R.styleable.VerificationInputLayout_verification_input_color, Color.parseColor("#000000"));
        // -1 is a sentinel; setTextSize runs only for a positive value.
        float textSize = ta.getDimension(R.styleable.VerificationInputLayout_verification_input_textSize, -1);

        boolean hideTitleAndIcon = ta.getBoolean(R.styleable.VerificationInputLayout_verification_input_hideTitleAndIcon, false);
        int icon = ta.getResourceId(R.styleable.VerificationInputLayout_verification_input_icon, -1);
        // There are three cases: hiding removes both the title and the icon; otherwise an icon id
        // shows only the icon; with no icon, only the title is shown.
        if (hideTitleAndIcon) {
            findViewById(R.id.tv_input_title).setVisibility(GONE);
            findViewById(R.id.iv_input_icon).setVisibility(GONE);
        } else if (icon > 0) {
            findViewById(R.id.tv_input_title).setVisibility(GONE);
            ImageView ivIcon = findViewById(R.id.iv_input_icon);
            ivIcon.setVisibility(VISIBLE);
            ivIcon.setImageResource(icon);
        } else {
            findViewById(R.id.iv_input_icon).setVisibility(GONE);
            findViewById(R.id.tv_input_title).setVisibility(VISIBLE);
        }
        codeEdit = findViewById(R.id.et_input);
        // Without the hint attribute, the layout's own hint stays.
        if (!TextUtils.isEmpty(hint)) {
            codeEdit.setHint(hint);
        }
        codeEdit.setHintTextColor(hintColor);
        codeEdit.setTextColor(textColor);
        if (textSize > 0) {
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The field is always numeric, and no attribute overrides this.
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        verifyButton = findViewById(R.id.tv_get_verification);
        bindListeners();
        ta.recycle();
    }

    public final void resetVerifyButton() {
        // Rebinds the click handler that startCountdown removed. Using verifyColor means a custom
        // color set earlier comes back after the countdown.
        verifyButton.setOnClickListener(VerificationInputLayout.this);
        verifyButton.setChangeAlphaWhenPress(true);
        verifyButton.setTextColor(verifyColor);
        verifyButton.setText(getContext().getResources().getString(R.string.login_get_verification));
    }

    public final void bindListeners() {
        verifyButton.setOnClickListener(this);
        ((EditText) findViewById(R.id.et_input)).addTextChangedListener(this);
    }

    public String getInput() {
        // This looks the field up by id, which is the same view as codeEdit. It returns "" for
        // empty text, never null.
        Editable text = ((EditText) findViewById(R.id.et_input)).getText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.toString();
    }

    /**
     * setText(null) runs afterTextChanged, so the listener receives "".
     */
    public void clearInput() {
        ((EditText) findViewById(R.id.et_input)).setText(null);
    }

    public void setInput(String input) {
        ((EditText) findViewById(R.id.et_input)).setText(input);
    }

    public void setInputEnable(boolean enable) {
        // Only the text field is disabled; the get-code button stays clickable.
        findViewById(R.id.et_input).setEnabled(enable);
    }

    public void setOnGetVerificationClickListener(OnVerificationClickListener listener) {
        this.listener = listener;
    }

    // Disables the button and ticks once a second from countSec down to 0, then restores it.
    public void startCountdown() {
        // A call made while a countdown runs is ignored, so repeated calls do not stack timers.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            return;
        }
        verifyButton.setOnClickListener(null);
        verifyButton.setChangeAlphaWhenPress(false);
        verifyButton.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.text_inactive));

        final int total = countSec;
        // An initial delay of 0 emits tick 0 at once, and take(total + 1) keeps ticks 0 through
        // total. With 60, that is 61 emissions, about 60 seconds apart from first to last.
        countdownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .take(total + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) throws Exception {
                        // Tick n shows countSec - n. With countSec 60 the button reads 60, 59, …
                        // down to 0. countSec is read once at start, so changing it during a
                        // countdown takes effect on the next one.
                        return total - tick;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsLeft) throws Exception {
                        // Label updates arrive on the main thread because of observeOn above.
                        if (null != verifyButton) {
                            verifyButton.setText(String.format(getContext().getString(R.string.login_verification_countdown), secondsLeft + ""));
                        }
                        // The last emission, 0, restores the button. With countSec 0, that is the
                        // only emission, so the button resets right away.
                        if (secondsLeft <= 0) {
                            resetVerifyButton();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_verification) {
            if (listener != null) {
                listener.onGetVerificationClick();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownDisposable != null) {
            boolean running = !countdownDisposable.isDisposed();
            countdownDisposable.dispose();
            // The button is reset only if the countdown was still running, which leaves the
            // get-code button clickable if the view is attached again.
            if (running) {
                resetVerifyButton();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null == listener) {
            return;
        }
        // The listener receives "" rather than null for empty text.
        listener.onVerificationInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
    }

    public void setVerificationColor(int color) {
        this.verifyColor = color;
        // The color is applied to the button at once, as well as on each later resetVerifyButton.
        verifyButton.setTextColor(verifyColor);
    }

    public void setCountSec(int countSec) {
        this.countSec = countSec;
    }
}
