/*
 * LoginActivity variant that uses the logo layout and refreshes WebPrefs against the application
 * after a successful login (showOrgList) and after a failed one, each time after the parent
 * handler has run. It also overrides the mode switches. The switch button's tag records the mode
 * now shown (2 for password, 1 for SMS), and the account typed so far is saved into a field for
 * the mode being left.
 */
package com.telrolia.module_login.login.logoversion;

import android.view.View;

import com.didi.drouter.annotation.Router;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.login.LoginActivity;

import app.common.AppGlobals;
import app.common.WebPrefs;

import java.util.List;

/**
 * logo 适配
 */
@Router(path = "/login/LogoEntry")
public class LogoLoginActivity extends LoginActivity {
    public String passwordModeAccount = "";
    public String smsModeAccount = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_logo_login;
    }

    @Override
    public void showOrgList(List<Login.DataBean> dataBeanList) {
        super.showOrgList(dataBeanList);
        WebPrefs webPrefs = new WebPrefs();
        webPrefs.refresh(AppGlobals.getApplication());
    }


    @Override
    public void showLoginFailed() {
        super.showLoginFailed();
        WebPrefs webPrefs = new WebPrefs();
        webPrefs.refresh(AppGlobals.getApplication());
    }

    @Override
    public void showPasswordMode() {
        switchButton.setTag(2);

        // Keeps the account typed in SMS mode as the screen turns to password mode.
        smsModeAccount = accountInput.getInput();

        switchButton.setText(getString(R.string.switch_to_sms_login));

        passwordInput.setVisibility(View.VISIBLE);
        verificationInput.setVisibility(View.GONE);
    }

    @Override
    public void showSmsMode() {
        switchButton.setTag(1);

        // Keeps the account typed in password mode as the screen turns to SMS mode.
        passwordModeAccount = accountInput.getInput();

        switchButton.setText(getString(R.string.switch_to_password_login));

        passwordInput.setVisibility(View.GONE);
        verificationInput.setVisibility(View.VISIBLE);
    }


}
