/*
 * Login screen for the router path /login/mxtlogin, built on the shared LoginActivity flow, with a
 * tab bar that switches between SMS-code login and password login. initActivityViews adds both
 * tabs, routes each tab selection to showSmsMode or showPasswordMode, and then opens in SMS mode.
 * Each mode switch rewrites the title, the switch button and the visible input, and stores the
 * account typed in the mode being left. Stored web preferences are cleared after the inherited
 * handling of an organisation list or of a failed login.
 */
package com.telrolia.module_login.login.mxt;

import android.view.View;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Router;
import com.google.android.material.tabs.TabLayout;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.login.LoginActivity;

import app.common.AppGlobals;
import app.common.WebPrefs;
import util.ScreenUtils;

import java.util.List;

@Router(path = "/login/mxtlogin")
public class MxtLoginActivity extends LoginActivity {

    public TabLayout tabLayout;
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
    public void showLoginFailed() {
        super.showLoginFailed();
        new WebPrefs().clear(AppGlobals.getApplication());
    }

    @Override
    public void initActivityViews() {
        super.initActivityViews();

        tabLayout = findViewById(R.id.rcw);
        TabLayout.Tab tabSms = tabLayout.newTab().setText("短信验证登录").setTag(1);
        TabLayout.Tab tabUserPassword = tabLayout.newTab().setText("用户密码登录").setTag(2);
        tabLayout.addTab(tabSms);
        tabLayout.addTab(tabUserPassword);
        // Registered after both tabs are added. TabLayout selects the first added tab by itself,
        // and that selection never reaches this listener, so the SMS mode has to be set by the
        // explicit call at the end of this method.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are Integers boxed from 1 and 2 above, so equals(2) matches the password
                // tab; this relies on every tab carrying a tag.
                if (tab.getTag().equals(2)) {// 密码登录
                    showPasswordMode();
                } else if (tab.getTag().equals(1)) { //短信登录
                    showSmsMode();
                }
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            // Empty, so tapping the tab already shown leaves the mode and inputs untouched.
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });

        // 默认显示短信登录界面
        showSmsMode();
    }

    @Override
    public void showPasswordMode() {
        clearTip();
        titleText.setText("使用密码登录");
        switchButton.setTag(2);
        switchButton.setText("使用验证码登录");
        // Saves the account typed in SMS mode before the icon and inputs change; this method does
        // not clear the field.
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
        // Mirror of showPasswordMode. It also runs once at start-up, when it stores whatever the
        // account field holds at that moment.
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
        return R.layout.activity_mxt_login;
    }

}
