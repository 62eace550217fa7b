/*
 * Android screen for setting a new password. onCreate reads the launch extras, may close at once,
 * then must call initViews before bindListeners, because the listeners use the views that
 * initViews looks up. Two text watchers keep the shared flags newPwdValid and pwdsMatch current
 * and enable submit only when both hold. Submit sends the new password and the launch extras to
 * the presenter. On success, or when unbindPushAndLogout is invoked, the screen routes to the
 * login entry in a fresh task.
 */
package com.telrolia.module_login.modifypwd;

import modifypwd.ModifyPwdPresenter;
import modifypwd.ModifyPwdView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import app.callback.ResultCallback;
import app.common.AppGlobals;
import app.common.LoginLogReporter;
import push.PushService;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;

@Router(path = "/modify/pwd")
public class ModifyPwdActivity extends BaseActivity<ModifyPwdPresenter>
        implements ModifyPwdView {

    //标题头的title
    public TextView titleText;
    public AlphaImageButton backButton;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public AlphaImageButton clearConfirmButton;
    public AlphaImageButton clearBothButton;
    public AlphaImageButton toggleConfirmPwdButton;
    public AlphaImageButton toggleNewPwdButton;
    public AlphaTextView submitButton;
    public TextView hintText;
    public ImageView newPwdRuleIcon;
    public ImageView confirmMatchIcon;
    public String title;
    /**
     * These five launch extras are read in onCreate and passed unchanged to
     * presenter.modifyPassword on submit; when there is no bundle they stay null, or 0 for
     * tokenVersion.
     */
    public int tokenVersion;
    public String modifyApiUrl;
    public String modifySysId;
    public String cacheKey;
    public String modifyPwdType;
    /**
     * Visibility flags track whether each field shows plain text; validity flags are written only
     * by the text watchers and read by the submit button.
     */
    public boolean newPwdVisible = false;
    public boolean confirmPwdVisible = false;
    public boolean newPwdValid = false;
    public boolean pwdsMatch = false;
    public boolean initialPwd = false;

    /**
     * All listeners share the flags above. Because the fields are checked only in the watchers,
     * every path that changes text goes through them, including the clear buttons.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The clear and toggle buttons for the new password appear only while this field has focus
        // and holds text; losing focus hides them whatever the text.
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(newPwdEdit.getText())) {
                        setToggleImage(toggleNewPwdButton, newPwdVisible);
                        clearBothButton.setVisibility(View.VISIBLE);
                        toggleNewPwdButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearBothButton.setVisibility(View.GONE);
                    toggleNewPwdButton.setVisibility(View.GONE);
                }
            }
        });

        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(confirmPwdEdit.getText())) {
                        setToggleImage(toggleConfirmPwdButton, confirmPwdVisible);
                        clearConfirmButton.setVisibility(View.VISIBLE);
                        toggleConfirmPwdButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                    toggleConfirmPwdButton.setVisibility(View.GONE);
                }
            }
        });

        // For this field, onTextChanged runs before afterTextChanged, so newPwdValid is already
        // updated when afterTextChanged computes the submit state.
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    clearBothButton.setVisibility(View.VISIBLE);
                    toggleNewPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearBothButton.setVisibility(View.GONE);
                    toggleNewPwdButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(charSequence)) {
                    // The rule shown in the hint is only display text; acceptance is decided
                    // solely by presenter.checkPwdRule.
                    newPwdValid = presenter.checkPwdRule(charSequence.toString());
                    if (newPwdValid) {
                        newPwdRuleIcon.setImageResource(R.mipmap.ic_check_pass);
                    } else {
                        newPwdRuleIcon.setImageResource(R.mipmap.ic_check_fail);
                    }
                } else {
                    newPwdValid = false;
                    newPwdRuleIcon.setImageResource(R.mipmap.ic_check_fail);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match check is repeated in both watchers so that editing either field
                // re-evaluates it. Example: new "Abc12345!" with confirm "Abc12345" gives
                // pwdsMatch false; typing "!" into confirm makes it true, and submit is enabled if
                // checkPwdRule accepted the new password.
                if (TextUtils.isEmpty(confirmPwdEdit.getText()) || TextUtils.isEmpty(editable)) {
                    pwdsMatch = false;
                    confirmMatchIcon.setImageResource(R.mipmap.ic_check_fail);
                } else {
                    pwdsMatch = newPwdEdit.getText().toString()
                            .equals(confirmPwdEdit.getText().toString());
                    if (pwdsMatch) {
                        confirmMatchIcon.setImageResource(R.mipmap.ic_check_pass);
                    } else {
                        confirmMatchIcon.setImageResource(R.mipmap.ic_check_fail);
                    }
                }

                // The submit state is recomputed on every edit, so clearing either field disables
                // the button.
                submitButton.setEnabled(pwdsMatch && newPwdValid);
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                    toggleConfirmPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                    toggleConfirmPwdButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(newPwdEdit.getText()) || TextUtils.isEmpty(editable)) {
                    pwdsMatch = false;
                    confirmMatchIcon.setImageResource(R.mipmap.ic_check_fail);
                } else {
                    pwdsMatch = newPwdEdit.getText().toString()
                            .equals(confirmPwdEdit.getText().toString());
                    if (pwdsMatch) {
                        confirmMatchIcon.setImageResource(R.mipmap.ic_check_pass);
                    } else {
                        confirmMatchIcon.setImageResource(R.mipmap.ic_check_fail);
                    }
                }
                submitButton.setEnabled(pwdsMatch && newPwdValid);
            }
        });

        // Although it sits beside the new password field, this button clears both fields; each
        // setText("") fires its watcher, which resets pwdsMatch and disables submit.
        clearBothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPwdEdit.setText("");
                confirmPwdEdit.setText("");
                newPwdVisible = false;
                confirmPwdVisible = false;
                setToggleImage(toggleNewPwdButton, false);
                setToggleImage(toggleConfirmPwdButton, false);
                // Input types are forced back to hidden to match the reset visibility flags and
                // icons.
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        toggleNewPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set to the state being switched to, then the flag is flipped last,
                // so the if-branch reads the old state.
                setToggleImage(toggleNewPwdButton, !newPwdVisible);
                if (!newPwdVisible) {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor to the end after the input type change, so typing continues
                // after the existing text.
                newPwdEdit.setSelection(newPwdEdit.getText().length());
                newPwdVisible = !newPwdVisible;
            }
        });

        // Only the confirm field is cleared; its watcher then marks the passwords as not matching.
        clearConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPwdEdit.setText("");
                confirmPwdVisible = false;
                setToggleImage(toggleConfirmPwdButton, false);
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        toggleConfirmPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToggleImage(toggleConfirmPwdButton, !confirmPwdVisible);
                if (!confirmPwdVisible) {
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                confirmPwdVisible = !confirmPwdVisible;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are checked again because the enabled state is changed only by the
                // watchers, so before any typing the button keeps whatever state the layout gives
                // it.
                if (newPwdValid) {
                    if (pwdsMatch) {
                        // Only the new password text is sent; the confirm text has served only for
                        // the match check.
                        presenter.modifyPassword(tokenVersion, modifyApiUrl, modifySysId
                                , cacheKey, newPwdEdit.getText().toString(), modifyPwdType, initialPwd);
                    } else {
                        showToast("两次输入的密码不一致");
                    }
                } else {
                    showToast("输入的密码不符合要求");
                }
            }
        });
    }

    /**
     * Must run after setContentView and before bindListeners, since every listener dereferences
     * these views.
     */
    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_back);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_confirm_pwd);
        clearConfirmButton = findViewById(R.id.btn_clear_confirm);
        clearBothButton = findViewById(R.id.btn_clear_both);
        toggleConfirmPwdButton = findViewById(R.id.btn_toggle_confirm_pwd);
        toggleNewPwdButton = findViewById(R.id.btn_toggle_new_pwd);
        submitButton = findViewById(R.id.btn_submit);
        hintText = findViewById(R.id.tv_hint);
        newPwdRuleIcon = findViewById(R.id.iv_new_pwd_rule);
        confirmMatchIcon = findViewById(R.id.iv_confirm_match);

        hintText.setText("8位字符以上，含大小写字母，数字，特殊字符中三种及以上");
        // Both fields start hidden, which matches the initial false visibility flags.
        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // An empty or missing title extra leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * 设置显示密码还是隐藏密码的图标
     *
     * @param pwdVisible true显示 false隐藏
     */
    private void setToggleImage(AlphaImageButton toggleImage, boolean pwdVisible) {
        if (pwdVisible) {
            toggleImage.setImageResource(R.mipmap.ic_pwd_visible);
        } else {
            toggleImage.setImageResource(R.mipmap.ic_pwd_hidden);
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Starts the login entry with NEW_TASK and CLEAR_TASK, so earlier screens are dropped from the
     * back stack, then finishes this screen.
     */
    @Override
    public void onModifySuccess() {
        showToast("密码修成功，请重新登录！");
        RouterFacade.route("/login/entry").putExtra("router_start_activity_flags"
                , Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        // The presenter is created and attached before any listener can call it, since initViews
        // and bindListeners run later in this method.
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialPwd = bundle.getBoolean("initialPwd",false);
            cacheKey = bundle.getString("cacheKey","");
            title = bundle.getString("title","");
            // A missing modifyPwdType defaults to "0"; cacheKey and title default to empty strings
            // rather than null.
            modifyPwdType = bundle.getString("modifyPwdType","0");
            modifyApiUrl = bundle.getString("modifyApiUrl");
            modifySysId = bundle.getString("modifySysId");
            tokenVersion = bundle.getInt("tokenVersion");
        }

        // For an initial-password change, cacheKey and a non-empty modifyPwdType are required;
        // without them the screen closes before any view is set up. When there is no bundle,
        // initialPwd stays false and this check passes.
        if (initialPwd&&(TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(modifyPwdType))) {
            finish();
            return;
        }

        initViews();
        bindListeners();
    }

    /**
     * 推送服务回调后退出登录
     */
    @Override
    public void unbindPushAndLogout() {
        // Looks up the push service by its router alias; logout follows either callback, so an
        // unbind failure never blocks signing out.
        PushService pushService = RouterFacade.getService(PushService.class)
                .setAlias("/main/pushservice").getService();
        pushService.unbindPush(new ResultCallback() {

            @Override
            public void onError(String error) {
                logout();
            }

            @Override
            public void onComplete() {
                logout();
            }
        });
    }

    public final void logout() {
        // Reports the event with argument 0 on the thread pool, so the report does not hold up the
        // rest of logout.
        ThreadPoolManager.getInstance().execute(() -> LoginLogReporter.getInstance().logLogin(0));

        // When no account provider is registered, the local logout step is skipped but the dialog
        // is still dismissed and the login entry still opens.
        IAccountProvider iAccountProvider = AppGlobals.getAccountProvider();
        if (iAccountProvider != null) {
            iAccountProvider.logout();
        }
        dismissLoadingDialog();
        // Routes to the login entry with the same task-clearing flags as onModifySuccess.
        RouterFacade.route("/login/entry").putExtra("router_start_activity_flags"
                , Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }
}
