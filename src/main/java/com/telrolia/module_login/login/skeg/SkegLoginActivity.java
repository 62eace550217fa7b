/*
 * Login screen for the router path /login/skeglogin, layered on the shared LoginActivity flow.
 * initActivityViews adds a password tab followed by an SMS tab and routes their selection to
 * showPasswordMode or showSmsMode. It also wires one view to open a RegisterDialog and another to
 * openForgetPassword. Each mode switch resets the tip, title, switch button and visible input, and
 * stores the account typed in the mode being left. Stored web preferences are cleared after the
 * inherited organisation-list or login-failure handling.
 */
package com.telrolia.module_login.login.skeg;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Router;
import com.google.android.material.tabs.TabLayout;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.widget.view.AlphaTextView;

import app.common.AppGlobals;
import app.common.WebPrefs;
import login.register.RegisterDialog;
import util.ScreenUtils;

import java.util.List;

@Router(path = "/login/skeglogin")
public class SkegLoginActivity extends LoginActivity {

    public TabLayout tabLayout;
    public LinearLayout dialogLayout;
    public AlphaTextView forgotPasswordView;
    /**
     * 密码登录
     */
    public String passwordModeAccount = "";
    /**
     * 短信登录
     */
    public String smsModeAccount = "";

    @Override
    public void showOrgList(List<Login.DataBean> orgList) {
        super.showOrgList(orgList);
        new WebPrefs().clear(AppGlobals.getApplication());
    }

    @Override
    public void initActivityViews() {
        super.initActivityViews();


        dialogLayout = findViewById(R.id.dialog);
        // Each tap builds a new RegisterDialog through showFragmentDialog.
        dialogLayout.setOnClickListener(view -> showFragmentDialog());

        forgotPasswordView = findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(v -> openForgetPassword());

        tabLayout = findViewById(R.id.rcw);
        // Dispatch goes by tag: 2 is the password tab, 1 the SMS tab.
        TabLayout.Tab tabPassword = tabLayout.newTab().setText("账号密码登录").setTag(2);
        TabLayout.Tab tabSms = tabLayout.newTab().setText("短信验证登录").setTag(1);
        tabLayout.addTab(tabPassword);
        tabLayout.addTab(tabSms);
        // Added after both tabs, so the password tab that TabLayout selects on the first addTab
        // does not trigger a mode switch. This method itself calls neither mode method.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals(2)) {// 密码登录
                    showPasswordMode();
                } else if (tab.getTag().equals(1)) { //短信登录
                    showSmsMode();
                }
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            // Empty, so tapping the current tab again changes nothing.
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void showPasswordMode() {
        clearTip();
        titleText.setText("使用密码登录");
        switchButton.setTag(2);
        switchButton.setText("使用验证码登录");
        // Captures the account typed in SMS mode before switching. The field is not cleared here,
        // so the same text carries over.
        smsModeAccount = accountInput.getInput();
        accountInput.setIcon(R.mipmap.ic_account);
        passwordInput.setVisibility(View.VISIBLE);
        verificationInput.setVisibility(View.GONE);
    }

    @Override
    public void showSmsMode() {
        clearTip();
        titleText.setText("使用验证码登录");
        switchButton.setTag(1);
        switchButton.setText("使用密码登录");
        // Stores the account typed in password mode before the field switches to the phone icon.
        passwordModeAccount = accountInput.getInput();
        accountInput.setIcon(R.mipmap.ic_phone);
        passwordInput.setVisibility(View.GONE);
        verificationInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupStatusBar() {
        ScreenUtils.INSTANCE.setStatusBarStyle(this, true, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_skeg_login;
    }

    /**
     * Creates a fresh dialog on every call and hands it to the support fragment manager. Declared
     * final, so subclasses cannot change what the dialog view opens.
     */
    public final void showFragmentDialog() {
        RegisterDialog dialog = new RegisterDialog();
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void showLoginFailed() {
        super.showLoginFailed();
        // Wiped after the parent's failure handling, as in showOrgList.
        new WebPrefs().clear(AppGlobals.getApplication());
    }

}
