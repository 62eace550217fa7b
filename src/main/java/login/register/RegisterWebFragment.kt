/*
 * Builds a web view in code, hands its wrapper to the base class's webViewWrapper field, and loads
 * the "url" argument. The dialog is held only weakly, so this fragment does not keep a dismissed
 * dialog alive. onDestroyView destroys the web view before the base class's own teardown.
 */
package login.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseWebFragment
import com.telrolia.dwebview.wrapper.WebViewWrapper
import java.lang.ref.WeakReference

/**
 * The registration web page of the register dialog (argument "url"). Links stay in the page; when
 * the page closes itself (window.close()), the dialog closes.
 */
class RegisterWebFragment(private val dialogRef: WeakReference<RegisterDialog>) : BaseWebFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val wrapper = WebViewWrapper(inflater.context)
        webViewWrapper = wrapper
        val webView = wrapper.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                // If the dialog has already been collected, get() gives null and the close does
                // nothing; dismissAllowingStateLoss also works after the host's state has been
                // saved.
                dialogRef.get()?.dismissAllowingStateLoss()
            }
        }
        webView.loadUrl(arguments?.getString("url") ?: "")
        return wrapper
    }

    override fun onDestroyView() {
        // Destroying the web view before dropping the field frees it here, rather than leaving it
        // to the base class.
        webViewWrapper?.webView?.destroy()
        webViewWrapper = null
        super.onDestroyView()
    }
}
