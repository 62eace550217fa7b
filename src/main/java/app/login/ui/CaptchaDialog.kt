/*
 * Shows a captcha image with an input box and records whether the user typed the generated code.
 * createContentView inflates the layout, and bindViews shows the first image. bindClickListeners
 * then wires three actions: tapping the image regenerates it, cancel closes unverified, and
 * confirm compares the input without regard to case. The verified flag links the buttons to the
 * dismiss path. setOnDismissListener wraps any listener passed to it, so ValidationCallback gets
 * the flag before that listener runs.
 */
package app.login.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import base.BaseDialogFragment2
import app.common.AppGlobals
import app.login3.CaptchaGenerator
import com.telrolia.module_login.R
import com.telrolia.widget.view.AlphaTextView

/**
 * 验证码输入框
 */
class CaptchaDialog : BaseDialogFragment2() {
    private var captchaImage: ImageView? = null
    private var captchaInput: EditText? = null
    private var cancelView: AlphaTextView? = null
    private var confirmView: AlphaTextView? = null

    /**
     * Keeps the code of the image generated last, so confirm always checks against the picture
     * currently shown.
     */
    private val captchaGenerator = CaptchaGenerator()

    /**
     * 是否验证通过
     */
    private var verified: Boolean = false

    private fun bindClickListeners() {
        captchaImage?.setOnClickListener { refreshCaptcha(it) }
        cancelView?.setOnClickListener { onCancel(it) }
        confirmView?.setOnClickListener { onConfirm(it) }
    }

    private fun refreshCaptcha(view: View) {
        val captcha = captchaGenerator.generateImage()
        // Runs only from the image's own click listener, which is attached only when captchaImage
        // was found.
        captchaImage!!.setImageBitmap(captcha)
    }

    private fun onCancel(view: View) {
        // Makes the dismiss callback report false when the dialog closes through cancel.
        verified = false
        dismissAllowingStateLoss()
    }

    private fun onConfirm(view: View) {
        // A missing input view or an empty text both give 0, so only the prompt toast appears and
        // verified is left as it was.
        val inputLength = captchaInput?.text?.length ?: 0
        if (inputLength <= 0) {
            Toast.makeText(AppGlobals.application, "请输入验证码！", Toast.LENGTH_SHORT).show()
        } else {
            // Both sides are lower-cased, so typing "AbC" matches a generated "abc".
            val inputCode = captchaInput?.text.toString().lowercase()
            val rightCode = captchaGenerator.code.lowercase()
            verified = inputCode == rightCode
            if (verified) {
                // On a match the dialog closes and the wrapped dismiss listener passes true to the
                // callback. A wrong code keeps the dialog open with verified false.
                dismiss()
            } else {
                Toast.makeText(AppGlobals.application, "验证失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun bindViews(rootView: View?) {
        captchaImage = rootView?.findViewById(R.id.iv_captcha)
        // The first image is generated while binding, so a code exists before the user can press
        // confirm.
        captchaImage?.setImageBitmap(captchaGenerator.generateImage())
        captchaInput = rootView?.findViewById(R.id.et_captcha)
        cancelView = rootView?.findViewById(R.id.tv_cancel)
        confirmView = rootView?.findViewById(R.id.tv_confirm)
    }

    private fun notifyDismissed(listener: DialogInterface.OnDismissListener?, dialog: DialogInterface) {
        // The callback runs before the caller's own dismiss listener, so that listener can already
        // rely on the result.
        validationCallback?.onResult(verified)
        listener?.onDismiss(dialog)
    }

    private var validationCallback: ValidationCallback? = null

    fun setValidationCallback(callback: ValidationCallback?) {
        validationCallback = callback
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = container?.context ?: context
        // Any inflation failure, including a null context, gives null instead of throwing.
        // bindViews then finds no views, and an empty FrameLayout is returned.
        val customView = runCatching { LayoutInflater.from(ctx!!).inflate(R.layout.login_dialog_captcha, container, false) }
            .getOrNull()
        bindViews(customView)
        bindClickListeners()
        return customView
            ?: FrameLayout(context ?: AppGlobals.application)
    }

    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        // Stores a wrapper in place of the given listener, so the validation result is delivered
        // on every dismiss that goes through it.
        super.setOnDismissListener { dialog -> notifyDismissed(onDismissListener, dialog) }
    }
}
