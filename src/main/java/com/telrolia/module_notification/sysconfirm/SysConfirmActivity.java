/*
 * Confirms or cancels a system login identified by a token from the launching intent's extras.
 * onCreate creates the presenter, attaches this activity as its view, binds the buttons and reads
 * the token. Clicks pass that token to the presenter's confirmLogin or cancelLogin. Results come
 * back through onLoginSuccess, which shows a toast and closes, or showError, which opens
 * ScanErrorActivity with the message and closes this screen.
 */
package com.telrolia.module_notification.sysconfirm;

import util.ScreenUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.error.ScanErrorActivity;

import confirm.SysConfirmPresenter;
import confirm.SysConfirmView;

@Router(path = "/notification/confirm")
public class SysConfirmActivity extends BaseActivity<SysConfirmPresenter> implements SysConfirmView, View.OnClickListener {
    /**
     * Set by readToken during onCreate and null before that; it becomes "" when the extras have no
     * "token" key.
     */
    public String token;

    /**
     * 读token
     */
    private void readToken() {
        Bundle bundle = getIntent().getExtras();
        token = bundle.getString("token", "");
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.cancelLogin).setOnClickListener(this);
        findViewById(R.id.id_7f0800a6).setOnClickListener(this);
    }

    @Override
    public void showError(String error) {
        Intent intent = new Intent(this, ScanErrorActivity.class);
        intent.putExtra("errorContent", error);
        startActivity(intent);
        // Finishing after starting the error screen means that pressing back from the error screen
        // does not return here.
        SysConfirmActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_7f0800a6){
            login();
        }else if(id == R.id.cancelLogin || id == R.id.closeButton){
            // The cancel request goes out before the screen leaves, and leaving does not wait for
            // any reply from the presenter.
            presenter.cancelLogin(token);
            SysConfirmActivity.this.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setupScreen(this);
        setContentView(R.layout.notice_activity_sys_confirm);
        // The presenter is created and attached before any listener is bound, so presenter is
        // non-null by the time a click can reach onClick.
        presenter = new SysConfirmPresenter();
        presenter.attachView(this);

        bindClickListeners();
        readToken();
    }

    @Override
    public void onLoginSuccess(String msg) {
        showToast("系统登录成功！");
        SysConfirmActivity.this.finish();
    }

    /**
     * 登录
     */
    public final void login() {
        presenter.confirmLogin(token);
    }
}
