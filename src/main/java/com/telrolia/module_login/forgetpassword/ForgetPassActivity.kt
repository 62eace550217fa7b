/*
 * Runs a three-step password reset screen: verify a phone number with an SMS code, pick an
 * organization and enter the new password twice, then show a completion page. The three steps are
 * view groups in one layout, and the presenter callbacks switch which group is visible.
 * onLoginSuccess stores the phone number and asks for the organization list, which fills the
 * spinner through showOrgs. The reset button reads the password flags kept up to date by the text
 * watchers and sends the stored cache key, phone and chosen organization to the presenter. The
 * presenter must be attached before the listeners are bound.
 */
package com.telrolia.module_login.forgetpassword

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.login.password.PasswordPresenter
import app.login.password.PasswordView
import app.common.AppGlobals
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.module_login.R
import com.telrolia.ecloudbase.api.bean.Org
import com.telrolia.module_login.widget.layout.VerificationInputLayout
import com.telrolia.widget.view.AlphaImageButton
import com.telrolia.widget.view.AlphaTextView
import dialog.ConfirmDialog
import util.PhoneValidator
import androidx.core.content.ContextCompat
import password.OrgAdapter

class ForgetPassActivity : BaseActivity<PasswordPresenter>(), PasswordView {

    // 密码显示
    private var mNewPwdVisible = false
    /**
     * These flags record whether each field currently shows plain text. The toggle handlers flip
     * them only after switching the input type, so inside a handler the flag still holds the old
     * state.
     */
    private var mConfirmPwdVisible = false

    /**
     * Both flags are recomputed by checkPasswordInput on every edit to either password field, and
     * read only by the reset button handler.
     */
    private var mPasswordValid = false
    private var mPasswordSame = false

    /**
     * Holds the phone number captured at onLoginSuccess, not the live field, so organization
     * loading and the reset use the number that passed verification.
     */
    private var mPhone = ""
    /**
     * Set by saveCacheKey, with null stored as an empty string, and passed unchanged to
     * changePassword.
     */
    private var mCacheKey = ""

    private lateinit var btnForgetPasswordBack: AlphaImageButton
    private lateinit var ivAuth: ImageView
    private lateinit var ivFrontArrow: ImageView
    private lateinit var ivPwd: ImageView
    private lateinit var ivBehindArrow: ImageView
    private lateinit var ivDone: ImageView
    private lateinit var tvAuth: TextView
    private lateinit var tvPwd: TextView
    private lateinit var tvDone: TextView
    private lateinit var groupAuth: Group
    private lateinit var groupPwd: Group
    private lateinit var groupComplete: Group
    private lateinit var etPhone: EditText
    private lateinit var etVerify: VerificationInputLayout
    private lateinit var btnAuthNext: AlphaTextView
    private lateinit var spinnerOrg: Spinner
    private lateinit var etNewPwd: EditText
    private lateinit var etConfirmPwd: EditText
    private lateinit var ivShowNewPwd: AlphaImageButton
    private lateinit var ivShowConfirmPwd: AlphaImageButton
    private lateinit var btnPwdNext: AlphaTextView
    private lateinit var btnCompleteLogin: AlphaTextView

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and every
     * lateinit field here throws if read before it is assigned.
     */
    private fun bindViews() {
        btnForgetPasswordBack = findViewById(R.id.btnForgetPasswordBack)
        ivAuth = findViewById(R.id.ivAuth)
        ivFrontArrow = findViewById(R.id.ivFrontArrow)
        ivPwd = findViewById(R.id.ivPwd)
        ivBehindArrow = findViewById(R.id.ivBehindArrow)
        ivDone = findViewById(R.id.ivDone)
        tvAuth = findViewById(R.id.tvAuth)
        tvPwd = findViewById(R.id.tvPwd)
        tvDone = findViewById(R.id.tvDone)
        groupAuth = findViewById(R.id.groupAuth)
        groupPwd = findViewById(R.id.groupPwd)
        groupComplete = findViewById(R.id.groupComplete)

        // 身份验证
        etPhone = findViewById(R.id.etPhone)
        etVerify = findViewById(R.id.etVerify)
        btnAuthNext = findViewById(R.id.btnAuthNext)

        // 选择机构
        spinnerOrg = findViewById(R.id.spinnerOrg)
        etNewPwd = findViewById(R.id.etNewPwd)
        etConfirmPwd = findViewById(R.id.etConfirmPwd)
        ivShowNewPwd = findViewById(R.id.ivShowNewPwd)
        ivShowConfirmPwd = findViewById(R.id.ivShowConfirmPwd)
        btnPwdNext = findViewById(R.id.btnPwdNext)

        // 修改成功
        btnCompleteLogin = findViewById(R.id.btnCompleteLogin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pass)

        // The presenter is attached before listeners are bound, since their handlers call
        // presenter.
        presenter = PasswordPresenter().also { it.attachView(this) }
        // Views are bound before listeners because bindListeners dereferences the lateinit view
        // fields.
        bindViews()
        bindListeners()
    }

