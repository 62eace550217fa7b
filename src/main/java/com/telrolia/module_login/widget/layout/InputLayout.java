/*
 * A labelled text field that shows a clear button and, in password mode, a visibility toggle.
 * initView inflates the layout and applies the XML attributes: hint, colors, text size, icon,
 * length limit and input mode. The view then registers itself as the field's text watcher, focus
 * listener and click listener. afterTextChanged and onFocusChange together control the clear
 * button, which appears only while the field is focused and holds text, and the toggle, which
 * appears for mode 2. Each edit is reported to a single OnInputEventListener as a non-null string.
 */
package com.telrolia.module_login.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_login.R;
import com.telrolia.widget.view.AlphaImageButton;

public class InputLayout extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * 0 means plain text and is the default; initView sets this once. Only value 2 affects whether
     * the toggle is shown.
     */
    public int inputMode = 0;

    public AlphaImageButton passwordToggle;
    public ImageView clearButton;
    public EditText editText;

    /**
     * A single listener; while it is null, edits only update the buttons' visibility.
     */
    public OnInputEventListener listener;

    public interface OnInputEventListener {
        void onInputChanged(String input);

        void onInputCleared();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.login_layout_input, this, true);

        // Every attribute, including input_mode read further down, must be read before the recycle
        // at the end of initView.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);

        String iconTitle = ta.getString(R.styleable.InputLayout_input_iconTitle);
        String hint = ta.getString(R.styleable.InputLayout_input_hint);
        int hintColor = ta.getColor(R.styleable.InputLayout_input_hintColor, Color.parseColor("#a3a3a3"));
        int textColor = ta.getColor(R.styleable.InputLayout_input_color, Color.parseColor("#000000"));
        // -1 is a sentinel; setTextSize runs only for a positive value, so without the attribute
        // the layout's own size stays.
        float textSize = ta.getDimension(R.styleable.InputLayout_input_textSize, -1);
        // -1 means no icon attribute, and the icon view then keeps whatever visibility the layout
        // gives it.
        int icon = ta.getResourceId(R.styleable.InputLayout_input_icon, -1);
        // 0 means no length limit is added.
        int maxLength = ta.getInt(R.styleable.InputLayout_input_maxLength, 0);

        TextView title = findViewById(R.id.tv_input_title);
        if (!TextUtils.isEmpty(iconTitle)) {
            title.setVisibility(VISIBLE);
            title.setText(iconTitle);
        } else {
            title.setVisibility(GONE);
        }
        if (icon > 0) {
            ImageView ivIcon = findViewById(R.id.iv_input_icon);
            ivIcon.setVisibility(VISIBLE);
            ivIcon.setImageResource(icon);
        }

        editText = findViewById(R.id.et_input);
        editText.setHint(hint);
        editText.setHintTextColor(hintColor);
        editText.setTextColor(textColor);
        if (textSize > 0) {
            // getDimension already returns pixels, so the size is set in PX to avoid scaling it a
            // second time.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Appends a length limit to any filters the EditText already has.
        if (maxLength > 0) {
            InputFilter[] filters = editText.getFilters();
            InputFilter[] newFilters;
            if (filters != null) {
                // With one existing filter, the new array holds two entries, and the LengthFilter
                // goes at index 1, after the existing ones.
                newFilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(maxLength);
            } else {
                newFilters = new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)
                };
            }
            editText.setFilters(newFilters);
        }

        // 1: numeric input, 2: password input with a visibility toggle
        inputMode = ta.getInt(R.styleable.InputLayout_input_mode, 0);
        // Any mode other than 1 or 2 leaves the input type the layout defines.
        if (inputMode == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputMode == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        clearButton = findViewById(R.id.iv_input_clear);
        passwordToggle = findViewById(R.id.ib_password_toggle);
        // bindListeners needs editText, clearButton and passwordToggle to be already looked up, so
        // it must come after the findViewById calls.
        bindListeners();
        ta.recycle();
    }

    public final void bindListeners() {
        clearButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    /**
     * This replaces the input type but leaves inputMode unchanged, so toggle visibility still
     * follows the XML mode.
     */
    public void setInputType(int inputType) {
        if (editText != null) {
            editText.setInputType(inputType);
        }
    }

    /**
     * Returns "" for empty text, never null.
     */
    public String getInput() {
        Editable text = editText.getText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.toString();
    }

    public void setInput(String input) {
        editText.setText(input);
        if (!TextUtils.isEmpty(input)) {
            // The caret moves to the end only for non-empty text. setText also runs
            // afterTextChanged, so the listener is told about the new value.
            editText.setSelection(input.length());
        }
    }

    public void setInputEnable(boolean enable) {
        // Only the EditText is disabled; the clear and toggle buttons keep their click handling.
        editText.setEnabled(enable);
    }

    public void setIcon(int icon) {
        // Unlike initView, this shows the icon for any id it is given.
        ImageView ivIcon = findViewById(R.id.iv_input_icon);
        if (ivIcon != null) {
            ivIcon.setVisibility(VISIBLE);
            ivIcon.setImageResource(icon);
        }
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnInputEventListener(OnInputEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_input_clear) {
            ((EditText) findViewById(R.id.et_input)).setText(null);
            // setText(null) has already run afterTextChanged, which hides the clear button and
            // reports "" to the listener, before onInputCleared fires.
            if (listener != null) {
                listener.onInputCleared();
            }
        } else if (v.getId() == R.id.ib_password_toggle) {
            togglePasswordVisibility();
        }
    }

    // The toggle's tag holds whether the password is currently shown.
    public final void togglePasswordVisibility() {
        Object tag = passwordToggle.getTag();
        // A null tag means the toggle has never been used and counts as hidden, so the first click
        // reveals the password.
        if (tag != null && (Boolean) tag) {
            passwordToggle.setImageResource(R.mipmap.login_ic_pwd_hidden);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggle.setTag(false);
            // After each input-type change the caret is moved back to the end of the text.
            editText.setSelection(editText.getText().length());
        } else {
            passwordToggle.setImageResource(R.mipmap.login_ic_pwd_visible);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.setTag(true);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The toggle is shown here for mode 2 but is never hidden when the text becomes empty;
        // only losing focus hides it.
        if (editText.hasFocus() && !TextUtils.isEmpty(s)) {
            clearButton.setVisibility(VISIBLE);
            if (inputMode == 2) {
                passwordToggle.setVisibility(VISIBLE);
            }
        } else {
            clearButton.setVisibility(GONE);
        }
        if (null == listener) {
            return;
        }
        listener.onInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the toggle in mode 2 even when the field is empty, and shows the
        // clear button only if there is text. Losing focus hides both.
        if (hasFocus) {
            if (TextUtils.isEmpty(editText.getText())) {
                clearButton.setVisibility(GONE);
            } else {
                clearButton.setVisibility(VISIBLE);
            }
            if (inputMode == 2) {
                passwordToggle.setVisibility(VISIBLE);
            }
        } else {
            clearButton.setVisibility(GONE);
            passwordToggle.setVisibility(GONE);
        }
    }
}
