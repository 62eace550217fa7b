/*
 * Verifies a device change by SMS code. It parses an Org.DataBean from the JSON extra
 * deviceVerifySysConfig, shows its phone number, and sends code requests and submissions through
 * ChangePhonePresenter. The presenter answers through the ChangePhoneView callbacks below:
 * onCodeSent starts the countdown, updateCountdown drives the resend button, and showOrgList or
 * showLoginError end the screen by routing to the main or login entry. The isSending flag is
 * shared by the resend click handler and those callbacks so that no new code is sent while a
 * countdown runs.
 */
package com.telrolia.module_login.deviceverify;

import login.ui.ChangePhonePresenter;
import login.ui.ChangePhoneView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.AppGlobals;
import app.router.RouterFacade;
import bridge.ModuleBridgeDispatcher;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Request;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备修改验证页面
 */
@Router(path = "/login/deviceVerify")
public class DeviceVerifyActivity extends BaseActivity<ChangePhonePresenter> implements ChangePhoneView {

    /**
     * Raw JSON taken from the launching intent; it stays empty when the extra is missing, and
     * onCreate then closes the screen.
     */
    public String configJson = "";

    /**
     * Parsed from configJson in onCreate; its phone is the number shown on screen, the number a
     * code is sent to, and the number submitted with the code.
     */
    public Org.DataBean deviceData = null;

    public AlphaImageButton closeButton;
    public TextView phoneTextView;
    public EditText codeEditText;
    public AlphaImageButton clearButton;

    public AlphaTextView resendButton;
    public AlphaTextView submitButton;

    /**
     * Set true in onCodeSent and back to false only when updateCountdown reports the button
     * enabled; while it is true, resend clicks do nothing.
     */
    public final AtomicBoolean isSending = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_verify);

        // The presenter is attached before any listener is bound, so every click handler below can
        // call it.
        presenter = new ChangePhonePresenter();
        presenter.attachView(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            configJson = bundle.getString("deviceVerifySysConfig", "");
        }

        // Views and listeners are set up only when a config is present; with an empty config the
        // screen shows an error toast and finishes without touching any view.
        if (!TextUtils.isEmpty(configJson)) {
            deviceData = new Gson().fromJson(configJson, Org.DataBean.class);
            initViews();
            bindListeners();
        } else {
            showToast("非法参数！");
            finish();
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.btn_close);
        phoneTextView = findViewById(R.id.tv_phone);
        codeEditText = findViewById(R.id.et_code);
        clearButton = findViewById(R.id.btn_clear);
        resendButton = findViewById(R.id.tv_send_code);
        submitButton = findViewById(R.id.tv_submit);

        // The stored phone goes through AppGlobals.unscrambleNumber for display only; the
        // presenter calls below get the raw value.
        phoneTextView.setText(AppGlobals.unscrambleNumber(deviceData.getPhone()));
    }

    private void bindListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceVerifyActivity.this.finish();
            }
        });

        // The clear button follows both focus and content: it hides on blur, and on focus it shows
        // only if text is already present.
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(codeEditText.getText().toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables submit and hides clear, so deleting the last character of
                // the code locks submission again.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEditText.setText("");
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only when no countdown is running and the phone is
                // non-empty.
                if (!isSending.get()) {
                    if (!TextUtils.isEmpty(deviceData.getPhone())) {
                        presenter.sendVerifyCode(deviceData.getPhone());
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and code are checked again at click time, and deviceData is passed along
                // so the presenter can finish the device change and the login.
                if (!TextUtils.isEmpty(deviceData.getPhone()) && !TextUtils.isEmpty(codeEditText.getText())) {
                    presenter.loginWithCode(deviceData.getPhone(), codeEditText.getText().toString(),deviceData);
                }
            }
        });


    }

    /**
     * Device change succeeded but the follow-up login failed: the login entry is started with the
     * original extras forwarded and NEW_TASK | CLEAR_TASK flags, then this screen finishes.
     */
    @Override
    public void showLoginError() {
        dismissLoadingDialog();
        showToast("设备修改成功，但是登录失败，请重新登录!");
        Bundle bundle = getIntent().getExtras();
        Request request = RouterFacade.route("/login/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            request.putExtras(bundle).start();
        } else {
            request.start();
        }

        finish();
    }

    /**
     * Success path: dataBeanList is not read. Login success is announced through
     * ModuleBridgeDispatcher, the main entry is started with the same extras and task-clearing
     * flags, and this activity finishes.
     */
    @Override
    public void showOrgList(List<Login.DataBean> dataBeanList) {
        ModuleBridgeDispatcher.INSTANCE.notifyLoginSuccess();

        Bundle bundle = getIntent().getExtras();
        Request request = RouterFacade.route("/main/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            request.putExtras(bundle).start();
        } else {
            request.start();
        }

        finish();

    }

    @Override
    public void showChangePhoneError() {
        dismissLoadingDialog();
        showMessageDialog("验证失败，请重试！");
    }

    /**
     * The presenter calls this on each countdown tick. When enabled is true the countdown is over,
     * so isSending is cleared and the active color is restored; when it is false isSending keeps
     * its value and the text is greyed.
     */
    @Override
    public void updateCountdown(String text, boolean enabled) {
        resendButton.setText(text);
        if (enabled) {
            isSending.set(false);
            resendButton.setTextColor(ContextCompat.getColor(this, com.telrolia.ecloudbase.R.color.text_active));
        } else {
            resendButton.setTextColor(ContextCompat.getColor(this, com.telrolia.ecloudbase.R.color.text_inactive));
        }
    }

    @Override
    public void showMessage(String msg) {
        showMessageDialog(msg);
    }

    /**
     * isSending is set before the countdown starts, so the resend button is blocked from this
     * point on.
     */
    @Override
    public void onCodeSent() {
        isSending.set(true);

        presenter.startCountdown();

        dismissLoadingDialog();
    }

}