    private fun bindListeners() {
        // 返回按钮
        btnForgetPasswordBack.setOnClickListener {
            finish()
        }

        // 返回登录
        btnCompleteLogin.setOnClickListener {
            finish()
        }

        // 输入帐号
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The auth button's enabled state is re-evaluated on each phone edit and each code
                // edit.
                updateAuthButton()
            }
        })
        etVerify.setOnGetVerificationClickListener(object :
            VerificationInputLayout.OnVerificationClickListener {
            override fun onVerificationInputChanged(input: String?) {
                updateAuthButton()
            }

            override fun onGetVerificationClick() {
                // An invalid phone number shows a tip and requests no SMS; a valid one goes
                // through a confirmation dialog first.
                if (checkPhoneInput()) {
                    openSmsDialog(etPhone.text.toString())
                } else {
                    showMessageDialog(getString(R.string.phone_invalid_tip))
                }
            }
        })
        btnAuthNext.setOnClickListener {
            presenter.login(etPhone.text.toString(), etVerify.input)
        }

        // 重置密码
        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The eye toggle is hidden while the field is empty.
                if (s.isNullOrEmpty()) {
                    ivShowNewPwd.visibility = View.GONE
                } else {
                    ivShowNewPwd.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Either field can change the match result, so both watchers recompute both flags.
                checkPasswordInput()
            }
        })
        etConfirmPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    ivShowConfirmPwd.visibility = View.GONE
                } else {
                    ivShowConfirmPwd.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                checkPasswordInput()
            }
        })
        btnPwdNext.setOnClickListener {
            // 未加载到机构
            if (spinnerOrg.adapter == null || spinnerOrg.adapter?.count ?: 0 <= 0) {
                showMessageDialog("未选择机构！")
                return@setOnClickListener
            }
            when {
                !mPasswordSame -> showMessageDialog("确认密码错误")
                mPasswordValid -> submitReset() // 新密码相同且符合规则
                else -> showMessageDialog("8位字符以上，含大小写字母，数字，特殊字符中三种及以上")
            }
        }

        // 切换显示密码
        ivShowNewPwd.setOnClickListener {
            // setPwdVisibility gets the negated old state. If the field is hidden (false), this
            // shows the open-eye icon and switches to a visible input type.
            setPwdVisibility(ivShowNewPwd, !mNewPwdVisible)
            if (!mNewPwdVisible) {
                etNewPwd.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                etNewPwd.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
            // Puts the caret back at the end of the text after the input type changes.
            etNewPwd.setSelection(etNewPwd.text.length)
            mNewPwdVisible = !mNewPwdVisible
        }
        // Works the same way as the new-password toggle, but for the confirmation field and its
        // own flag.
        ivShowConfirmPwd.setOnClickListener {
            setPwdVisibility(ivShowConfirmPwd, !mConfirmPwdVisible)
            if (!mConfirmPwdVisible) {
                etConfirmPwd.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                etConfirmPwd.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
            etConfirmPwd.setSelection(etConfirmPwd.text.length)
            mConfirmPwdVisible = !mConfirmPwdVisible
        }
    }

    private fun submitReset() {
        val newPassword = etNewPwd.text.toString()
        // The cast is reached only after the click handler has confirmed that the adapter has
        // items, and showOrgs preselects index 0.
        val org = spinnerOrg.selectedItem as Org.DataBean
        presenter.changePassword(mCacheKey, mPhone, newPassword, org)
    }

    private fun updateAuthButton() {
        // Enabled only when the phone passes checkPhoneInput and the code is non-null and
        // non-empty. A valid phone with an empty code keeps the button disabled.
        btnAuthNext.isEnabled = if (checkPhoneInput()) {
            !etVerify.input.isNullOrEmpty()
        } else {
            false
        }
    }

    /**
     * 转换到输入新密码页面
     */
    override fun onLoginSuccess() {
        // Captured once here, so later reads use this value even if the hidden phone field
        // changes.
        mPhone = etPhone.text.toString()
        // Marks the password step as reached in the progress header.
        ivFrontArrow.setImageResource(R.mipmap.ic_arrow_checked)
        ivPwd.setImageResource(R.mipmap.ic_pwd_checked)
        tvPwd.setTextColor(Color.parseColor("#434343"))
        groupAuth.visibility = View.GONE
        groupPwd.visibility = View.VISIBLE
        // Results come back through showOrgs on success or showOrgLoadError on failure.
        presenter.loadOrgs(mPhone)
    }

    /**
     * 密码修改成功
     */
    override fun onModifySuccess() {
        // Posts the view changes to the UI thread so they run correctly whichever thread delivers
        // this callback.
        runOnUiThread {
            ivBehindArrow.setImageResource(R.mipmap.ic_arrow_checked)
            ivDone.setImageResource(R.mipmap.ic_done_checked)
            groupAuth.visibility = View.GONE
            groupPwd.visibility = View.GONE
            groupComplete.visibility = View.VISIBLE
        }
    }

    override fun showLoginFailure() {
        showMessageDialog("身份验证失败，请重试！")
    }

    override fun onSmsSent() {
        // Starts the resend countdown on the verification widget.
        etVerify.startCountdown()
    }

    override fun saveCacheKey(cacheKey: String?) {
        mCacheKey = cacheKey ?: ""
    }

    /**
     * 加载机构失败
     */
    override fun showOrgLoadError() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.setTitle("温馨提示")
        confirmDialog.setMessage("机构列表获取失败，是否重试?")
        confirmDialog.setButtonText("确定", "取消")
        // The first listener closes the dialog and reloads organizations for the same captured
        // phone. The second only closes it, leaving the spinner without organizations, so the
        // reset button keeps reporting that none is selected.
        confirmDialog.setClickListeners({
            confirmDialog.dismissAllowingStateLoss()
            presenter.loadOrgs(mPhone)
        }, {
            confirmDialog.dismissAllowingStateLoss()
        })
        confirmDialog.show(supportFragmentManager)
    }

    override fun showOrgs(data: List<Org.DataBean>) {
        // An empty list returns early without setting an adapter, so the reset button's guard
        // still blocks submission.
        if (data.isNullOrEmpty()) return
        spinnerOrg.adapter = OrgAdapter(data)
        // Preselects the first organization so submitReset always finds a selected item.
        spinnerOrg.setSelection(0)
    }

    override fun showError(msg: String) {
        runOnUiThread {
            showMessageDialog(msg)
        }
    }

    private fun checkPhoneInput(): Boolean {
        val phoneEditable = etPhone.text
        // An empty field short-circuits to false without calling the validator.
        return if (TextUtils.isEmpty(phoneEditable)) {
            false
        } else {
            PhoneValidator.isPhoneNumber(phoneEditable)
        }
    }

    private fun checkPasswordInput() {
        val newPwd = etNewPwd.text.toString()
        val confirmPwd = etConfirmPwd.text.toString()
        // Valid means both fields are non-empty and the presenter's rule accepts the new password.
        // Matching is plain string equality, checked separately.
        mPasswordValid = newPwd.isNotEmpty() && confirmPwd.isNotEmpty()
                && presenter.isPasswordValid(newPwd)
        mPasswordSame = newPwd == confirmPwd
    }

    private fun setPwdVisibility(ib: AlphaImageButton, visible: Boolean) {
        if (visible) {
            ib.setImageResource(R.mipmap.ic_pwd_show)
        } else {
            ib.setImageResource(R.mipmap.ic_pwd_hide)
        }
    }

    private fun openSmsDialog(tel: String) {
        val smsCodeDialog = ConfirmDialog()
        smsCodeDialog.setTitle(getString(R.string.login_sms_title))
        // The phone number is substituted into the confirmation text template.
        smsCodeDialog.setMessage(String.format(getString(R.string.login_sms_confirm), tel))
        smsCodeDialog.setButtonTextColor(
            Color.WHITE,
            ContextCompat.getColor(
                AppGlobals.getApplication(),
                com.telrolia.ecloudbase.R.color.base_theme_color
            )
        )
        smsCodeDialog.setButtonText(
            getString(com.telrolia.ecloudbase.R.string.base_cancel),
            getString(com.telrolia.ecloudbase.R.string.base_confirm)
        )
        // The first listener only closes the dialog. The second closes it and asks the presenter
        // to send a code to tel.
        smsCodeDialog.setClickListeners({
            smsCodeDialog.dismiss()
        }, {
            smsCodeDialog.dismiss()
            presenter.sendSmsCode(tel)
        })
        smsCodeDialog.show(supportFragmentManager)
    }
}
