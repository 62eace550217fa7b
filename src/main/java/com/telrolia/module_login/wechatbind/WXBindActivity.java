/*
 * Lets the user link a phone number to a WeChat sign-in. The user types a phone number and asks
 * for a code; a confirmation dialog runs before the presenter sends it. The login button then
 * submits the phone, the code and the "openid" and "wxCode" intent extras to the presenter. The
 * presenter answers through the view callbacks: startCountdown, onBindSuccess or onBindError. Edit
 * callbacks from the two input widgets keep the login button's state in step with what has been
 * typed.
 */
package com.telrolia.module_login.wechatbind;

import android.graphics.Color;
import util.PhoneValidator;

import V6.BindPresenter;
import V6.BindView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.router.RouterFacade;

import app.common.AppGlobals;
import app.common.RouterExtensionsKt;

import com.didi.drouter.router.Request;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.WeChatLogin;
import com.telrolia.module_login.widget.layout.InputLayout;
import com.telrolia.module_login.widget.layout.LoginLayout;
import com.telrolia.module_login.widget.layout.VerificationInputLayout;

import dialog.ConfirmDialog;

import java.util.List;

public class WXBindActivity extends BaseActivity<BindPresenter> implements BindView, View.OnClickListener,
        InputLayout.OnInputEventListener, VerificationInputLayout.OnVerificationClickListener {

    /**
     * A color resource id, not a color value; initViews turns it into a color through
     * ContextCompat before handing it to the code widget.
     */
    public int themeColor = com.telrolia.ecloudbase.R.color.base_theme_color;

    public InputLayout phoneInput;
    public VerificationInputLayout codeInput;
    public LoginLayout loginButton;

    // The login button is enabled only while a valid phone number and a code are both entered.
    private void updateLoginButton() {
        if (isPhoneValid() && hasVerificationCode()) {
            // hideLoading serves as the enable path: it shows the label, hides the spinner and
            // enables the button, while disable shows the label but leaves the button disabled.
            loginButton.hideLoading();
        } else {
            loginButton.disable();
        }
    }

    private boolean isPhoneValid() {
        String input = phoneInput.getInput();
        // getInput returns "" rather than null for empty text, so this check keeps PhoneValidator
        // from ever being called with an empty string.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        return PhoneValidator.isValid(input);
    }

    private boolean hasVerificationCode() {
        return !TextUtils.isEmpty(codeInput.getInput());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.login2_wx_bind_title));
        findViewById(R.id.btnBack).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        phoneInput = findViewById(R.id.il_phone);
        phoneInput.setOnInputEventListener(this);

        loginButton = findViewById(R.id.ll_login);
        loginButton.setOnClickListener(this);
        // The button starts disabled and stays that way until updateLoginButton sees a valid phone
        // and a non-empty code.
        loginButton.disable();

        codeInput = findViewById(R.id.vil_verification);
        codeInput.setVerificationColor(ContextCompat.getColor(AppGlobals.getApplication(), themeColor));
        codeInput.setOnGetVerificationClickListener(this);
    }

    /**
     * Confirming dismisses the dialog and then sends a code to the phone captured when the dialog
     * was built, so edits made while it is open do not change the number used. Cancelling only
     * dismisses.
     */
    public final void showBindConfirmDialog(final String phone) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.login_confirm_phone_title))
                .setMessage(String.format(getString(R.string.login_confirm_phone_message), phone))
                .setButtonColors(Color.WHITE, ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_theme_color))
                .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(com.telrolia.ecloudbase.R.string.base_confirm))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        presenter.sendVerificationCode(phone);
                    }
                }).showDialog(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        }
        // This is a separate if, not an else; the two ids differ, so at most one branch runs per
        // click.
        if (id == R.id.ll_login) {
            if (null == phoneInput.getInput()) {
                showToast("请输入手机号！");
                return;
            }
            if (null == codeInput.getInput()) {
                showToast("请输入验证码！");
                return;
            }
            // showLoading disables the button, which blocks a second submit while the request is
            // in flight. The phone field stays locked until onBindSuccess or onBindError turns it
            // back on.
            loginButton.showLoading();
            phoneInput.setInputEnable(false);
            // The activity must be started with extras; getExtras() is dereferenced directly here.
            presenter.bindPhone(phoneInput.getInput(), codeInput.getInput(), getIntent().getExtras().getString("openid"), getIntent().getExtras().getString("wxCode"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_wx_bind);
        // The presenter is attached before initViews registers any listener, so user actions can
        // only reach an attached presenter.
        presenter = new BindPresenter();
        presenter.attachView(this);

        initToolbar();
        initViews();
    }

    @Override
    public void startCountdown() {
        // While a countdown is already running, the widget ignores this call.
        codeInput.startCountdown();
    }

    @Override
    public void onBindSuccess(List<WeChatLogin.DataBean.OrgBean> orgList, String token) {
        presenter.handleBindSuccess();
        loginButton.hideLoading();
        phoneInput.setInputEnable(true);
        codeInput.setInputEnable(true);

        Bundle bundle = getIntent().getExtras();
        // The route depends on the org count. Exactly one org goes to the main entry; zero or two
        // or more go to org selection. orgList must not be null.
        if (orgList.size() == 1) {
            Request request = RouterFacade.route("/main/entry");
            if (bundle != null) {
                // The extras this screen received, including openid and wxCode, are forwarded to
                // the next screen.
                request.putExtras(bundle).start();
            } else {
                request.start();
            }
        } else {
            // Only the org-selection route is wrapped with withGreenChannel; the main entry route
            // is started as is.
            Request request = RouterExtensionsKt.withGreenChannel(RouterFacade.route("/login/orgchoice"));
            if (bundle != null) {
                request.putExtras(bundle).start();
            } else {
                request.start();
            }
        }
        // Finishing removes this screen, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    public void onBindError() {
        // Restores the button and both fields so the user can try again; the typed phone and code
        // are kept.
        loginButton.hideLoading();
        phoneInput.setInputEnable(true);
        codeInput.setInputEnable(true);
    }

    @Override
    public void onInputChanged(String input) {
        updateLoginButton();
    }

    @Override
    public void onInputCleared() {
        // Clearing the phone number also wipes the code and disables login. The clear button fires
        // onInputChanged("") before this callback, and that call already disables the button because
        // the phone is no longer valid.
        codeInput.clearInput();
        loginButton.disable();
    }

    @Override
    public void onVerificationInputChanged(String input) {
        updateLoginButton();
    }

    @Override
    public void onGetVerificationClick() {
        // The phone is validated before the dialog opens, so the presenter is only asked to send
        // codes to numbers that pass PhoneValidator.
        if (isPhoneValid()) {
            showBindConfirmDialog(phoneInput.getInput());
        } else {
            showToast(getString(R.string.login_phone_invalid));
        }
    }
}
