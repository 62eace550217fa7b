/*
 * Reports whether the captcha input matched, given when CaptchaDialog is dismissed.
 */
package app.login.ui

interface ValidationCallback {
    fun onResult(isSuccess: Boolean)
}
